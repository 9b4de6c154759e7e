package com.example.zonghenggongkao.Utils.utilView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that is as tall as all its rows, for lists inside a scroll view. */
public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
