/*
 * Caches a list cell's child views for list adapters. get inflates a new cell, or for a recycled
 * cell returns the helper kept in its tag. getView finds each child by id the first time and
 * reuses it after that.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A list cell's views, looked up once: the cell keeps its helper as its tag and is reused when recycled. */
public class ViewHolderHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolderHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolderHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // position is not used here; a recycled convertView must have been made by this class,
        // because its tag is cast to this helper.
        return convertView == null ? new ViewHolderHelper(context, parent, layoutId) : (ViewHolderHelper) convertView.getTag();
    }

    public View getView(int id) {
        View view = views.get(id);
        // An id that is not found caches null, so it is looked up again on the next call.
        if (view == null) views.put(id, view = convertView.findViewById(id));
        return view;
    }

    public View getConvertView() {
        return convertView;
    }
}
