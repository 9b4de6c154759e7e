/*
 * Resets the account password through a phone-verification flow. loadData fetches the user profile
 * to fill mobile and show it masked. The get-code button fetches an image captcha for that mobile
 * and shows it in a dialog; its confirm button hands the typed text to checkVerifyCode, which on
 * success starts a 60-second lockout of the button. The save button, limited to one accepted tap
 * per second, checks the SMS code and new password locally before building the reset request, and
 * closes the screen on success. mobile is the state all three requests share, so loadMobile's
 * response must arrive before the captcha or reset requests can use it.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.ResetPassword;
import com.example.zonghenggongkao.Bean.User;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.View.PunchCard.utils.CaptchaBitmapUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;
import com.example.zonghenggongkao.network.request.FormPostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for every button wired in bindViews, and onClick dispatches by view
 * id.
 */
public class ChangePassActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton;
    private TextView saveButton;
    private EditText inputCodeEdit;
    private EditText newPassEdit;
    private EditText againEdit;
    private TextView gainCodeButton;
    private TextView phoneText;
    private ImageView authCodeDeleteButton;
    private ImageView newPassDeleteButton;
    /**
     * Starts at 0, so the first save tap always passes the one-second check in onClick; later taps
     * are compared against the time of the last accepted tap.
     */
    private long lastSubmitTime;//上次保存时间
    /**
     * Replaced each time a captcha response arrives; checkVerifyCode dismisses whichever dialog is
     * current when the SMS request succeeds.
     */
    private AlertDialog verifyDialog; //图片验证码弹窗
    private ImageView newPassAgainButton;
    /**
     * Stays null until loadMobile's response sets it; requestCaptcha, checkVerifyCode and
     * resetPassword all read it.
     */
    private String mobile; //手机号码
    @Override
    protected void initLayout(Bundle bundle) {
        // Only phones are locked to portrait; tablets keep whatever orientation the system
        // chooses.
        if(!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
        }
        setContentView(R.layout.activity_change_pass);
        // Looks up the views here so the fields are already set when initViews attaches text
        // watchers to them.
        bindViews();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        // The SMS code field uses the phone keypad, which offers digits directly.
        inputCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // Each of the three watchers shows its clear button only while its field holds text, and
        // hides it again as soon as the field is emptied, including by that clear button itself.
        inputCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("")) {
                    authCodeDeleteButton.setVisibility(View.GONE);
                }
                else {
                    authCodeDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        });

        newPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().equals("")) {
                    newPassDeleteButton.setVisibility(View.GONE);
                }
                else {
                    newPassDeleteButton.setVisibility(View.VISIBLE);
                }
            }
        });

        againEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               if(s.toString().equals("")) {
                   newPassAgainButton.setVisibility(View.GONE);
               }
               else {
                   newPassAgainButton.setVisibility(View.VISIBLE);
               }
            }
        });
    }

    /**
     * 初始化页面控件
     */
    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        saveButton = findViewById(R.id.tv_save_my);
        saveButton.setOnClickListener(this);
        phoneText = findViewById(R.id.tv_phone);
        gainCodeButton = findViewById(R.id.tv_gaincode);
        gainCodeButton.setOnClickListener(this);
        newPassEdit = findViewById(R.id.et_newpass);
        inputCodeEdit = findViewById(R.id.et_inputcode);
        againEdit = findViewById(R.id.et_again);
        authCodeDeleteButton = findViewById(R.id.iv_anthcode_delete);
        authCodeDeleteButton.setOnClickListener(this);
        newPassDeleteButton = findViewById(R.id.iv_newpass_delete);
        newPassDeleteButton.setOnClickListener(this);
        newPassAgainButton = findViewById(R.id.iv_newpass_again);
        newPassAgainButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_gaincode:
                requestCaptcha();
                break;
            case R.id.tv_save_my:
                // Ignores a tap that comes within one second of the last accepted one: after an
                // accepted tap at 5000 ms, a tap at 5800 ms (gap 800) returns here, while a tap at
                // 6001 ms is let through.
                if(System.currentTimeMillis() - lastSubmitTime <= 1000) {
                    return;
                }
                // The time is recorded before validation, so a tap rejected by resetPassword's
                // checks still starts a new one-second window.
                lastSubmitTime = System.currentTimeMillis();
              resetPassword();
                break;
            case R.id.iv_anthcode_delete:
                // Emptying the field fires its watcher, which then hides this clear button.
                inputCodeEdit.setText("");
                break;
            case R.id.iv_newpass_delete:
               newPassEdit.setText("");
               break;
            case R.id.iv_newpass_again:
                againEdit.setText("");
                break;
        }
    }

    /**
     * 从个人中心获取信息后，对相关信息进行赋值处理
     */
    @Override
    protected void loadData() {
        loadMobile();
    }

    /**
     * 从个人中心获取手机号
     */
    private void loadMobile() {
        new BaseHttpListRequest("get") {
            @Override
            protected void onResponse(String s) {
                // A null parse result or a profile without a mobile leaves mobile null and the
                // phone label unchanged.
                User user = JSON.parseObject(s, User.class);
                if (user != null && user.getMobile() != null) {
                    mobile = user.getMobile();
                    // Hides the middle four digits of an 11-digit number: 12345678901 becomes
                    // 123****8901; a string without that digit pattern is shown as is.
                    phoneText.setText(mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.USER_INFO_URL;
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(this);
    }
    /**
     * 请求验证码
     */
    private void requestCaptcha() {
        new BaseHttpRequest("get") {

            @Override
            protected void onResponse(String s) {
                // A null response ends the handler without feedback or a dialog.
                if (s == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(s);
                String message = jsonObject.getString("msg");
                String code = jsonObject.getString("randomCode");

                // Any msg other than "success" shows a retry toast and no dialog is built.
                if (!message.equals("success")) {
                    Toast.makeText(ChangePassActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ChangePassActivity.this, R.style.dialog_soft_input);
                verifyDialog = builder.create();
                //获取视图
                View view = View.inflate(ChangePassActivity.this, R.layout.verify_code_popwindow, null);
                verifyDialog.setView(view);
                // Not cancelable, so the back key and outside taps do not close it; only the
                // cancel button or a successful SMS request in checkVerifyCode dismisses it.
                verifyDialog.setCancelable(false);
                verifyDialog.show();

                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams p = verifyDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                // The dialog width is set to 70% of the display width, for example 756 px on a
                // 1080 px wide screen, and applied after show().
                p.width = (int) (d.getWidth() * 0.7);
                verifyDialog.getWindow().setAttributes(p);  //设置生效

                ImageView verifyIV = view.findViewById(R.id.iv_verify);
                final EditText codeEd = view.findViewById(R.id.edit_code);
                TextView cancelTv = view.findViewById(R.id.tv_cancel);
                TextView confirmTv = view.findViewById(R.id.tv_comfirm);

                // The captcha picture is drawn on the device from the randomCode text in the
                // response.
                verifyIV.setImageBitmap(CaptchaBitmapUtils.createBitmap(code));

                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyDialog.dismiss();
                    }
                });

                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty answer keeps the dialog open and only shows a toast.
                        if (codeEd.getText().toString().equals("")) {
                            Toast.makeText(ChangePassActivity.this, "请填写图中验证码!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            checkVerifyCode(codeEd.getText().toString());
                        }
                    }
                });
            }

            @Override
            public String getUrl() {
                // Appends mobile to the captcha endpoint, so this depends on loadMobile having
                // already filled it.
                return ApiUrls.IMAGE_CODE_URL + mobile;
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(this);
    }

    /**
     * 验证图中验证码
     *
     * @param verifyCode
     */
    private void checkVerifyCode(final String verifyCode) {
        // Form request to the SMS endpoint carrying the loaded mobile and the captcha answer typed
        // in the dialog.
        new FormPostRequest() {

            @Override
            public String getUrl() {
                return ApiUrls.SEND_SMS_CODE_URL;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("verifyCode", verifyCode);
                return params;
            }

            @Override
            protected Context getContext() {
                return ChangePassActivity.this;
            }

            @Override
            protected void onResponse(String s) {
                if (s == null) {
                    return;
                }
                Common common = JSON.parseObject(s, Common.class);
                // On success the button countdown starts and the dialog closes; on failure the
                // dialog stays open with the same image, and the server's message is shown either
                // way.
                if (common.isSuccess()) {
                    startCountdown();
                    verifyDialog.dismiss();
                    Toast.makeText(ChangePassActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChangePassActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    /**
     * 开启定时器60s后才能获取验证码
     */
    private void startCountdown() {
        // Runs for 60000 ms with a tick each 1000 ms; the label shows whole seconds left, for
        // example 59990 ms remaining gives 59990 / 1000 = 59, shown as "59秒".
        new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                gainCodeButton.setText((millisUntilFinished / 1000) + "秒");
                // The button stays disabled for every tick, so no new captcha can be requested
                // until onFinish.
                gainCodeButton.setEnabled(false);
                gainCodeButton.setBackgroundResource(R.drawable.bg_identify_code_normal);
            }

            @Override
            public void onFinish() {
                // Re-enables the button and swaps the background once the full minute has passed.
                gainCodeButton.setText("重新获取验证码");
                gainCodeButton.setEnabled(true);
                gainCodeButton.setBackgroundResource(R.drawable.bg_identify_yellow_press);
            }
        }.start();
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        // All three values are trimmed, so surrounding spaces neither count toward the length
        // limits nor cause a mismatch between the two passwords.
        final String verifyCode = inputCodeEdit.getText().toString().trim(); //获取输入的手机验证码
        final String newPassword = newPassEdit.getText().toString().trim(); //获取新密码
        final String confirmPassword = againEdit.getText().toString().trim(); //获取再次输入的新密码

        // Checks run in this order and stop at the first failure, so only one toast is shown per
        // tap.
        if (verifyCode.equals("")) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (newPassword.equals("")) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Accepted lengths are 6 to 30 characters inclusive: "abc12" (5) is rejected here,
        // "abc123" (6) passes, and a 31-character password is rejected below.
        if (newPassword.length() < 6) {
            Toast.makeText(this, "您输入的新密码不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPassword.length() > 30) {
            Toast.makeText(this, "您输入的新密码不能多于30位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared after trimming, so "secret1 " and "secret1" count as equal.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "您两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        new FormPostRequest() {

            @Override
            public String getUrl() {
                String url = ApiUrls.RESET_PASSWORD_URL;
                Log.e("RESETPASSWORD", url);
                return url;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sends the mobile loaded from the profile rather than anything typed, along with
                // both password copies.
                params.put("mobile", mobile);
                params.put("verifyCode", verifyCode);
                params.put("password", newPassword);
                params.put("confirmPassword", confirmPassword);
                return params;
            }

            @Override
            protected Context getContext() {
                return ChangePassActivity.this;
            }


            @Override
            protected void onResponse(String s) {
                if (s == null) {
                    return;
                }
                ResetPassword resetPassword = JSON.parseObject(s, ResetPassword.class);
                // Success shows a fixed toast and closes the screen; failure keeps the form filled
                // and shows the server's message.
                if (resetPassword.isSuccess()) {
                    Toast.makeText(ChangePassActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ChangePassActivity.this, resetPassword.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
