/*
 * Shows a course agreement screen with one contract entry. Tapping the entry opens
 * ContractInformationActivity for the course this screen was started with.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** The agreement of a course that the user has bought; its contract form is filled from here. */
public class AgreeActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("课程协议");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Inflated against ll_content to get its layout params, but attached only by the addView
        // below.
        TextView contract = (TextView) getLayoutInflater().inflate(R.layout.agree_contract, findViewById(R.id.ll_content), false);
        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AgreeActivity.this, ContractInformationActivity.class);
                // CourseId arrives as a string and is sent on as the int contractId. It must hold
                // a decimal integer, because parseInt throws otherwise.
                intent.putExtra("contractId", Integer.parseInt(getIntent().getStringExtra("CourseId")));
                startActivity(intent);
            }
        });
        ((ViewGroup) findViewById(R.id.ll_content)).addView(contract);
    }
}
