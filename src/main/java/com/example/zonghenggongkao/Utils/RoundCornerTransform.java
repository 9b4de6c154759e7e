/*
 * A Glide bitmap transformation that rounds the image's corners, using a radius converted once
 * from dp to pixels. equals, hashCode and the disk cache key all depend on the class name and the
 * pixel radius. Glide therefore shares cached results only between transforms with the same
 * radius.
 */
package com.example.zonghenggongkao.Utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation that rounds the image's corners by a radius in dp (course covers). */
public class RoundCornerTransform extends BitmapTransformation {
    private final int radius;

    public RoundCornerTransform(int radius) {
        // The conversion is rounded, so 8 dp at density 3 gives 24 px. Cache identity uses this
        // pixel value.
        this.radius = Math.round(radius * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the corners are cut on the bitmap at its own size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransform && ((RoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Must change whenever equals would, so that disk-cached results for different radii never
        // collide.
        messageDigest.update((getClass().getName() + radius).getBytes(StandardCharsets.UTF_8));
    }
}
