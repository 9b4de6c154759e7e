/*
 * Binds a new mobile number to the account. The user types the number, an image captcha for it is
 * fetched and shown in a dialog, and the captcha answer leads to an SMS code request that, on
 * success, starts a 60-second timer on the send button. Save checks that both the number and the
 * SMS code are filled, then builds a form request to the change-phone endpoint. On success it
 * hands the number back to the calling screen under the extra "PHONE" with result code 20 and
 * closes. initViews wires the click and text listeners only after initView has looked up the
 * views.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.login.verifyCodeRequest;
import com.example.zonghenggongkao.Bean.login.verifyCodeRequestItem;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.ButtonCountDownTimer;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.View.PunchCard.utils.CaptchaBitmapUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;
import com.example.zonghenggongkao.network.request.FormPostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号
 */

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    //各类控件
    private EditText phoneEdit;
    private LinearLayout phoneLayout;
    private EditText authEdit;
    private Button authButton;
    private ImageView backButton;
    private ImageView deleteAllButton;
    private TextView saveButton;
    private RelativeLayout rootLayout;
    /**
     * Replaced each time a captcha response arrives; sendSmsCode dismisses whichever dialog is
     * current once the SMS request succeeds.
     */
    private AlertDialog verifyDialog;//图片验证码

    //设置屏幕方向并加载布局
    @Override
    protected void initLayout(Bundle bundle) {
        // Only phones are locked to portrait; tablets keep whatever orientation the system
        // chooses.
        if(!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置竖屏显示
        }
        setContentView(R.layout.activity_change_phone);
    }

    //对于各种控件的实例化
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Order matters: bindListeners sets listeners on the fields found by initView, so swapping
        // these calls would use fields that are still null.
        initView();
        bindListeners();
    }

    @Override
    protected void loadData() {
    }

    //初始化各种控件
    private void initView() {
        backButton = findViewById(R.id.iv_back);
        deleteAllButton = findViewById(R.id.iv_delete_all);
        saveButton = findViewById(R.id.tv_save_my);
        phoneEdit = findViewById(R.id.et_phone);
        authButton = findViewById(R.id.btn_post_auth);
        phoneLayout = findViewById(R.id.ll_phone);
        authEdit = findViewById(R.id.et_auth);
        // The SMS code field uses the phone keypad, which offers digits directly.
        authEdit.setInputType(InputType.TYPE_CLASS_PHONE);   //验证码使用电话号码键盘输入
        rootLayout = findViewById(R.id.activity_change_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_post_auth:        //发送验证码
                // Checks the raw text for emptiness, while the number passed on to the captcha
                // request is trimmed.
                if(phoneEdit.getText().toString().isEmpty()){ //是否为空
                    Toast.makeText(ChangePhoneActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else {
                    showCaptchaDialog(phoneEdit.getText().toString().trim());
                }
                break;

            case R.id.tv_save_my:           //保存已输入的手机号、验证码，然后重新跳回上一级界面
                // Checks the number first, then the SMS code, and shows one toast for the first
                // empty field.
                if(phoneEdit.getText().toString().isEmpty()){
                    Toast.makeText(ChangePhoneActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if(authEdit.getText().toString().isEmpty()){
                    Toast.makeText(ChangePhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    /**
                     * 重新跳转
                     */

                        new FormPostRequest() {

                        @Override
                        public String getUrl() {
                            return ApiUrls.CHANGE_PHONE_URL;
                        }

                        @Override
                        protected Map<String, String> getParams() {

                            Map<String,String> params = new HashMap<>();
                            // Both values are read from the fields when the request builds its
                            // parameters, and both are trimmed.
                            params.put("mobile", phoneEdit.getText().toString().trim());
                            params.put("verifyCode",authEdit.getText().toString().trim());
                            return params;
                        }

                        @Override
                        protected Context getContext() {
                            return ChangePhoneActivity.this.getActivityContext();
                        }

                        @Override
                        protected void onResponse(String response) {
                            if (response == null) {
                                return;
                            }
                            // The server message is only shown on failure; on success the screen
                            // closes silently.
                            Common common = JSON.parseObject(response, Common.class);
                            String message = common.getMessage();

                            if (common.isSuccess()) {
                                // Reuses the intent that started this screen as the result data,
                                // adding the number as typed, without trimming, unlike the value
                                // sent in the request.
                                Intent intent = getIntent();
                                String phone = phoneEdit.getText().toString();
                                if (phone == null) {
                                    return;
                                }
                                intent.putExtra("PHONE", phone);
                                // The caller has to check for result code 20 to pick up the new
                                // number.
                                setResult(20, intent);
                                finish();
                            } else {
                                Toast.makeText(ChangePhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                            }


                        }
                    };
                }
                break;

            case R.id.iv_delete_all:        //重写删掉输入的内容
                // Clearing the field fires the watcher below, which then hides this button.
                authEdit.setText("");
            default:break;
        }
    }

    /**
     * 文本发生改变对应的响应
     */
    private void bindListeners() {
        // The back button is forced visible here regardless of its layout setting.
        backButton.setVisibility(View.VISIBLE);
        authButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);

        // Shows the clear button only while the SMS code field holds text, so it disappears again
        // once emptied.
        authEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {   //编辑框内有内容时显示删除按钮，否则隐藏
                if(s.toString().equals("")) {
                    deleteAllButton.setVisibility(View.GONE);
                } else {
                    deleteAllButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 展示验证码弹窗
     * @param mobile:用户输入的电话号
     */
    private void showCaptchaDialog(final String mobile) {
        // Fetches the image captcha for the trimmed number given by onClick.
        new BaseHttpRequest("get") {

            @Override
            protected void onResponse(String s) {
                if (s == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(s);
                String message = jsonObject.getString("msg");
                String code = jsonObject.getString("randomCode");


                // Any msg other than "success" shows a retry toast and no dialog is built.
                if (!message.equals("success")) {
                    Toast.makeText(ChangePhoneActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(ChangePhoneActivity.this, R.style.dialog_soft_input);
                verifyDialog = builder.create();
                //获取视图
                View view = View.inflate(ChangePhoneActivity.this, R.layout.verify_code_popwindow, null);
                verifyDialog.setView(view);
                // Not cancelable, so the back key and outside taps do not close it; only the
                // cancel button or a successful SMS request in sendSmsCode dismisses it.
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
                            Toast.makeText(ChangePhoneActivity.this, "请填写图中验证码!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            sendSmsCode(codeEd.getText().toString());
                        }
                    }
                });
            }

            @Override
            public String getUrl() {
                return ApiUrls.IMAGE_CODE_URL + mobile;
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(this);
    }

    /**
     * 点击确定 执行发送短信验证码的操作
     * @param verifyCode:验证码
     */
    private void sendSmsCode(final String verifyCode) {
        verifyCodeRequest verifyRequestInfo = new verifyCodeRequest();//验证码请求信息封装类
        verifyCodeRequestItem item = new verifyCodeRequestItem();//电话
        item.setMobile(phoneEdit.getText().toString());
        verifyRequestInfo.setVerifyCodeRequest(item);//请求信息类

        new FormPostRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.SEND_SMS_CODE_URL;
            }
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                // Reads the number field again rather than reusing the value given to
                // showCaptchaDialog; both are the trimmed text of the same field.
                params.put("mobile", phoneEdit.getText().toString().trim());
                params.put("verifyCode", verifyCode);
                return params;
            }

            @Override
            protected Context getContext() {
                return ChangePhoneActivity.this;
            }

            @Override
            protected void onResponse(String s) {
                if (s == null) {
                    return;
                }
                Common common = JSON.parseObject(s, Common.class);
                // On success the send button timer starts with 60000 ms total and 1000 ms steps,
                // and the dialog closes; on failure the dialog stays open with the same image, and
                // the server's message is shown either way.
                if (common.isSuccess()) {
                    new ButtonCountDownTimer(authButton, 60000, 1000).start();
                    verifyDialog.dismiss();
                    Toast.makeText(ChangePhoneActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChangePhoneActivity.this, common.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }
}
