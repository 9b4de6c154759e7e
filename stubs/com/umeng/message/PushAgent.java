// Stand-in for the Umeng push SDK; there is no push service, so no device is registered.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private String registrationId;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    /** The id the push service gave this device, or null while it has given none. */
    public String getRegistrationId() {
        return registrationId;
    }
}
