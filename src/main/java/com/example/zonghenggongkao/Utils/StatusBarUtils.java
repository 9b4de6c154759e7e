/*
 * Sets the status bar color of the activity's window, either to transparent or to a color resource
 * resolved through ContextCompat.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Activity;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class StatusBarUtils {
    public static void setTransparent(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * colorRes is a resource id, not a color value; it is resolved against the activity.
     */
    public static void setColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
