/*
 * Draws the 27 characters of LETTERS evenly down the view's height and maps each touch's y to one
 * of them. While a finger is down or moving, the pop text view shows that character. On release or
 * cancel the pop view is hidden.
 */
package com.example.zonghenggongkao.Utils.utilView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** A side bar of letters: the letter under the finger shows in the pop text view while touched. */
public class SlideBar extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView popTextView;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPopTextView(TextView popTextView) {
        this.popTextView = popTextView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each of the 27 characters gets an equal slice of the height. At 540 px a slice is 20 px
        // and the text is 16 px, and the baseline of character i sits at 20*(i+0.8), so A is at 16
        // and B at 36.
        float cell = (float) getHeight() / LETTERS.length();
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch y is mapped to a slice and clamped to 0..26, so a finger above the bar reads A
        // and below it reads #. At height 540, y 100 gives 100*27/540 = 5, the letter F.
        int index = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() * LETTERS.length() / getHeight())));
        boolean touching = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        if (popTextView != null) {
            popTextView.setText(LETTERS.substring(index, index + 1));
            popTextView.setVisibility(touching ? VISIBLE : GONE);
        }
        // Returning true claims the whole gesture, so the moves and the final up also arrive here.
        return true;
    }
}
