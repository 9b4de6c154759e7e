package com.example.zonghenggongkao.Utils;

import android.util.Log;

/** Debug logging that accepts a null message. */
public class LogUtils {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }
}
