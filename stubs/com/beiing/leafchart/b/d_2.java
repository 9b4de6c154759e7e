// Stands in for the leafchart library's line: its points, colours and what is drawn of it.
package com.beiing.leafchart.b;

import java.util.List;

public class d_2 {
    public final List<e_2> values;
    public int color, width = 1, pointColor, radius;
    public boolean points, labels, fill;

    public d_2(List<e_2> values) {
        this.values = values;
    }

    public d_2 x(int color) {
        this.color = color;
        return this;
    }

    public d_2 y(int width) {
        this.width = width;
        return this;
    }

    public d_2 A(int color) {
        pointColor = color;
        return this;
    }

    /** Whether the points show as dots. */
    public d_2 s(boolean show) {
        points = show;
        return this;
    }

    public d_2 B(int radius) {
        this.radius = radius;
        return this;
    }

    /** Whether the points' labels show. */
    public d_2 t(boolean show) {
        labels = show;
        return this;
    }

    /** Whether the area under the line is filled. */
    public d_2 e(boolean fill) {
        this.fill = fill;
        return this;
    }
}
