/*
 * A one-button dialog reporting the result of a group buy. The constructor builds the message from
 * the status, course name and head count. The button hands off to the listener's doGoto without
 * dismissing the dialog.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zonghenggongkao.R;

/** Tells the result of a group buy: "success" or "fail". */
public class GroupBookingDialog extends Dialog {
    private final String message;
    /**
     * Must be set before the button can be tapped, because the click handler calls it without a
     * check.
     */
    private DialogManagerClickListener clickListener;

    public GroupBookingDialog(Context context, String status, String courseName, int number) {
        super(context);
        // Only the exact status "success" picks the success text; any other value, null included,
        // gives the failure text. For example, "fail" with 3 says the group did not reach 3
        // people.
        this.message = "success".equals(status)
                ? "《" + courseName + "》" + number + "人拼团成功，快去学习吧"
                : "《" + courseName + "》拼团未满" + number + "人，拼团失败";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        TextView yes = findViewById(R.id.tv_yes);
        yes.setText("去看看");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.doGoto();
            }
        });
    }

    public void setClickListener(DialogManagerClickListener listener) {
        this.clickListener = listener;
    }

    public interface DialogManagerClickListener {
        void doGoto();
    }
}
