/*
 * Runs the account registration screen: it validates the nickname, mobile and password fields,
 * gets an image captcha from the server, and uses the typed captcha to ask for an SMS or a voice
 * verification code, then posts the registration form. The click handler sets codeType before
 * opening the captcha dialog, and the dialog's confirm button reads it to choose the SMS or the
 * voice request. The captcha dialog is kept in verifyDialog so later responses can dismiss it. A
 * successful registration stores the returned auth token and the login credentials, then asks the
 * server for first-login welfare. That check either shows welfare dialogs or opens MainActivity
 * and finishes this screen.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.example.zonghenggongkao.Bean.login.verifyCodeRequest;
import com.example.zonghenggongkao.Bean.login.verifyCodeRequestItem;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ActivityIntentBuilder;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.DialogWelfare;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.Utils.utilView.SimpleDialog;
import com.example.zonghenggongkao.View.PunchCard.utils.CaptchaBitmapUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;
import com.example.zonghenggongkao.network.request.FormPostRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every clickable view wired in bindViews reports to this class's onClick, which branches on the
 * view id.
 */
public class RegeditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * verifyCodeEdit is bound to the txt_password1 id but holds the SMS or voice code that
     * register() sends as verifyCode.
     */
    private EditText nicknameEdit,mobileEdit,passwordEdit,verifyCodeEdit;
    /**
     * getCodeButton is the label SmsCountDownTimer disables and counts down on, and notifyText
     * starts the voice-code flow.
     */
    private TextView registerButton,loginLink,getCodeButton,notifyText,agreeText,userAgreementText,privacyText;
    /**
     * Hidden until an SMS countdown finishes, when SmsCountDownTimer.onFinish makes it visible.
     */
    private RelativeLayout voiceLayout;
    /**
     * Captcha dialog built anew on each successful image-code response; the cancel button, a
     * successful SMS request and the voice-code response dismiss it, and those responses expect it
     * to have been created first.
     */
    private AlertDialog verifyDialog;
    /**
     * Filled by the validation in register() or the voice-code branch of onClick; the registration
     * request reads them back when it builds its form parameters.
     */
    private String nickname,mobile,password;

    /**
     * Holds "mobileCode" or "voiceCode", set by onClick just before showImageCodeDialog; any other
     * value makes the captcha confirm button do nothing.
     */
    private  String codeType;//验证码类型
    /**
     * Preferences file "mobile", where verifyMobileCode saves the entered number under the key
     * "mobile".
     */
    private SharedPreferences prefs;
    /**
     * Time of the last accepted get-code click, used for a one-second throttle; it starts at 0, so
     * the first click always passes.
     */
    private long lastClickTime;
    /**
     * Name of the preferences file that holds the auth token under the key "auth".
     */
    String authPrefsName = "auth";

    /**
     * Welfare entries kept from the first-login response; cleared at the start of each response
     * before refilling.
     */
    private List<JudgeFirstBean.DataBean> judgeDataList = new ArrayList<>();
    private ImageView checkedIcon,nicknameDeleteIcon,phoneDeleteIcon,passwordDeleteIcon,codeDeleteIcon;
    /**
     * Agreement checkbox state; it must be true before a code request or registration goes ahead.
     */
    private boolean isChecked = false;

    @Override
    protected void initActivity(Bundle savedInstanceState) {
        // The layout must be set before bindViews so findViewById can resolve the views, and the
        // watchers are added after binding because they use the bound edits and icons.
        setContentView(R.layout.activity_regedit);
        bindViews();
        AppManager.getInstance().addActivity(RegeditActivity.this);
        prefs=MyApplication.getInstance().getSharedPreferences("mobile", Context.MODE_PRIVATE);
        addInputWatchers();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onLoadData() {
    }
    /**
     * Returns true only when the view is an EditText and the touch point falls outside its
     * on-window rectangle; a null view or a non-EditText gives false. Example: an edit at left 40,
     * top 300, 600 wide and 100 high counts as inside for x between 40 and 640 and y between 300
     * and 400, exclusive, so a touch at (700, 350) returns true. A touch exactly on an edge also
     * counts as outside because the comparisons are strict.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = { 0, 0 };
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = view.getHeight() + top;
            int right = view.getWidth() + left;
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 输入框内容监听，控制删除按钮的显示
     */
    private void addInputWatchers() {
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    phoneDeleteIcon.setVisibility(View.GONE);
                }else {
                    phoneDeleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                   nicknameDeleteIcon.setVisibility(View.GONE);
                }else {
                    nicknameDeleteIcon.setVisibility(View.VISIBLE);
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
                if (editable.toString().equals("")){
                    passwordDeleteIcon.setVisibility(View.GONE);
                }else {
                    passwordDeleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().equals("")){
                    codeDeleteIcon.setVisibility(View.GONE);
                }else {
                    codeDeleteIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Every bound view, including the four EditTexts, gets this activity as its click listener;
     * ids that have no case in onClick's switch fall through with no effect.
     */
    private void bindViews() {
        agreeText = findViewById(R.id.tv_text);
        agreeText.setOnClickListener(this);
        userAgreementText = findViewById(R.id.tv_user);
        userAgreementText.setOnClickListener(this);
        nicknameEdit = findViewById(R.id.txt_nickname);
        nicknameEdit .setOnClickListener(this);
        mobileEdit = findViewById(R.id.txt_mobile);
        mobileEdit .setOnClickListener(this);
        passwordEdit = findViewById(R.id.txt_password);
        passwordEdit .setOnClickListener(this);
        registerButton= findViewById(R.id.btn_regedit);
        registerButton.setOnClickListener(this);
        loginLink = findViewById(R.id.tv_login_link);
        loginLink.setOnClickListener(this);
        getCodeButton = findViewById(R.id.btn_post_auth);
        getCodeButton.setOnClickListener(this);
        voiceLayout=findViewById(R.id.ll_voice);
        voiceLayout.setOnClickListener(this);
        notifyText = findViewById(R.id.tv_notiy1);
        notifyText.setOnClickListener(this);
        verifyCodeEdit=findViewById(R.id.txt_password1);
        verifyCodeEdit.setOnClickListener(this);

        nicknameDeleteIcon=findViewById(R.id.iv_nickname_delete);
        nicknameDeleteIcon.setOnClickListener(this);
        phoneDeleteIcon=findViewById(R.id.iv_phone_delete);
        phoneDeleteIcon.setOnClickListener(this);
        passwordDeleteIcon=findViewById(R.id.iv_password_delete);
        passwordDeleteIcon.setOnClickListener(this);
        codeDeleteIcon=findViewById(R.id.iv_anthcode_delete);
        codeDeleteIcon.setOnClickListener(this);
        checkedIcon=findViewById(R.id.iv_checked);
        checkedIcon.setOnClickListener(this);
        privacyText=findViewById(R.id.tv_privacy);
        privacyText.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // 如果不是落在EditText区域，则需要关闭输入法
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isTouchOutsideEditText returns false for a null
                    // view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.iv_nickname_delete:
              nicknameEdit.setText("");
               break;
           case R.id.iv_phone_delete:
               mobileEdit.setText("");
               break;
           case R.id.tv_user://用户协议
               Intent agreementIntent =new Intent();
               // Both the user agreement and the privacy links open in whatever app handles
               // ACTION_VIEW for the parsed address.
               agreementIntent.setAction("android.intent.action.VIEW");    //开启系统浏览器
               Uri agreementUrl = Uri.parse("https://www.app-vendor.example/#/appuseragreement");   //设置地址
               agreementIntent.setData(agreementUrl);
               startActivity(agreementIntent);
               break;
           case R.id.tv_privacy:
               Intent privacyIntent=new Intent();
               privacyIntent.setAction("android.intent.action.VIEW");    //开启系统浏览器
               Uri privacyUrl = Uri.parse("https://www.app-vendor.example/#/applepage");   //设置地址
               privacyIntent.setData(privacyUrl);
               startActivity(privacyIntent);
               break;
           case R.id.iv_anthcode_delete:
               verifyCodeEdit.setText("");
               break;
           case R.id.tv_login_link:
               finish();
               break;
           case R.id.iv_password_delete:
               passwordEdit.setText("");
               break;
           // Tapping either the agreement text or the check icon flips isChecked and swaps the
           // icon between the unchecked and checked drawables.
           case R.id.tv_text:
           case R.id.iv_checked:
               if (isChecked){
                   isChecked=false;
                    checkedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
               }else {
                   isChecked=true;
                   checkedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_check));
               }
               break;
           case R.id.btn_regedit://注册
          register();
               break;
           case R.id.btn_post_auth:// 获取验证码
               // The checks run in this order: agreement, non-empty phone, exactly 11 characters,
               // then the throttle. Only the length is checked, not whether the characters are
               // digits.
               String phone=mobileEdit.getText().toString().trim();
             if (!isChecked){
                 ToastUtils.show(RegeditActivity.this,"请先同意服务条款");
                 return;
             }
             if (phone.equals("")){
                 Toast.makeText(RegeditActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                 return;
             }
             if (phone.length()!=11){
                 Toast.makeText(RegeditActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                 return;
             }
              // Clicks within 1000 ms of the last accepted one are dropped. Example: with
              // lastClickTime at 10,000, a click at 10,800 returns here, while one at 11,001
              // proceeds and becomes the new lastClickTime.
              if (System.currentTimeMillis() - lastClickTime <= 1 * 1000L) {
                return;
             }
              lastClickTime = System.currentTimeMillis();
              codeType ="mobileCode";
              showImageCodeDialog(phone);
               break;
           case R.id.tv_notiy1://语音验证码
               // The voice path validates all three fields first: nickname 2–20 characters, mobile
               // 11 characters and password 6–30 characters, all trimmed. The SMS path checks only
               // the phone.
               nickname=nicknameEdit.getText().toString().trim();
               if (!isChecked){
                   ToastUtils.show(RegeditActivity.this,"请先同意服务条款");
                   return;
               }
               if (nickname.equals("")){
                   Toast.makeText(RegeditActivity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();
                   return;
               }
               if (nickname.length()<2){
                   Toast.makeText(RegeditActivity.this,"昵称字符长度范围为2-20",Toast.LENGTH_SHORT).show();
                   return;
               }
               if (nickname.length()>20){
                   Toast.makeText(RegeditActivity.this,"昵称字符长度范围为2-20",Toast.LENGTH_SHORT).show();
                   return;
               }
               mobile=mobileEdit.getText().toString().trim();
               if (mobile.equals("")){
                   Toast.makeText(RegeditActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                   return;
               }
               if (mobile.length()!=11){
                   Toast.makeText(RegeditActivity.this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                   return;
               }
               password=passwordEdit.getText().toString().trim();
               if (password.equals("")){
                   Toast.makeText(RegeditActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
                   return;
               }
               if (password.length()<6){
                   Toast.makeText(RegeditActivity.this,"您输入的密码不能少于6位",Toast.LENGTH_SHORT).show();
                   return;
               }
               if (password.length()>30){
                   Toast.makeText(RegeditActivity.this,"您输入的密码不能多于30位",Toast.LENGTH_SHORT).show();
                   return;
               }
              codeType="voiceCode";
               showImageCodeDialog(mobile);
               break;
       }
    }
    /**
     * Inner, non-static class, so onFinish can reach the activity's voiceLayout. It ticks every
     * countDownInterval ms until millisInFuture has passed.
     */
    public class SmsCountDownTimer extends CountDownTimer {
        private TextView codeButton;

        public SmsCountDownTimer(TextView codeButton,long millisInFuture,long countDownInterval){
            super(millisInFuture,countDownInterval);
            this.codeButton=codeButton;
        }
        @Override
        public void onFinish() {
            voiceLayout.setVisibility(View.VISIBLE);
            codeButton.setText("获取验证码");
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable on every tick; only onFinish makes it clickable again.
            codeButton.setClickable(false);
            // Integer division gives whole seconds, so 59,400 ms remaining shows as 59 followed by
            // the seconds suffix.
            codeButton.setText(millisUntilFinished / 1000+ "秒");
        }
    }

    //获取图片验证码dialog
    private void showImageCodeDialog(String phone) {
        // GET request to IMAGE_CODE_URL with the phone appended. The JSON reply carries msg and
        // randomCode, and CaptchaBitmapUtils turns randomCode into the captcha image.
        new BaseHttpRequest("get") {
            @Override
            protected void onResponse(String response) {
                // A null response ends here with no dialog and no toast.
                if (response == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                String msg = jsonObject.getString("msg");
                String randomCode = jsonObject.getString("randomCode");
                // Only a msg of exactly "success" builds the dialog; any other value shows a retry
                // toast.
                if (msg.equals("success")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegeditActivity.this,R.style.dialog_soft_input); // 先得到构造器
                    verifyDialog = builder.create();
                    View dialogView = View.inflate(RegeditActivity.this, R.layout.verify_code_popwindow, null);
                    verifyDialog.setView(dialogView);
                    // The dialog is not cancelable, so it closes only through the cancel button or
                    // a later request that dismisses it.
                    verifyDialog.setCancelable(false);
                    verifyDialog.show();
                    Display d = getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams p = verifyDialog.getWindow().getAttributes();
                    // The width is 70% of the display width, truncated to int; for example, a 1080
                    // px display gives 756 px.
                    p.width = (int) (d.getWidth() * 0.7);
                    verifyDialog.getWindow().setAttributes(p);
                    ImageView iv_verify =dialogView.findViewById(R.id.iv_verify);
                    EditText edit_code=dialogView.findViewById(R.id.edit_code);
                    TextView tv_cancel=dialogView.findViewById(R.id.tv_cancel);
                    TextView tv_confirm=dialogView.findViewById(R.id.tv_comfirm);
                    iv_verify.setImageBitmap(CaptchaBitmapUtils.toBitmap(randomCode));
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            verifyDialog.dismiss();
                        }
                    });
                    tv_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The emptiness check uses the raw text while the value sent is
                            // trimmed, so input of only spaces passes the check and is sent as an
                            // empty string.
                            if (edit_code.getText().toString().equals("")){
                                Toast.makeText(RegeditActivity.this,"请填写图中验证码!",Toast.LENGTH_SHORT).show();
                            }else {
                                Log.e("RegeditAct",codeType+"--");
                                // codeType is read when confirm is pressed, so it reflects
                                // whichever button last opened a captcha dialog.
                                if (codeType.equals("mobileCode")){
                                    verifyMobileCode(edit_code.getText().toString().trim());
                                }else if (codeType.equals("voiceCode")){
                                    confirmVoiceCode(edit_code.getText().toString().trim());
                                }
                            }
                        }
                    });
                }else {
                    Toast.makeText(RegeditActivity.this,"请重试！",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public String getUrl() {
                return ApiUrls.IMAGE_CODE_URL+phone;
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(RegeditActivity.this);
    }

    /**
     * 获取语音验证码弹框
     * @param verifyCode 图片验证码
     */
    private void confirmVoiceCode(String verifyCode){
        SimpleDialog dialog = new SimpleDialog(RegeditActivity.this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setClickListener(new SimpleDialog.ClickListenerInterface() {
            @Override
            public void doCancel() {
                dialog.dismiss();
            }

            @Override
            public void doConfirm() {
                dialog.dismiss();
                verifyVoiceCode(verifyCode);
            }
        });
    }

    /**
     * 语音验证码
     * @param verifyCode 图片验证码
     */
    private void verifyVoiceCode(String verifyCode){
        // Form POST to VOICE_CODE_URL with the untrimmed mobile text and the captcha. The response
        // handler dismisses the captcha dialog before its null check, so the dialog closes even on
        // a null response, and it shows the server message whether or not the request succeeded.
        new FormPostRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.VOICE_CODE_URL;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileEdit.getText().toString());
                params.put("verifyCode",verifyCode);
                return params;
            }
            @Override
            protected Context getRequestContext() {
                return RegeditActivity.this.getContext();
            }
            @Override
            protected void onResponse(String response) {
                verifyDialog.dismiss();
                if (response == null) {
                    return;
                }
                Common common = JSON.parseObject(response,Common.class);
                Toast.makeText(RegeditActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();

            }
        };
    }

    //获取短信验证码
    private void  verifyMobileCode(String verifyCode){
        verifyCodeRequest request = new verifyCodeRequest();
        verifyCodeRequestItem item = new verifyCodeRequestItem();
        item.setMobile(mobileEdit.getText().toString());
        request.setVerifyCodeRequest(item);
        // Form POST to SMS_CODE_URL. On success it starts a 60-second countdown on getCodeButton,
        // dismisses the captcha dialog and shows the server message. On failure it shows only the
        // message and leaves the captcha dialog open for another try.
        new FormPostRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.SMS_CODE_URL;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileEdit.getText().toString());
                params.put("verifyCode",verifyCode);
                // Each time the parameters are built, this also commits the mobile number
                // synchronously to the "mobile" preferences and reports a profile sign-in with it
                // to the analytics agent.
                prefs.edit().putString("mobile",mobileEdit.getText().toString()).commit();
                MobclickAgent.onProfileSignIn(mobileEdit.getText().toString());
                return params;
            }
            @Override
            protected Context getRequestContext() {
                return RegeditActivity.this.getContext();
            }
            @Override
            protected void onResponse(String response) {
                if (response == null) {
                    return;
                }
                Common common = JSON.parseObject(response,Common.class);
                if (common.isSuccess()){
                    // 60 * 1000 gives a 60,000 ms countdown with a tick every 1,000 ms, so the
                    // label counts down by one second per tick until onFinish restores it.
                    new SmsCountDownTimer(getCodeButton, 60 * 1000, 1000).start();
                    verifyDialog.dismiss();
                    Toast.makeText(RegeditActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(RegeditActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * Validates in this order: agreement, nickname present, verification code present, nickname
     * 2–20 characters, mobile present, password 6–30 characters. The first failure shows a toast
     * and returns. Unlike the code-request paths, this does not check the mobile length.
     */
    private void register(){
        nickname=nicknameEdit.getText().toString().trim();
        if (!isChecked){
            ToastUtils.show(RegeditActivity.this,"请先同意服务条款");
            return;
        }
        if (nickname.equals("")){
            Toast.makeText(RegeditActivity.this,"昵称不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (verifyCodeEdit.getText().toString().equals("")){
            Toast.makeText(RegeditActivity.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (nickname.length()<2){
            Toast.makeText(RegeditActivity.this,"字符长度范围为2-20",Toast.LENGTH_SHORT).show();
            return;
        }
        if (nickname.length()>20){
            Toast.makeText(RegeditActivity.this,"字符长度范围为2-20",Toast.LENGTH_SHORT).show();
            return;
        }
        mobile=mobileEdit.getText().toString().trim();
        if (mobile.equals("")){
            Toast.makeText(RegeditActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        password=passwordEdit.getText().toString().trim();
        if (password.equals("")){
            Toast.makeText(RegeditActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length()<6){
            Toast.makeText(RegeditActivity.this,"您输入的密码不能少于6位",Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length()>30){
            Toast.makeText(RegeditActivity.this,"您输入的密码不能多于30位",Toast.LENGTH_SHORT).show();
            return;
        }
        // The request reads the nickname, mobile and password fields assigned above, but it reads
        // verifyCode fresh from the edit box without trimming.
        new FormPostRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.REGISTER_URL;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nickname",nickname);
                params.put("mobile", mobile);
                params.put("password",password);
                params.put("verifyCode",verifyCodeEdit.getText().toString());
                return params;
            }
            @Override
            protected Context getRequestContext() {
                return RegeditActivity.this.getContext();
            }
            @Override
            protected void onResponse(String response) {
                if (response == null) {
                    // Unlike the other requests here, a null response shows a registration-failure
                    // toast.
                    Toast.makeText(RegeditActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                Common common = JSON.parseObject(response,Common.class);
                if (common.isSuccess()){
                    // On success the mobile and password are saved through SpUtils under
                    // loginMobile and loginPassword, and the server's message becomes the stored
                    // auth token.
                    SpUtils.putString(RegeditActivity.this, "loginMobile", mobile);
                    SpUtils.putString(RegeditActivity.this, "loginPassword", password);
                    SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(authPrefsName, Context.MODE_PRIVATE);
                    // Any existing token is removed with apply, then the new one is written with
                    // commit. checkFirstLoginWelfare runs only when commit reports the write
                    // succeeded, so the follow-up request starts after the token is stored.
                    String auth = sharedPreferences.getString("auth", "");
                    if (!auth.equals("")){
                        SharedPreferences.Editor mEdit = sharedPreferences.edit();
                        mEdit.remove("auth");
                        mEdit.apply();
                    }
                    SharedPreferences.Editor mEdit = sharedPreferences.edit();
                    mEdit.putString("auth", common.getMessage());
                    if (mEdit.commit()) {
                    checkFirstLoginWelfare();
                    }
                }else {
                    Toast.makeText(RegeditActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * 判断是否首次登录
     */
    private void checkFirstLoginWelfare(){
        new BaseHttpRequest("get") {

            @Override
            protected void onResponse(String response) {
                if (response == null) {
                    return;
                }
                JudgeFirstBean judgeFirstBean = JSON.parseObject(response, JudgeFirstBean.class);
                judgeDataList.clear();
                // Example: for entries (popUp 1, type 1), (popUp 0, type 1) and (popUp 1, type 2),
                // only the first is kept, so one dialog is shown.
                for (int i = 0; i < judgeFirstBean.getData().size(); i++) {
                    if (judgeFirstBean.getData().get(i).getPopUp() == 1 && judgeFirstBean.getData().get(i).getType() == 1) {
                        judgeDataList.add(judgeFirstBean.getData().get(i));
                    }
                }
                if (judgeDataList.size() != 0) {
                    for (int i = 0; i < judgeDataList.size(); i++) {
                        if (judgeDataList.get(i).getType() == 1) {
                            int welfareId = judgeDataList.get(i).getWelfareId();
                           // Each kept entry gets a separate DialogWelfare that is not cancelable,
                           // so several entries open several dialogs at once. Each one closes only
                           // through a successful claim in doIt.
                           DialogWelfare welfareDialog = new DialogWelfare(RegeditActivity.this.getContext(), "new");
                            welfareDialog.setCanceledOnTouchOutside(false); //点击对话框外部不关闭对话框
                            welfareDialog.setCancelable(false);
                            welfareDialog.setClickListener(new DialogWelfare.DialogHomeAdClickListener() {
                                @Override
                                public void doIt() {
                                    //首次登录领取福利
                                    new BaseHttpRequest("get") {
                                        @Override
                                        protected void onResponse(String response) {
                                            if (response == null) {
                                                return;
                                            }
                                            ResponseBean responseBean = JSON.parseObject(response, ResponseBean.class);
                                           if ( responseBean.getMsg().equals("success")){
                                               ToastUtils.show(RegeditActivity.this, "领取成功");
                                               welfareDialog.dismiss();
                                               Bundle   bundle = new Bundle();
                                               bundle.putString("login", "old");
                                               ActivityIntentBuilder.from(RegeditActivity.this.getContext(), MainActivity.class)
                                                       .withExtras(bundle)
                                                       .start();
                                               AppManager.getInstance().finishActivity(RegeditActivity.this);
                                           }else {
                                               ToastUtils.show(RegeditActivity.this, "领取失败");
                                           }
                                        }
                                        @Override
                                        public String getUrl() {
                                            // The user id comes from AppPrefs and falls back to 0
                                            // when it is absent. Example: welfareId 7 with userId
                                            // 1234 appends "7&userId=1234" to RECEIVE_WELFARE_URL.
                                            return ApiUrls.RECEIVE_WELFARE_URL + welfareId   + "&userId=" + AppPrefs.getInstance().getPreferences().getInt("userId", 0);
                                        }

                                        @Override
                                        protected String getBody() {
                                            return null;
                                        }
                                    }.execute(RegeditActivity.this);
                                }
                            });
                            welfareDialog.show();
                        }
                    }
                }else {
                    // No pending welfare, so the same navigation as a successful claim runs at
                    // once.
                    Bundle   bundle = new Bundle();
                    bundle.putString("login", "old");
                    ActivityIntentBuilder.from(RegeditActivity.this.getContext(), MainActivity.class)
                            .withExtras(bundle)
                            .start();
                    AppManager.getInstance().finishActivity(RegeditActivity.this);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.FIRST_LOGIN_WELFARE_URL;
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(RegeditActivity.this);
    }
}
