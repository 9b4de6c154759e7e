/*
 * Draws a line of text centred in the view, with eight vertical bars mirrored on each side of it.
 * Before startRecord the bars are a fixed fifth of the half height. After it, each frame picks
 * random heights and schedules the next frame, and this continues while the view is shown. No
 * method here sets recording back to false.
 */
package com.example.zonghenggongkao.View.activity.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** The recording panel's wave: moving bars on both sides of a text (the seconds left). */
public class LineWaveVoiceView extends View {
    private static final int BARS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private String text = "";
    private boolean recording;

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(30, 136, 229));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(6);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void startRecord() {
        recording = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setTextSize(getHeight() / 3f);
        canvas.drawText(text, cx, cy + paint.getTextSize() / 3, paint);
        for (int i = 0; i < BARS; i++) {
            // Heights range from 0.2 to 1.0 of the half height cy; with cy at 100, a bar is 20 to
            // 100 pixels tall.
            float h = cy * (recording ? 0.2f + 0.8f * random.nextFloat() : 0.2f);
            // Bars start one and a half text sizes from the centre and step 18 pixels outward, so
            // they clear the text.
            float offset = paint.getTextSize() * 1.5f + i * 18;
            canvas.drawLine(cx - offset, cy - h / 2, cx - offset, cy + h / 2, paint);
            canvas.drawLine(cx + offset, cy - h / 2, cx + offset, cy + h / 2, paint);
        }
        // The loop stops while the view is hidden; a later setText or startRecord invalidates the
        // view and restarts it.
        if (recording && isShown()) postInvalidateDelayed(150);
    }
}
