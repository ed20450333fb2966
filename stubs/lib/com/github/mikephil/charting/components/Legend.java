// Stand-in for MPAndroidChart (com.github.mikephil.charting): the legend, one data set label each,
// after a square of the set's colour unless the form is NONE.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, NONE
    }

    private LegendForm form = LegendForm.SQUARE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}
