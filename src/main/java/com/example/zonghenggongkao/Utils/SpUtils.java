/*
 * Stores and reads single values in the private "share_data" file. The typed SharedPreferences
 * call is chosen from the runtime type of the value or of the default. Writes use apply, so a read
 * right after put already sees the new value in memory even while the disk write is pending.
 */
package com.example.zonghenggongkao.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's default preferences file, read and written by value type. */
public class SpUtils {
    private static final String FILE = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text. A null value is
            // therefore stored as the string "null", and a Double as its decimal text.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /** The stored value, of the type of {@code defaultValue}. */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // A default of any other type reaches this string read, so it must be a String or null. If
        // the key was stored with a different type than the default's, the typed getter throws
        // ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        // Removing a key that is not present changes nothing.
        prefs(context).edit().remove(key).apply();
    }
}
