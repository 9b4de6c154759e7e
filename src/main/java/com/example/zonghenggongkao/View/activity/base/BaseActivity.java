/*
 * Sets the startup order for every screen: onCreate calls a long chain of empty hooks in a fixed
 * sequence, and each screen overrides only the ones it needs. The intent's extras Bundle is read
 * once and the same object is passed to every extras hook.
 */
package com.example.zonghenggongkao.View.activity.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Each screen overrides its own set of hooks; onCreate calls them
 * in one order: layout hooks (they call setContentView), view hooks, extras, then data. The first
 * load is loadData's; refreshData is a screen's reload, which onCreate does not call.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(savedInstanceState);
        initActivity(savedInstanceState);
        initLayout(savedInstanceState);
        initContent(savedInstanceState);
        // This overload takes a Bundle, so it is a separate hook from the lifecycle method
        // onStart() and does not override it.
        onStart(savedInstanceState);
        initView(savedInstanceState);
        onCreateContent(savedInstanceState);
        initPage(savedInstanceState);
        initVariables(savedInstanceState);
        initViews(savedInstanceState);
        // getExtras returns null when the intent carries no extras, so the four hooks after this
        // line must handle a null Bundle.
        Bundle extras = getIntent().getExtras();
        handleBundle(extras);
        initExtras(extras);
        onCreateExtra(extras);
        initData(extras);
        initListener();
        onRestoreState(savedInstanceState);
        onInitComplete(savedInstanceState);
        // Runs after all the view and extras hooks, so loadData can use views found in initLayout.
        loadData();
        onLoadData();
        // This no-argument initData is a separate overload from initData(Bundle) and is called
        // later.
        initData();
        onStartHook();
    }

    public Context getContext() {
        return this;
    }

    public Context getActivityContext() {
        return this;
    }

    protected void initialize(Bundle savedInstanceState) {}
    protected void initActivity(Bundle savedInstanceState) {}
    protected void initLayout(Bundle savedInstanceState) {}
    protected void initContent(Bundle savedInstanceState) {}
    protected void onStart(Bundle savedInstanceState) {}
    protected void initView(Bundle savedInstanceState) {}
    protected void onCreateContent(Bundle savedInstanceState) {}
    protected void initPage(Bundle savedInstanceState) {}
    protected void initVariables(Bundle savedInstanceState) {}
    protected void initViews(Bundle savedInstanceState) {}
    protected void handleBundle(Bundle extras) {}
    protected void initExtras(Bundle extras) {}
    protected void onCreateExtra(Bundle extras) {}
    protected void initData(Bundle extras) {}
    protected void initListener() {}
    protected void onRestoreState(Bundle savedInstanceState) {}
    protected void onInitComplete(Bundle savedInstanceState) {}
    protected void loadData() {}
    protected void onLoadData() {}
    protected void initData() {}
    protected void refreshData() {}
    protected void onStartHook() {}
}
