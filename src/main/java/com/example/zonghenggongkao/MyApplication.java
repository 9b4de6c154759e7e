package com.example.zonghenggongkao;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.io.File;

/** The app's Application: one instance, reached statically by the screens. */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static Context appContext;
    public static PushAgent pushAgent;
    /** Where downloaded homework and course files are saved (covered by the app's FileProvider). */
    public static String downloadDir;
    public static String fileDir;
    /** Question pages: the material child being shown, and where a report jump left off. */
    public static int currentPosition, materialChildIndex;
    public static boolean materialJump;
    /** Folders under the app's files dir, each ending with "/". */
    public static String videoDir;
    public static String audioDir;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        pushAgent = PushAgent.getInstance(this);
        downloadDir = getExternalFilesDir("download").getPath();
        fileDir = getExternalFilesDir("file").getPath();
        videoDir = folder("video");
        audioDir = folder("audio");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    private String folder(String name) {
        File dir = new File(getFilesDir(), name);
        dir.mkdirs();
        return dir.getPath() + "/";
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
