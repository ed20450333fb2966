// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's description. The callers
// only switch it off, so it carries no text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
