/*
 * Converts dp to pixels with the system density, rounded to nearest: 10 dp at density 2.75 gives
 * 28 px.
 */
package com.example.zonghenggongkao.Utils;

import android.content.res.Resources;

/** Display units. */
public class DisplayUtils {
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
