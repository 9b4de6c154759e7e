/*
 * A dialog telling the user that a verification code will come by phone call, with a cancel button
 * and an answer button that both forward to a listener.
 */
package com.example.zonghenggongkao.Utils.utilView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zonghenggongkao.R;

/** Asks before the code is given by a phone call. */
public class SimpleDialog extends Dialog {
    private ClickListenerInterface clickListener;

    public SimpleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only once onCreate has run, which happens the first time the dialog is
        // shown.
        setContentView(R.layout.dialog_simple);
        ((TextView) findViewById(R.id.tv_message)).setText("我们将以电话方式告知您验证码，请注意接听");
        TextView no = findViewById(R.id.tv_no);
        no.setText("取消");
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button closes the dialog; the listener decides that. It must be set
                // before either button is tapped.
                clickListener.doCancel();
            }
        });
        TextView yes = findViewById(R.id.tv_yes);
        yes.setText("接听");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.doConfirm();
            }
        });
    }

    public void setClickListener(ClickListenerInterface listener) {
        this.clickListener = listener;
    }

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm();
    }
}
