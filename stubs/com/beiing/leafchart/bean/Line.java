// Stands in for the leafchart library's line: its points, colours and what is drawn of it.
package com.beiing.leafchart.bean;

import java.util.List;

public class Line {
    public final List<PointValue> values;
    public int color, width = 1, pointColor, radius;
    public boolean points, labels, fill;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public Line setLineColor(int color) {
        this.color = color;
        return this;
    }

    public Line setLineWidth(int width) {
        this.width = width;
        return this;
    }

    public Line setPointColor(int color) {
        pointColor = color;
        return this;
    }

    /** Whether the points show as dots. */
    public Line setHasPoints(boolean show) {
        points = show;
        return this;
    }

    public Line setPointRadius(int radius) {
        this.radius = radius;
        return this;
    }

    /** Whether the points' labels show. */
    public Line setHasLabels(boolean show) {
        labels = show;
        return this;
    }

    /** Whether the area under the line is filled. */
    public Line setFill(boolean fill) {
        this.fill = fill;
        return this;
    }
}
