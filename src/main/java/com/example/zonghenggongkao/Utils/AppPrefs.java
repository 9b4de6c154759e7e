/*
 * Hands out SharedPreferences files, opened in private mode on the MyApplication instance, so
 * callers need no Context. The four profile getters all return the same "userName" file. The
 * "auth" and "NAME" files are separate, so a key written through one file is not seen through the
 * others.
 */
package com.example.zonghenggongkao.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.zonghenggongkao.MyApplication;

/** Named preferences files: the user's profile ("userName"), the token ("auth"), the name. */
public class AppPrefs {
    private static final AppPrefs INSTANCE = new AppPrefs();

    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    private SharedPreferences file(String name) {
        return MyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return file("userName");
    }

    public SharedPreferences getUserPreferences() {
        return getPreferences();
    }

    public SharedPreferences getPrefs() {
        return getPreferences();
    }

    public SharedPreferences getUserPrefs() {
        return getPreferences();
    }

    public SharedPreferences getAuthPreferences() {
        return file("auth");
    }

    public SharedPreferences getNamePrefs() {
        return file("NAME");
    }
}
