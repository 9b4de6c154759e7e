/*
 * Centers the left drawable and the text as one block by shifting the whole drawing sideways.
 */
package com.example.zonghenggongkao.Utils.utilView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A button-like text whose left drawable and text sit together in the middle of the view. */
public class TextDrawableCenter extends TextView {

    public TextDrawableCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Start gravity lays the drawable and text out from the left padding; onDraw then shifts
        // them from there.
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float width = getPaint().measureText(getText().toString())
                + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
        canvas.save();
        // Shifts right by half the free width. A 300 px view with 10 px padding each side, a 100
        // px text, a 40 px drawable and 8 px drawable padding moves by (280-148)/2 = 66 px.
        canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2, 0);
        super.onDraw(canvas);
        // Undoes the shift so it does not carry into later drawing on this canvas.
        canvas.restore();
    }
}
