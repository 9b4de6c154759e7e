// Stands in for the leafchart library's point value: x and y as fractions of the chart, and a label.
package com.beiing.leafchart.bean;

public class PointValue {
    public float x, y;
    public String label = "";

    public void setX(float x) {
        this.x = x;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setY(float y) {
        this.y = y;
    }
}
