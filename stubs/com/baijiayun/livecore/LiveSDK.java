// Stand-in for the Baijiayun live-class SDK's start-up call; no live service is reached.
package com.baijiayun.livecore;

import android.app.Application;

public class LiveSDK {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
