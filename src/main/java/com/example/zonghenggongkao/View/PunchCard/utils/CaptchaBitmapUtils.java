/*
 * Renders a text into a 240 by 80 px bitmap: each character in a random dark color at a slightly
 * jittered height, then four random lines over it.
 */
package com.example.zonghenggongkao.View.PunchCard.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Draws the captcha text that the server sent, with noise lines, for the user to read. */
public class CaptchaBitmapUtils {
    private static final int WIDTH = 240;
    private static final int HEIGHT = 80;

    public static Bitmap createBitmap(String text) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The text size is half the 80 px height, so 40 px.
        paint.setTextSize(HEIGHT / 2f);
        paint.setFakeBoldText(true);
        Random random = new Random();
        // A null text draws only the background and the lines.
        String code = text == null ? "" : text;
        for (int i = 0; i < code.length(); i++) {
            // Channels below 150 keep each character dark against the light background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // The characters spread over the 200 px between the two 20 px margins. With 4
            // characters, x is 20, 70, 120 and 170, and each baseline is 52 plus 0 to 9 px.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * (WIDTH - 40f) / code.length(),
                    HEIGHT * 0.65f + random.nextInt(10), paint);
        }
        paint.setStrokeWidth(2);
        // The four lines are drawn after the text, so they cross it.
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public static Bitmap toBitmap(String text) {
        return createBitmap(text);
    }
}
