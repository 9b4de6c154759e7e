package com.example.zonghenggongkao.Utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Sharing. The mini-program share is a sign-in/share service not rebuilt here: the title and
 * link go to Android's share sheet instead.
 */
public class ShareUtils {
    public static void shareMiniProgram(Activity activity, String url, String title, String description,
                                        String miniProgramId, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
