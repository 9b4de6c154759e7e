/*
 * Sets up the study-target screen: initLayout shows the titled layout with its title and a back
 * arrow that closes the screen, and nothing is loaded.
 */
package com.example.zonghenggongkao.View.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** Where the user sets a study target. */
public class SetTargetActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("设置学习目标");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
