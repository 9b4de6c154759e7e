package com.example.zonghenggongkao.Utils;

import android.os.SystemClock;

/** Drops a second tap that comes within half a second of the last allowed one. */
public class ClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long lastClick = -MIN_INTERVAL;

    public static boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= lastClick && now - lastClick < MIN_INTERVAL) return false;
        lastClick = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return isNotFastClick();
    }
}
