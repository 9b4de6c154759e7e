package com.example.zonghenggongkao.Utils;

import android.content.Context;
import android.util.AttributeSet;

import com.example.zonghenggongkao.Utils.utilView.MyListView;

/** The homework screen's name for the list as tall as all its rows. */
public class MyHomeWorkListView extends MyListView {
    public MyHomeWorkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
