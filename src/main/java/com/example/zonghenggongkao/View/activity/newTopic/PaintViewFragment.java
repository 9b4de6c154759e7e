/*
 * Builds a translucent overlay in code: a freehand drawing view fills it, and a close label sits
 * at its top end. Tapping the label removes this fragment through its parent fragment manager. The
 * drawing view keeps all strokes in one Path that grows with every touch event and is redrawn
 * whole on each invalidate. Nothing here clears the Path, so strokes last as long as the view.
 */
package com.example.zonghenggongkao.View.activity.newTopic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** The scratch pad over the question: the finger draws strokes; "关闭" removes the pad. */
public class PaintViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout pad = new FrameLayout(getContext());
        // The colour is ARGB with a low alpha over black, so the question underneath stays visible
        // through the pad.
        pad.setBackgroundColor(0x22000000);
        // The drawing view is added first, so the close label added after it is drawn on top and
        // is offered touches before it.
        pad.addView(new PaintView(getContext()));
        TextView close = new TextView(getContext());
        close.setText("关闭");
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is not added to the back stack, so Back cannot bring the pad back,
                // and its strokes are lost with the view.
                getParentFragmentManager().beginTransaction().remove(PaintViewFragment.this).commit();
            }
        });
        pad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        return pad;
    }

    /** Draws every stroke the finger makes. */
    static class PaintView extends View {
        /**
         * Each ACTION_DOWN starts a new subpath in this one Path, so earlier strokes stay drawn
         * beside the new one.
         */
        private final Path strokes = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PaintView(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN starts a subpath. Every other action, including UP and CANCEL,
            // extends the current subpath with a line to the event point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                strokes.moveTo(event.getX(), event.getY());
            } else {
                strokes.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the MOVE and UP events that follow are
            // delivered here.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(strokes, paint);
        }
    }
}
