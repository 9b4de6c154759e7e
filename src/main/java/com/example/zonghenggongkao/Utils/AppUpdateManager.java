/*
 * Builds two dialogs on the given activity from the shared dialog_simple layout: an update prompt
 * with both buttons, and an ad pop-up with only a close button. Both go through show(), which
 * fills in the message and button texts and hides the "no" button when its text is null. Each
 * button only dismisses the dialog.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zonghenggongkao.Bean.ADNotes;
import com.example.zonghenggongkao.R;

/** The update prompt and the ad pop-up of the main screen. */
public class AppUpdateManager {
    /**
     * This is static, so it must be set before showUpdateDialog is called; a null value shows an
     * empty message.
     */
    public static String updateMessage;
    private final Activity activity;

    public AppUpdateManager(Activity activity) {
        this.activity = activity;
    }

    public void showUpdateDialog() {
        show(updateMessage, "以后再说", "知道了");
    }

    public void showAdDialog(ADNotes adNotes, Display display) {
        Dialog dialog = show(adNotes.getTitle(), null, "关闭");
        // The dialog is already shown here. Its width becomes four fifths of the display, so a
        // 1080 px display gives 864 px, and its height wraps the content.
        dialog.getWindow().setLayout(display.getWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private Dialog show(String message, String no, String yes) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_simple);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        TextView noView = dialog.findViewById(R.id.tv_no);
        noView.setText(no);
        noView.setVisibility(no == null ? View.GONE : View.VISIBLE);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView yesView = dialog.findViewById(R.id.tv_yes);
        yesView.setText(yes);
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
