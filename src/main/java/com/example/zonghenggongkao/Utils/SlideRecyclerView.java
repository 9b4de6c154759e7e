/*
 * A RecyclerView whose rows can be dragged left, one at a time, to reveal a menu.
 * onInterceptTouchEvent records which row was touched and takes over the gesture once it moves
 * mostly sideways beyond the touch slop. onTouchEvent then moves that row's content, clamped
 * between closed and the menu's width, and on release snaps it fully open or shut. The row field
 * is shared state between the two handlers and closeMenu.
 */
package com.example.zonghenggongkao.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show a menu. A row is a ViewGroup whose first child is the menu,
 * lying under its last child, the content, which the drag moves aside.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private ViewGroup row;
    private float downX, downY, startX;
    private boolean sliding;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            View touched = findChildViewUnder(downX, downY);
            // Touching another row, or empty space, first closes the menu that is open.
            if (row != null && touched != row) closeMenu();
            row = touched instanceof ViewGroup ? (ViewGroup) touched : null;
            // The drag starts from the content's current offset, so dragging a row that is already
            // open continues from the open position.
            startX = row == null ? 0 : content().getTranslationX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && row != null) {
            float dx = Math.abs(e.getX() - downX);
            // Once set, sliding stays true until onTouchEvent ends the gesture. A move starts it
            // only when the horizontal distance exceeds both the slop and the vertical distance.
            sliding = sliding || dx > touchSlop && dx > Math.abs(e.getY() - downY);
            if (sliding) return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding) return super.onTouchEvent(e);
        float menu = row.getChildAt(0).getWidth();
        // Clamped to the range from minus the menu width to 0: with a 200 px menu, starting closed
        // and moving 250 px left gives -200.
        float x = Math.max(-menu, Math.min(0, startX + e.getX() - downX));
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            sliding = false;
            // Snaps at half the menu width: with a 200 px menu, -120 opens fully to -200 and -80
            // closes to 0.
            x = x < -menu / 2 ? -menu : 0;
        }
        content().setTranslationX(x);
        return true;
    }

    private View content() {
        return row.getChildAt(row.getChildCount() - 1);
    }

    /** Slides the open row back over its menu. */
    public void closeMenu() {
        if (row != null) content().setTranslationX(0);
        row = null;
    }
}
