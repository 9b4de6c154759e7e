// Stands in for the leafchart library's axis value (a label on an axis).
package com.beiing.leafchart.bean;

public class AxisValue {
    public String label = "";

    public void setLabel(String label) {
        this.label = label;
    }
}
