/*
 * A one-button dialog whose message and button text depend on the kind passed to the constructor.
 * The button calls the listener's doIt and does not dismiss the dialog.
 */
package com.example.zonghenggongkao.Utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zonghenggongkao.R;

/** The welfare pop-up: "new" for a first login, "month" for the monthly welfare. */
public class DialogWelfare extends Dialog {
    private final String kind;
    /**
     * Must be set before the button can be tapped, because the click handler calls it without a
     * check.
     */
    private DialogHomeAdClickListener clickListener;

    public DialogWelfare(Context context, String kind) {
        super(context);
        this.kind = kind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        // Calling equals on the literal means only exactly "new" picks the first-login texts. Any
        // other kind, null included, falls through to the monthly texts without throwing.
        boolean first = "new".equals(kind);
        ((TextView) findViewById(R.id.tv_message)).setText(first ? "新人福利已为您准备好" : "本月学习福利已上线");
        findViewById(R.id.tv_no).setVisibility(View.GONE);
        TextView yes = findViewById(R.id.tv_yes);
        yes.setText(first ? "立即领取" : "去看看");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.doIt();
            }
        });
    }

    public void setClickListener(DialogHomeAdClickListener listener) {
        this.clickListener = listener;
    }

    public interface DialogHomeAdClickListener {
        void doIt();
    }
}
