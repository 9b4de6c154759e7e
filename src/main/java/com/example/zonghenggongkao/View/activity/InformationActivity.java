package com.example.zonghenggongkao.View.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** The student information form of a course ("brush" or "supervisor"). */
public class InformationActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("学员信息");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The main screen reloads the profile when this form comes back with 1000.
        setResult(1000);
    }
}
