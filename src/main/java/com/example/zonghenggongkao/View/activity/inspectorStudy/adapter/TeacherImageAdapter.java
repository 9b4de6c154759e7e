package com.example.zonghenggongkao.View.activity.inspectorStudy.adapter;

import android.content.Context;

import java.util.List;

/** The teacher's reply pictures, in the same grid cells as the user's. */
public class TeacherImageAdapter extends UserImageAdapter {
    public TeacherImageAdapter(Context context, List<String> urls) {
        super(context, urls);
    }
}
