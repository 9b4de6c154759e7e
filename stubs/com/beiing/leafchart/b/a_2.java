// Stands in for the leafchart library's axis: its labels, colours, label lines and ticks.
package com.beiing.leafchart.b;

import java.util.List;

public class a_2 {
    public final List<b_2> values;
    public int color, lineColor;
    public boolean lines, ticks;

    public a_2(List<b_2> values) {
        this.values = values;
    }

    /** Colour of the axis. */
    public a_2 o(int color) {
        this.color = color;
        return this;
    }

    /** Colour of the line across the chart at each label. */
    public a_2 y(int color) {
        lineColor = color;
        return this;
    }

    /** Whether the lines at the labels show. */
    public a_2 s(boolean show) {
        lines = show;
        return this;
    }

    /** Whether the ticks show. */
    public a_2 t(boolean show) {
        ticks = show;
        return this;
    }
}
