package com.example.zonghenggongkao.Utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts down on a code button, which can be tapped again when it finishes. */
public class ButtonCountDownTimer extends CountDownTimer {
    private final TextView button;

    public ButtonCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setText("重新获取");
    }
}
