/*
 * Shows a short toast. Every other method here delegates to show, so none of them differs from
 * another in look or length.
 */
package com.example.zonghenggongkao.Utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; the screens call the one job under several names. */
public class ToastUtils {
    public static void show(Context context, String message) {
        // Toast.makeText needs a thread with a Looper, which is normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showTip(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showSuccess(Context context, String message) {
        show(context, message);
    }

    public static void showWarning(Context context, String message) {
        show(context, message);
    }
}
