package com.example.zonghenggongkao.View.activity.inspectorStudy.support;

import android.graphics.Bitmap;

import java.util.List;

/** The pictures of a grid, posted sticky for ShowImageActivity. */
public class ImageListEvent {
    private final List<Bitmap> bitmaps;

    public ImageListEvent(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }
}
