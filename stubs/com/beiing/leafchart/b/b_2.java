// Stands in for the leafchart library's axis value (a label on an axis).
package com.beiing.leafchart.b;

public class b_2 {
    public String label = "";

    public void e(String label) {
        this.label = label;
    }
}
