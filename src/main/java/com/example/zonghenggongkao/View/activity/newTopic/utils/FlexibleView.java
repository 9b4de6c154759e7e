package com.example.zonghenggongkao.View.activity.newTopic.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.zonghenggongkao.R;

/** The material's panel above the question; its background follows night mode. */
public class FlexibleView extends LinearLayout {
    public FlexibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinearLayoutBack(boolean dark) {
        setBackgroundResource(dark ? R.color.colorDark : R.color.colorWhite);
    }
}
