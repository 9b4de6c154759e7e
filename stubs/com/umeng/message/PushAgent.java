// Stand-in for the Umeng push SDK; there is no push service: the device gets a fixed id once the SDK is started.
package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /** The id the push service gave this device, or null before UMConfigure.init. */
    public String getRegistrationId() {
        return UMConfigure.isInitialized() ? "standin-device-token" : null;
    }
}
