package com.example.zonghenggongkao;

import android.app.Application;
import android.content.Context;

import com.umeng.message.PushAgent;

/** The app's Application: one instance, reached statically by the screens. */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static Context appContext;
    public static PushAgent pushAgent;
    /** Question pages: the material child being shown, and where a report jump left off. */
    public static int currentPosition, materialChildIndex;
    public static boolean materialJump;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        pushAgent = PushAgent.getInstance(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }
}
