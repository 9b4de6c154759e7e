// Stands in for the leafchart library's axis: its labels, colours, label lines and ticks.
package com.beiing.leafchart.bean;

import java.util.List;

public class Axis {
    public final List<AxisValue> values;
    public int color, lineColor;
    public boolean lines, ticks;

    public Axis(List<AxisValue> values) {
        this.values = values;
    }

    /** Colour of the axis. */
    public Axis setAxisColor(int color) {
        this.color = color;
        return this;
    }

    /** Colour of the line across the chart at each label. */
    public Axis setAxisLineColor(int color) {
        lineColor = color;
        return this;
    }

    /** Whether the lines at the labels show. */
    public Axis setHasLines(boolean show) {
        lines = show;
        return this;
    }

    /** Whether the ticks show. */
    public Axis setHasTicks(boolean show) {
        ticks = show;
        return this;
    }
}
