package com.example.zonghenggongkao.View.PunchCard;

import android.os.Bundle;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** The user's punch cards. */
public class PunchCardListActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("打卡");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
