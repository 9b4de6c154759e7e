// Stands in for the leafchart library's point value: x and y as fractions of the chart, and a label.
package com.beiing.leafchart.b;

public class e_2 {
    public float x, y;
    public String label = "";

    public void m(float x) {
        this.x = x;
    }

    public void j(String label) {
        this.label = label;
    }

    public void n(float y) {
        this.y = y;
    }
}
