package com.example.zonghenggongkao.View.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** The user's courses. */
public class MyCoursesActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("我的课程");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
