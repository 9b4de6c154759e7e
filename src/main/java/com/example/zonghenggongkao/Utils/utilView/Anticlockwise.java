/*
 * A text view that shows a remaining time and counts it down once a second, formatting the
 * milliseconds with a date pattern. initTime sets both the value and the text, and start then runs
 * the countdown from that value.
 */
package com.example.zonghenggongkao.Utils.utilView;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** A countdown shown in a date format ("mm:ss"), telling its listener when it reaches zero. */
public class Anticlockwise extends AppCompatTextView {
    private SimpleDateFormat format;
    private long time;
    private OnTimeCompleteListener listener;

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat("mm:ss");
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public void setFormat(String pattern) {
        format = new SimpleDateFormat(pattern, Locale.getDefault());
        // The UTC zone keeps any time-zone offset out, so the milliseconds read as a duration:
        // with mm:ss, 90000 ms shows as 01:30.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public void initTime(long millis) {
        time = millis;
        setText(format.format(millis));
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Counts down from the value given to initTime; before that call, time is 0.
        new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long left) {
                setText(format.format(left));
            }

            @Override
            public void onFinish() {
                // The last tick may come before zero, so the text is set to zero here before the
                // listener is told.
                setText(format.format(0));
                if (listener != null) listener.onTimeComplete();
            }
        }.start();
    }
}
