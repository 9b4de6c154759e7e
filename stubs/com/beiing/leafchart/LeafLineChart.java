// Stands in for the leafchart library's line chart: axes with labels, and lines drawn through their points.
package com.beiing.leafchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.beiing.leafchart.bean.Axis;
import com.beiing.leafchart.bean.Line;
import com.beiing.leafchart.bean.PointValue;

import java.util.ArrayList;
import java.util.List;

/** Points lie at fractions of the chart: x from the left axis, y up from the bottom one. */
public class LeafLineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Axis axisX, axisY;
    private List<Line> lines = new ArrayList<>();
    /** How far from the left the lines are drawn, as a fraction. */
    private float shown = 1;

    public LeafLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void setAxisX(Axis axis) {
        axisX = axis;
        invalidate();
    }

    public void setAxisY(Axis axis) {
        axisY = axis;
        invalidate();
    }

    public void setChartData(List<Line> data) {
        lines = data;
        invalidate();
    }

    /** Draws the lines in from the left over duration ms. */
    public void showWithAnimation(int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(duration);
        animator.addUpdateListener(a -> {
            shown = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (axisX == null || axisY == null) return;
        float left = 60, top = 20, right = getWidth() - 20, bottom = getHeight() - 40;
        for (int i = 0; i < axisX.values.size(); i++) {
            float x = left + (right - left) * i / axisX.values.size();
            label(canvas, axisX, axisX.values.get(i).label, x, bottom + 32, x, bottom, x, top);
        }
        for (int i = 0; i < axisY.values.size(); i++) {
            float y = bottom - (bottom - top) * i / Math.max(1, axisY.values.size() - 1);
            label(canvas, axisY, axisY.values.get(i).label, 4, y, left, y, right, y);
        }
        paint.setStrokeWidth(2);
        paint.setColor(axisX.color);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(axisY.color);
        canvas.drawLine(left, top, left, bottom, paint);
        for (Line line : lines) {
            Path path = new Path();
            float firstX = left, lastX = left;
            for (PointValue point : line.values) {
                if (point.x > shown) break;
                float x = left + (right - left) * point.x, y = bottom - (bottom - top) * point.y;
                if (path.isEmpty()) path.moveTo(firstX = x, y);
                else path.lineTo(x, y);
                lastX = x;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.pointColor);
                if (line.points) canvas.drawCircle(x, y, line.radius, paint);
                if (line.labels) canvas.drawText(point.label, x, y - 10, paint);
            }
            paint.setColor(line.color);
            if (line.fill) {
                Path area = new Path(path);
                area.lineTo(lastX, bottom);
                area.lineTo(firstX, bottom);
                area.close();
                paint.setAlpha(60);
                canvas.drawPath(area, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.width);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    /** An axis label at (tx, ty), then, as the axis says, its line from (x0, y0) to (x1, y1) and its tick outside the chart. */
    private void label(Canvas canvas, Axis axis, String text, float tx, float ty, float x0, float y0, float x1, float y1) {
        paint.setStrokeWidth(1);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(text, tx, ty, paint);
        paint.setColor(axis.lineColor);
        if (axis.lines) canvas.drawLine(x0, y0, x1, y1, paint);
        paint.setColor(axis.color);
        if (axis.ticks) canvas.drawLine(x0, y0, x0 - (y0 == y1 ? 8 : 0), y0 + (x0 == x1 ? 8 : 0), paint);
    }
}
