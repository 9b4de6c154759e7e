package com.example.zonghenggongkao.View.activity;

import android.os.Bundle;

import com.example.zonghenggongkao.Utils.ActivityIntentBuilder;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** The launcher: opens the login screen, which goes on to the main screen when logged in. */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void initialize(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        ActivityIntentBuilder.from(this, LoginActivity.class).start();
    }
}
