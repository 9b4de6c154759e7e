package com.example.zonghenggongkao.View.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** The agreement of a course that the user has bought. */
public class AgreeActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("课程协议");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
