// Stand-in for the Umeng analytics SDK; the sign-in is only kept, not reported.
package com.umeng.analytics;

public class MobclickAgent {
    private static String profile;

    public static void onProfileSignIn(String userId) {
        profile = userId;
    }
}
