/*
 * Holds a text label paired with a selected flag, both set and read through plain accessors with
 * no checks.
 */
package com.android.dazhihui.model;

public class LabelItem {
    private String label;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
