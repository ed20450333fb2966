// Stand-in for MPAndroidChart (com.github.mikephil.charting): what LineChart reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    boolean isDrawCirclesEnabled();
}
