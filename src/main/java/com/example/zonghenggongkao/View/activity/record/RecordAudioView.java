/*
 * Turns a press-and-hold gesture into a MediaRecorder session that writes AMR narrow-band audio.
 * On press it notifies the listener, and only if onRecordPrepare returns true does it ask
 * onRecordStart for the output path and start recording. Dragging up more than the view's own
 * height marks the gesture as slid and tells the listener once. Lifting after that deletes the
 * file and calls onRecordCancel, while a plain lift keeps the file and calls onRecordStop. A
 * listener must be set before the first touch, because it is called without a null check.
 */
package com.example.zonghenggongkao.View.activity.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.IOException;

/**
 * Press and hold to record: the clip goes to the path the listener's onRecordStart gives; release
 * keeps it (onRecordStop), sliding up and releasing drops it (onRecordCancel).
 */
public class RecordAudioView extends AppCompatImageView {
    private IRecordAudioListener listener;
    private MediaRecorder recorder;
    private String path;
    private float downY;
    private boolean slidTop;

    public RecordAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IRecordAudioListener {
        void onFingerPress();

        void onSlideTop();

        boolean onRecordCancel();

        boolean onRecordPrepare();

        String onRecordStart();

        boolean onRecordStop();
    }

    public void setRecordAudioListener(IRecordAudioListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                slidTop = false;
                listener.onFingerPress();
                // onRecordStart is called only once preparation succeeds, and the path it returns
                // is where the clip is written.
                if (listener.onRecordPrepare()) startRecord(listener.onRecordStart());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so downY minus the current Y is the upward distance. With a
                // 120-pixel view, a drag from 300 to 170 is 130 and counts. slidTop keeps
                // onSlideTop to one call per gesture.
                if (!slidTop && recorder != null && downY - event.getY() > getHeight()) {
                    slidTop = true;
                    listener.onSlideTop();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A system ACTION_CANCEL is handled like sliding up, so an interrupted gesture
                // never keeps a clip.
                if (slidTop || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    cancelRecord();
                } else {
                    stopRecord();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord(String outputPath) {
        path = outputPath;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any setup failure goes through the cancel path: the recorder is released, the path
            // is deleted and onRecordCancel is called.
            cancelRecord();
        }
    }

    /** Ends a recording in progress and hands the clip to the listener. */
    public void stopRecord() {
        // A press that never started recording leaves no recorder, so release returns false and no
        // stop or cancel callback fires. A second call does nothing for the same reason.
        if (release()) listener.onRecordStop();
    }

    private void cancelRecord() {
        if (release()) {
            new File(path).delete();
            listener.onRecordCancel();
        }
    }

    /** Stops the recorder; false when none was recording. */
    private boolean release() {
        if (recorder == null) return false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio arrived: the clip is empty
        }
        recorder.release();
        // Clearing the field makes the next release return false, and it makes ACTION_MOVE ignore
        // slides while nothing is recording.
        recorder = null;
        return true;
    }
}
