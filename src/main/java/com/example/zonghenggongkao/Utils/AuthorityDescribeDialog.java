/*
 * A dialog explaining the storage and location request, with a decline button and an agree button.
 * Each button passes its tap to a listener the caller sets. Neither button dismisses the dialog
 * itself, so closing it is left to the listeners.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zonghenggongkao.R;

/** Explains, on first start, why the app asks for storage and location. */
public class AuthorityDescribeDialog extends Dialog {
    /**
     * Both listeners must be set before the user can tap, because the click handlers call them
     * without a null check.
     */
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public AuthorityDescribeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are wired in onCreate, which runs the first time the dialog is shown, so the
        // texts are set there and not in the constructor.
        setContentView(R.layout.dialog_simple);
        ((TextView) findViewById(R.id.tv_message)).setText("为了保存学习资料并推荐附近的课程，应用需要存储和位置权限。");
        TextView no = findViewById(R.id.tv_no);
        no.setText("暂不");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancel();
            }
        });
        TextView yes = findViewById(R.id.tv_yes);
        yes.setText("同意");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onConfirm();
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
