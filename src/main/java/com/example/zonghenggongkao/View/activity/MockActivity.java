package com.example.zonghenggongkao.View.activity;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.AppleMockBean;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;

/**
 * The mock exam of the "mockId" extra: looks the mock up among the user's mocks and opens its
 * paper in NewTopicActivity's mock mode, whose countdown reads the mock's time limit by mockId.
 */
public class MockActivity extends BaseActivity {

    @Override
    protected void loadData() {
        final String mockId = getIntent().getStringExtra("mockId");
        new BaseHttpListRequest("get") {
            @Override
            public String getUrl() {
                return ApiUrls.GET_APPLE_MOCK_INSIDE;
            }

            @Override
            protected void onSuccess(String json) {
                for (AppleMockBean mock : json == null ? new AppleMockBean[0] : JSON.parseObject(json, AppleMockBean[].class)) {
                    if (mockId.equals("" + mock.getMockId())) {
                        startActivity(new Intent(MockActivity.this, NewTopicActivity.class).putExtra("type", "mock")
                                .putExtra("mockId", mockId).putExtra("practiceId", mock.getPaperId()));
                    }
                }
                finish();
            }
        }.execute(this);
    }
}
