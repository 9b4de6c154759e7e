/*
 * A one-button notice that the account was signed in on another device. The confirm button calls
 * the listener's tvYes and leaves dismissing the dialog to the listener.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zonghenggongkao.R;

/** Tells the user that the account was logged in on another device. */
public class OtherLoginDialog extends Dialog {
    /**
     * Must be set before the button can be tapped, because the click handler calls it without a
     * check.
     */
    private DialogManagerClickListener listener;

    public OtherLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built here from the same dialog_simple layout the other dialogs use, and
        // the second button is hidden.
        setContentView(R.layout.dialog_simple);
        ((TextView) findViewById(R.id.tv_message)).setText("您的账号已在其他设备登录，请重新登录");
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        TextView yes = findViewById(R.id.tv_yes);
        yes.setText("确定");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.tvYes();
            }
        });
    }

    public void setListener(DialogManagerClickListener listener) {
        this.listener = listener;
    }

    public interface DialogManagerClickListener {
        void tvYes();
    }
}
