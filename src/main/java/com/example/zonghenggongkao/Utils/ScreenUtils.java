/*
 * Reads the screen width in pixels from the context's display metrics, in the current orientation.
 */
package com.example.zonghenggongkao.Utils;

import android.content.Context;

/** Screen sizes in pixels. */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
