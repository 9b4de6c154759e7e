/*
 * Drives the sign-in screen, where the user enters a phone number plus either a password or an SMS
 * code. An SMS code is sent only after the user types a captcha, which is drawn from a code
 * fetched from the server. Taps reach one onClick switch, which validates input and builds
 * anonymous request objects whose getParams, getUrl and onSuccess or onResponse callbacks carry
 * the network step. A successful login writes a token and a logged-in flag to private preferences,
 * and initActivity reads them on the next launch to go straight to MainActivity. isPasswordLogin
 * and the label of loginStyleView together decide how the shared second input field is read and
 * which clear icon it shows, and a new user's code login first passes through a welfare check that
 * may show claim dialogs.
 */
package com.example.zonghenggongkao.View.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.JudgeFirstBean;
import com.example.zonghenggongkao.Bean.ResponseBean;
import com.example.zonghenggongkao.Bean.login.loginRequest;
import com.example.zonghenggongkao.Bean.login.loginRequestItem;
import com.example.zonghenggongkao.Bean.login.verifyCodeRequest;
import com.example.zonghenggongkao.Bean.login.verifyCodeRequestItem;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ActivityIntentBuilder;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.DialogWelfare;
import com.example.zonghenggongkao.Utils.OtherLoginDialog;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.Utils.ButtonCountDownTimer;
import com.example.zonghenggongkao.Utils.ClickUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.Utils.LogUtils;
import com.example.zonghenggongkao.View.PunchCard.utils.CaptchaBitmapUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;
import com.example.zonghenggongkao.network.request.FormPostRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both as the preferences file name and as the key inside it, so the token lives under
     * auth in the auth file. initActivity treats a non-empty value here as half of the
     * already-logged-in test.
     */
    String authKey = "auth";
    private EditText mobileEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView loginStyleView;
    private RelativeLayout authCodeLayout;
    private TextView postAuthButton;
    private TextView registerView;
    private ImageView deletePhoneIcon;
    private ImageView deletePasswordIcon;
    private ImageView deleteCodeIcon;
    private ImageView checkedIcon;
    private TextView checkTextView;
    private TextView privacyView;
    private TextView userAgreementView;
    /**
     * Mirrors the terms checkbox, and both login paths refuse to send while it is false. It is
     * restored from the loginChecked preference in initInputs and persisted, as true, only after a
     * successful login.
     */
    private boolean agreementChecked;
    /**
     * True while the second field holds a password, false while it holds an SMS code. It is
     * flipped only by the loging_style tap and read by the login button to pick the request.
     */
    private boolean isPasswordLogin = true;
    private SharedPreferences authPrefs;
    private SharedPreferences mobilePrefs;
    private SharedPreferences targetPrefs;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Rebuilt on every welfare check response and holds only entries with popUp 1 and type 1.
     */
    private List<JudgeFirstBean.DataBean> popUpList = new ArrayList<>();
    /**
     * Shared between requestVerifyCode, which creates and shows it, and submitImageCode, which
     * dismisses it on success; it is reassigned on each captcha fetch.
     */
    private AlertDialog verifyCodeDialog; // 图片验证码弹出框
    /**
     * Key in the target preferences; any non-empty value marks a completed login, and both login
     * paths write the placeholder "message" to it.
     */
    private String loginKey = "isLogin";

    /**
     * 若点击时弹出一个输入法软键盘，点击非编辑框的任意空白处，输入法自动隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down starts a new gesture, so the keyboard check runs once per touch.
        // isTouchOutsideEditText returns false for a null focus view, so v.getWindowToken is
        // reached only with a focused EditText.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Reached only for non-down events that no view in the window consumed.
        return onTouchEvent(ev);
    }

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // All three preference files are opened through the application context before any read,
        // because the redirect check below needs the auth and target values.
        authPrefs = MyApplication.getInstance().getSharedPreferences(authKey, Context.MODE_PRIVATE);
        mobilePrefs = MyApplication.getInstance().getSharedPreferences("mobile", Context.MODE_PRIVATE);
        targetPrefs = MyApplication.getInstance().getSharedPreferences("target", Context.MODE_PRIVATE);
        String authStr = authPrefs.getString(authKey, "");
        String loginStr = targetPrefs.getString(loginKey, "");
        // Registering first lets finishActivityByClass below find and close this instance when a
        // stored login exists.
        AppManager.getInstance().addActivity(this);
        // Example: if auth holds a token and isLogin holds "message", MainActivity starts and both
        // this screen and the welcome screen are finished. If either is empty, the login layout is
        // used.
        if (!"".equals(authStr) && !"".equals(loginStr) & loginStr != null) {
            ActivityIntentBuilder.from(LoginActivity.this, MainActivity.class).start();
            AppManager.getInstance().finishActivityByClass(LoginActivity.class);
            AppManager.getInstance().finishActivityByClass(WelcomeActivity.class);
        }
        // The layout is inflated before bindViews and initInputs because both look up views by id.
        setContentView(R.layout.activity_login);
        bindViews();
        initInputs();
    }


    /**
     * 判断触摸区域是否在EditText外
     *
     * @param v     获得焦点的EditText
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Stays false when the focused view is null or is not an EditText, so only an edit box can
        // lead to hiding the keyboard.
        boolean isOutsideEditText = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            // Left and top come from the view's position in the window, and bottom and right add
            // its size. Example: an edit box at (40, 200) that is 600 by 120 spans x 40 to 640 and
            // y 200 to 320.
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. With
            // the example box, (300, 250) is inside and gives false, while (300, 400) is outside
            // and gives true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 触摸区域仍然在EditText内
                isOutsideEditText = false;
            } else {
                isOutsideEditText = true;
            }
        }
        return isOutsideEditText;
    }

    @Override
    protected void handleBundle(Bundle bundle) {

    }

    @Override
    protected void onStartHook() {

    }

    /**
     * Every view bound in bindViews reports here, and the view id picks the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_now_register:
                openRegister();
                break;
            case R.id.btn_login:
                // ClickUtils decides whether this tap came too soon after the previous one; such
                // taps are dropped before any validation or request.
                if (!ClickUtils.isNotFastClick()) { //快速点击判断
                    return;
                }
                // The same edit box carries either a password or an SMS code, so the mode flag
                // picks which request is built.
                if (isPasswordLogin) {
                    loginWithPassword();
                } else {
                    loginWithVerifyCode();
                }
                break;
            case R.id.loging_style:
                // The label always names the mode the user can switch to, so in code mode it reads
                // "密码登录". The password watcher compares against this exact text to pick its clear
                // icon, so changing the string means changing that watcher too.
                if (isPasswordLogin) {
                    loginStyleView.setText("密码登录");
                    // Showing authCodeLayout exposes the send-code button. The field keeps its
                    // current text, so the code clear icon appears only if something is already
                    // typed.
                    authCodeLayout.setVisibility(View.VISIBLE);
                    deletePasswordIcon.setVisibility(View.GONE);
                    passwordEdit.setHint("请输入验证码");
                    if (passwordEdit.getText().toString().equals("")) {
                        deleteCodeIcon.setVisibility(View.GONE);
                    } else {
                        deleteCodeIcon.setVisibility(View.VISIBLE);
                    }
                    isPasswordLogin = false;
                } else {
                    // Back in password mode, the code row is hidden and the password clear icon
                    // shows only when the field has text.
                    loginStyleView.setText("用短信验证码登录");
                    authCodeLayout.setVisibility(View.GONE);
                    deletePasswordIcon.setVisibility(View.VISIBLE);
                    passwordEdit.setHint(R.string.login_password);
                    if (passwordEdit.getText().toString().equals("")) {
                        deletePasswordIcon.setVisibility(View.GONE);
                    } else {
                        deletePasswordIcon.setVisibility(View.VISIBLE);
                    }
                    isPasswordLogin = true;
                }
                break;
            case R.id.btn_post_auth:
                // The number must be non-empty and exactly 11 characters before a captcha is
                // requested; for example "1380013800", with 10 characters, is rejected with a
                // toast.
                String mobile = mobileEdit.getText().toString().trim();
                if (mobile.equals("")) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mobile.length() != 11) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An invalid number returns before this debounce check is reached.
                if (!ClickUtils.isNotFastClick()) { //快速点击判断
                    return;
                }
                requestVerifyCode(mobile);
                break;
            case R.id.iv_delete_phone:
                // Clearing the field fires the phone watcher, which then hides this icon.
                mobileEdit.setText("");
                break;
            // The checkbox icon and its text both toggle the same in-memory flag; the choice is
            // saved only when a login succeeds.
            case R.id.tv_text:
            case R.id.iv_checked:
                if (agreementChecked) {
                    agreementChecked = false;
                    checkedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
                } else {
                    agreementChecked = true;
                    checkedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_check));
                }
                break;
            // Password and code share one edit box, so either clear icon empties it.
            case R.id.iv_delete_pass:
            case R.id.iv_delete_code:
                passwordEdit.setText("");
                break;
            case R.id.tv_privacy:// 点击隐私政策
                // Both policy links open through an ACTION_VIEW intent, handled by whichever app
                // on the device views web addresses.
                Intent privacyIntent = new Intent();
                privacyIntent.setAction("android.intent.action.VIEW");
                Uri privacyUrl = Uri.parse("https://www.study-portal.example/#/applepage");
                privacyIntent.setData(privacyUrl);
                startActivity(privacyIntent);
                break;
            case R.id.tv_user:// 点击用户协议
                Intent agreementIntent = new Intent();
                agreementIntent.setAction("android.intent.action.VIEW");
                Uri agreementUrl = Uri.parse("https://www.study-portal.example/#/appuseragreement");
                agreementIntent.setData(agreementUrl);
                startActivity(agreementIntent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit. Example: a press at 10000 ms shows the hint and
        // records the time, and a press at 11500 ms (gap 1500) finishes all tracked activities and
        // ends the process. A press at 12500 ms instead (gap 2500) shows the hint again and resets
        // the time.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().finishAllActivity();
                System.exit(0);
            }
            // The back key is consumed in both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initInputs() {
        mobileEdit = this.findViewById(R.id.txt_mobile);
        passwordEdit = this.findViewById(R.id.txt_password);
        // Watchers are attached before the saved text is restored, so filling the fields below
        // already sets the clear icons' visibility.
        addTextWatchers();
        // The saved mobile and password are written only on successful logins, and a code login
        // removes the stored password.
        String savedMobile = (String) SpUtils.get(LoginActivity.this, "loginMobile", "");
        String savedPassword = (String) SpUtils.get(LoginActivity.this, "loginPassword", "");
        agreementChecked = (boolean) SpUtils.get(LoginActivity.this, "loginChecked", false);
        if (savedMobile != null || savedMobile.equals("")) {
            mobileEdit.setText(savedMobile.toString().trim());
        }
        if (savedPassword != null || savedPassword.equals("")) {
            passwordEdit.setText(savedPassword.toString().trim());
        }
        if (agreementChecked) {
            checkedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_check));
        } else {
            checkedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
        }
        // The launching intent may carry GetNet. Only the value "401" shows OtherLoginDialog,
        // whose listener just dismisses it and leaves this screen in place.
        String netStatus = getIntent().getStringExtra("GetNet");
        if (netStatus != null && !netStatus.equals("")) {
            if (netStatus.equals("401")) {
                final OtherLoginDialog dialog = new OtherLoginDialog(LoginActivity.this);
                dialog.setListener(new OtherLoginDialog.DialogManagerClickListener() {
                    @Override
                    public void tvYes() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    //找控件的方法
    private void bindViews() {
        // Each clickable view gets this activity as its listener, so all taps land in onClick and
        // are told apart by view id.
        registerView = findViewById(R.id.tv_now_register);
        registerView.setOnClickListener(this);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        loginStyleView = findViewById(R.id.loging_style);
        loginStyleView.setOnClickListener(this);
        postAuthButton = findViewById(R.id.btn_post_auth);
        postAuthButton.setOnClickListener(this);
        authCodeLayout = findViewById(R.id.rela_auth_code);
        authCodeLayout.setOnClickListener(this);
        deletePhoneIcon = findViewById(R.id.iv_delete_phone);
        deletePhoneIcon.setOnClickListener(this);
        deletePasswordIcon = findViewById(R.id.iv_delete_pass);
        deletePasswordIcon.setOnClickListener(this);
        deleteCodeIcon = findViewById(R.id.iv_delete_code);
        deleteCodeIcon.setOnClickListener(this);
        checkedIcon = findViewById(R.id.iv_checked);
        checkedIcon.setOnClickListener(this);
        checkTextView = findViewById(R.id.tv_text);
        checkTextView.setOnClickListener(this);

        privacyView = findViewById(R.id.tv_privacy);
        privacyView.setOnClickListener(this);
        userAgreementView = findViewById(R.id.tv_user);
        userAgreementView.setOnClickListener(this);
    }

    // 获取版本名称的方法： 包名 0
    public String getVersionName() {
        // Flags 0 request only basic package info; the versionName read here is placed in the
        // password login request item.
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 如果没有获取到.
        return getString(R.string.can_not_find_version_name);
    }

    private void loginWithPassword() {
        // Both strings are trimmed, and their final copies are captured by the anonymous request
        // below.
        final String mobile = mobileEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        loginRequest login = new loginRequest();
        loginRequestItem item = new loginRequestItem();
        item.setMobile(mobile);
        item.setPassword(password);
        item.setVersion(getVersionName());
        item.setAppType("android");
        login.setLoginRequest(item);
        // Checks run in this order: agreement, non-empty mobile, 11-character mobile, non-empty
        // password, then a password length from 6 to 30. Example: "abc12", with 5 characters, is
        // rejected, as is any 31-character password, while "abc123" passes.
        if (!agreementChecked) {
            ToastUtils.show(this, "请先同意服务条款");
            return;
        }
        if (mobile.equals("")) {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (mobile.length() != 11) {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (password.equals("")) {
            Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(LoginActivity.this, "您输入的密码不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() > 30) {
            Toast.makeText(LoginActivity.this, "您输入的密码不能多于30位", Toast.LENGTH_SHORT).show();
            return;
        }
        // The anonymous request supplies the form params, context, URL and success handler, and
        // its params map holds only mobile and password.
        new FormPostRequest() {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("password", password);
                // Building the params also records the typed mobile in the mobile preferences,
                // before any server response.
                mobilePrefs.edit().putString("mobile", mobileEdit.getText().toString()).commit();
                return params;

            }

            @Override
            protected Context getContext() {
                return LoginActivity.this.getActivityContext();
            }

            @Override
            protected void onSuccess(String paramString) {
                LogUtils.debug("loginAct", paramString + "--");
                // A null parse result ends the handler without any message.
                Common common = JSON.parseObject(paramString, Common.class);
                if (common == null)
                    return;
                // On success the response's message field is stored as the auth token and the
                // logged-in flag is set. Mobile, password and agreement are saved so initInputs
                // can prefill them next time, and MainActivity receives login="old".
                if (common.isSuccess()) {
                    targetPrefs.edit().putString(loginKey, "message").commit();
                    authPrefs.edit().putString(authKey, common.getMessage()).commit();
                    SpUtils.put(LoginActivity.this, "loginMobile", mobile);
                    SpUtils.put(LoginActivity.this, "loginPassword", password);
                    SpUtils.put(LoginActivity.this, "loginChecked", true);
                    Bundle bundle = new Bundle();
                    bundle.putString("login", "old");
                    ActivityIntentBuilder.from(LoginActivity.this.getActivityContext(), MainActivity.class)
                            .withExtras(bundle)
                            .start();
                } else {
                    // On failure the server message is shown and the screen stays.
                    Toast.makeText(LoginActivity.this.getActivityContext(), common.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public String getUrl() {
                String url = ApiUrls.PASSWORD_LOGIN_URL;
                // Only the mobile is appended to the logged URL; the password is left out of the
                // log line.
                Log.e("TAG", "netconfigutlis" + url + "?mobile=" + mobile);
                return url;
            }
        };
    }

    // 短信验证码登录
    private void loginWithVerifyCode() {
        // The same shared edit box is read here as the SMS code.
        final String mobile = mobileEdit.getText().toString().trim();
        final String verifyCode = passwordEdit.getText().toString().trim();
        // Only agreement and the emptiness of mobile and code are checked before sending.
        if (!agreementChecked) {
            ToastUtils.show(this, "请先同意服务条款");
            return;
        }
        if (mobile.equals("")) {
            Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (verifyCode.equals("")) {
            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        new FormPostRequest() {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("verifyCode", verifyCode);
                return params;
            }

            @Override
            protected Context getContext() {
                return LoginActivity.this.getActivityContext();
            }

            @SuppressLint("WrongConstant")
            @Override
            protected void onSuccess(String paramString) {
                if (paramString == null) {
                    return;
                }
                // The response is read as a loose JSON object. success and message are read every
                // time, while isNew and token are read only on success.
                JSONObject resp = JSON.parseObject(paramString);
                boolean success = resp.getBoolean("success");
                String message = resp.getString("message");
                if (success) {
                    // Success marks the login, signs the analytics profile in with the mobile, and
                    // saves mobile and agreement. It also removes any saved password, so a later
                    // password prefill is empty.
                    targetPrefs.edit().putString(loginKey, "message").commit();
                    MobclickAgent.onProfileSignIn(mobile.toString());
                    Toast.makeText(LoginActivity.this.getActivityContext(), message, Toast.LENGTH_LONG).show();
                    SpUtils.put(LoginActivity.this, "loginMobile", mobile);
                    SpUtils.put(LoginActivity.this, "loginChecked", true);
                    SpUtils.remove(LoginActivity.this, "loginPassword");
                    boolean isNew = resp.getBoolean("isNew");
                    // Both branches store the returned token. New users go through
                    // checkPopUpWelfare, which opens MainActivity itself, while existing users go
                    // straight there.
                    if (isNew) {
                        authPrefs.edit().putString(authKey, resp.getString("token")).commit();
                        //判断首次福利领取
                        checkPopUpWelfare();
                    } else {
                        authPrefs.edit().putString(authKey, resp.getString("token")).commit();
                        Bundle bundle = new Bundle();
                        bundle.putString("login", "old");
                        ActivityIntentBuilder.from(LoginActivity.this.getActivityContext(), MainActivity.class)
                                .withExtras(bundle)
                                .start();
                    }
                } else {
                    Toast.makeText(LoginActivity.this.getActivityContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.CODE_LOGIN_URL;
            }
        };
    }

    //    提交图片验证码
    private void submitImageCode(final String imageCode) {
        verifyCodeRequest request = new verifyCodeRequest();
        verifyCodeRequestItem item = new verifyCodeRequestItem();
        item.setMobile(mobileEdit.getText().toString());
        request.setVerifyCodeRequest(item);
        new FormPostRequest() {
            @Override
            protected Map<String, String> getParams() {
                // Sends the mobile with the typed captcha under verifyCode to the SMS sending
                // endpoint. Building these params also saves the mobile and signs in the analytics
                // profile.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileEdit.getText().toString());
                params.put("verifyCode", imageCode);
                mobilePrefs.edit().putString("mobile", mobileEdit.getText().toString()).commit();
                MobclickAgent.onProfileSignIn(mobileEdit.getText().toString());
                return params;
            }

            @Override
            protected Context getContext() {
                return LoginActivity.this.getActivityContext();
            }

            @Override
            protected void onSuccess(String paramString) {
                if (paramString == null) {
                    return;
                }
                // Common carries the success flag and the message shown in either branch.
                Common common = JSON.parseObject(paramString, Common.class);
                if (common.isSuccess()) {
                    // On success the send button counts down 60000 ms in 1000 ms steps (60 ticks)
                    // and the captcha dialog is closed. On failure the dialog stays open for
                    // another try.
                    ButtonCountDownTimer countTimer = new ButtonCountDownTimer(postAuthButton, 60000, 1000);
                    countTimer.start();
                    // verifyCodeDialog was set by requestVerifyCode, whose confirm button is the
                    // only path that calls this method.
                    verifyCodeDialog.dismiss();
                    Toast.makeText(LoginActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.SEND_SMS_CODE_URL;
            }
        };
    }

    // 获取图片验证码
    private void requestVerifyCode(final String mobile) {
        // A GET to the image code endpoint with the mobile appended; execute(this) sends it.
        new BaseHttpListRequest("get") {

            @Override
            public String getUrl() {
                return ApiUrls.IMAGE_CODE_URL + mobile;
            }

            @Override
            protected void onResponse(String paramString) {
                if (paramString == null) {
                    return;
                }
                // The reply carries msg and randomCode, and the captcha picture is drawn on the
                // device from randomCode rather than downloaded.
                JSONObject resp = JSON.parseObject(paramString);
                String msg = resp.getString("msg");
                String randomCode = resp.getString("randomCode");
                if (msg.equals("success")) {
                    // 显示图片验证码
                    final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.dialog_soft_input);
                    verifyCodeDialog = builder.create();
                    final View view = View.inflate(LoginActivity.this, R.layout.verify_code_popwindow, null);
                    verifyCodeDialog.setView(view);
                    // Not cancelable, so it closes only through the cancel text or a successful
                    // submit.
                    verifyCodeDialog.setCancelable(false);
                    verifyCodeDialog.show();
                    Display d = LoginActivity.this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
                    WindowManager.LayoutParams p = verifyCodeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
                    // The width is set after show() to 70% of the screen width; for example, a
                    // 1080-pixel screen gives 756.
                    p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
                    verifyCodeDialog.getWindow().setAttributes(p); // 设置生效
                    ImageView verifyImg = view.findViewById(R.id.iv_verify);
                    final EditText codeEdit = view.findViewById(R.id.edit_code);
                    TextView cancelText = view.findViewById(R.id.tv_cancel);
                    TextView confirmText = view.findViewById(R.id.tv_comfirm);
                    verifyImg.setImageBitmap(CaptchaBitmapUtils.createBitmap(randomCode));
                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            verifyCodeDialog.dismiss();
                        }
                    });
                    confirmText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty entry only shows a toast; any other text is posted by
                            // submitImageCode.
                            if (codeEdit.getText().toString().equals("")) {
                                Toast.makeText(LoginActivity.this, "请填写图中验证码!", Toast.LENGTH_SHORT).show();
                            } else {
                                submitImageCode(codeEdit.getText().toString());
                            }
                        }
                    });
                } else {
                    // Any msg other than "success" asks the user to retry and shows no dialog.
                    Toast.makeText(LoginActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected String getBody() {
                // This GET has no request body.
                return null;
            }
        }.execute(this);
    }

    //    跳转注册界面
    private void openRegister() {
        // Opens registration on top of this screen, which stays in the back stack.
        Intent intent = new Intent(LoginActivity.this, RegeditActivity.class);
        startActivity(intent);
    }

    // 添加文本变化监听器
    private void addTextWatchers() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The phone clear icon is visible exactly while the field has text.
                if (editable.toString().equals("")) {
                    deletePhoneIcon.setVisibility(View.GONE);
                } else {
                    deletePhoneIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")) {
                    // The label text stands in for the mode. It reads "密码登录" in code mode, where
                    // the code clear icon is toggled; otherwise the password clear icon is
                    // toggled.
                    if (loginStyleView.getText().toString().equals("密码登录")) {
                        deleteCodeIcon.setVisibility(View.GONE);
                    } else {
                        deletePasswordIcon.setVisibility(View.GONE);
                    }
                } else {
                    if (loginStyleView.getText().toString().equals("密码登录")) {
                        deleteCodeIcon.setVisibility(View.VISIBLE);
                    } else {
                        deletePasswordIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 判断首页福利弹框
     */
    private void checkPopUpWelfare() {
        // Called only after a new user's code login succeeds.
        new BaseHttpRequest("get") {
            @Override
            protected void onResponse(String paramString) {
                if (paramString == null) {
                    return;
                }
                JudgeFirstBean judge = JSON.parseObject(paramString, JudgeFirstBean.class);
                // Cleared first so entries from an earlier response are not repeated. Example:
                // data [{popUp 1, type 1}, {popUp 0, type 1}, {popUp 1, type 2}] keeps only the
                // first entry.
                popUpList.clear();
                for (int i = 0; i < judge.getData().size(); i++) {
                    if (judge.getData().get(i).getPopUp() == 1 && judge.getData().get(i).getType() == 1) {
                        popUpList.add(judge.getData().get(i));
                    }
                }
                if (popUpList.size() != 0) {
                    // Each kept entry already has type 1, so each one gets its own dialog with its
                    // welfareId, and several entries mean several stacked dialogs.
                    for (int i = 0; i < popUpList.size(); i++) {
                        if (popUpList.get(i).getType() == 1) {
                            int welfareId = popUpList.get(i).getWelfareId();
                            final DialogWelfare welfareDialog = new DialogWelfare(LoginActivity.this.getActivityContext(), "new");
                            // Neither outside touches nor back close the dialog, so it closes only
                            // through its own handlers, such as a successful claim below.
                            welfareDialog.setCanceledOnTouchOutside(false);
                            welfareDialog.setCancelable(false);
                            welfareDialog.setClickListener(new DialogWelfare.DialogHomeAdClickListener() {
                                @Override
                                public void doIt() {
                                    //领取接口
                                    new BaseHttpRequest("get") {
                                        @Override
                                        protected void onResponse(String paramString) {
                                            if (paramString == null) {
                                                return;
                                            }
                                            ResponseBean bean = JSON.parseObject(paramString, ResponseBean.class);
                                            // A "success" msg closes the dialog, opens
                                            // MainActivity and finishes this screen; any other msg
                                            // shows a failure toast and leaves the dialog open.
                                            if (bean.getMsg().equals("success")) {
                                                ToastUtils.show(LoginActivity.this, "领取成功");
                                                welfareDialog.dismiss();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("login", "old");
                                                ActivityIntentBuilder.from(LoginActivity.this.getActivityContext(), MainActivity.class)
                                                        .withExtras(bundle)
                                                        .start();
                                                AppManager.getInstance().finishActivity(LoginActivity.this);
                                            } else {
                                                ToastUtils.show(LoginActivity.this, "领取失败");
                                            }
                                        }

                                        @Override
                                        public String getUrl() {
                                            // The claim URL appends the welfare id and the stored
                                            // userId, which falls back to 0 when unset.
                                            return ApiUrls.RECEIVE_WELFARE_URL + welfareId + "&userId=" + AppPrefs.getInstance().getPrefs().getInt("userId", 0);
                                        }

                                        @Override
                                        protected String getBody() {
                                            return null;
                                        }
                                    }.execute(LoginActivity.this);
                                }
                            });
                            welfareDialog.show();
                        }
                    }
                } else {
                    // With nothing to claim, the user goes straight to MainActivity and this
                    // screen is finished.
                    Bundle bundle = new Bundle();
                    bundle.putString("login", "old");
                    ActivityIntentBuilder.from(LoginActivity.this.getActivityContext(), MainActivity.class)
                            .withExtras(bundle)
                            .start();
                    AppManager.getInstance().finishActivity(LoginActivity.this);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.JUDGE_FIRST_URL;
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(this);
    }
}
