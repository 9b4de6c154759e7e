/*
 * A full-screen dimmed frame that places a caller-supplied guide view just below a target view in
 * the activity. The builder collects the context, the target id, the guide view and the click
 * listener. build() creates the frame and moves the guide view into it. show() positions the guide
 * view and attaches the frame to the window's decor view, and hide() detaches it.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dimmed overlay over the whole screen that shows a guide view beside a target view.
 * Direction 31 and shape 2 are the only ones the app uses: the guide sits below the target.
 */
public class GuideView extends FrameLayout {
    private final Builder builder;

    private GuideView(Builder builder) {
        super(builder.context);
        this.builder = builder;
        // An alpha of 160 out of 255 darkens the screen by about 63 percent.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Taps on the overlay go to the builder's listener, including taps on the guide view
        // unless it handles them itself.
        setOnClickListener(builder.onClickListener);
        // A view can have only one parent, so addView would throw if the guide view were still
        // attached elsewhere.
        if (builder.guideView.getParent() != null) ((ViewGroup) builder.guideView.getParent()).removeView(builder.guideView);
        addView(builder.guideView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        // The builder's context must be an Activity; any other context makes this cast throw.
        Activity activity = (Activity) builder.context;
        View target = activity.findViewById(builder.targetViewId);
        // If the id is not found, the guide view stays at the overlay's top-left corner.
        if (target != null) {
            int[] location = new int[2];
            // Window coordinates match the full-screen decor view. A target at (40, 300) with a
            // height of 120 therefore puts the guide view at (40, 420), level with the target's
            // left edge and just below it.
            target.getLocationInWindow(location);
            builder.guideView.setTranslationX(location[0]);
            builder.guideView.setTranslationY(location[1] + target.getHeight());
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        // Does nothing when the overlay is not attached, so calling it twice has no further
        // effect.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public static class Builder {
        private final Context context;
        private int targetViewId;
        private View guideView;
        private View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetViewId(int id) {
            this.targetViewId = id;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            this.guideView = view;
            return this;
        }

        public Builder setDirection(int direction) {
            return this;
        }

        public Builder setShape(int shape) {
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
