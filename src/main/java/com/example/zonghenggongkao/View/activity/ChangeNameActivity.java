/*
 * Lets the user change a nickname. onStart(Bundle) sets the layout, views and listeners. The save
 * click checks the trimmed name, then builds a form post whose only parameter is the nickname. On
 * a successful reply, the handler stores the name under two preference keys, returns it to the
 * caller with result code 10 and finishes. A back tap when resultStatus is "success" stores and
 * returns the same way; otherwise it only finishes.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.changeNickNameRequest;
import com.example.zonghenggongkao.Bean.changeNickNameRequestItem;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.FormPostRequest;

import java.util.HashMap;
import java.util.Map;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIcon;
    private EditText nameEdit;
    private TextView saveView;
    /**
     * Taken from AppPrefs only when a name passes validation on save; both are null before that.
     */
    private SharedPreferences userPrefs;

    private SharedPreferences namePrefs;

    private RelativeLayout rootLayout;
    private String resultStatus;
    private ImageView clearIcon;
    //保存成功后写入用户名并返回
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler comes from the default constructor, so it is bound to the looper of the
            // thread that created the activity, and these writes and the finish run there. commit
            // writes each preference synchronously before returning.
            userPrefs.edit().putString("userName",nameEdit.getText().toString()).commit();
            namePrefs.edit().putString("NAME", nameEdit.getText().toString()).commit();
            returnNameResult();
        }
    };

    /**
     * Left empty; this screen does its setup in onStart(Bundle).
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {

    }
    @Override
    protected void initData() {

    }
        /**
         * Wires the three clickable views to onClick and shows the clear icon only while the name
         * field has text.
         */
        private void bindListeners() {
        backIcon.setOnClickListener(this);
        saveView.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Puts the untrimmed name into the original intent under "NAME", sets result code 10 and
     * finishes. An empty name first shows a prompt.
     */
    private void returnNameResult() {
        Intent intent = getIntent();
        String name = nameEdit.getText().toString();
        intent.putExtra("NAME", name);
        if ("".equals(name)) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            finish();
        }
        Log.e("TAG", "etChangeName" + nameEdit.getText().toString());
        setResult(10, intent);
        finish();
    }

    private void initView() {
        backIcon = findViewById(R.id.iv_back);
        saveView = findViewById(R.id.tv_save_my);
        nameEdit = findViewById(R.id.et_change_name);
        rootLayout = findViewById(R.id.activity_change_name);
        clearIcon = findViewById(R.id.iv_delete_all);
    }

    //实现对中文和英文混合字符串长度的获取
    public static int getDisplayLength(String str){
        // Adds 2 for each character matching the range in the pattern and 1 for any other
        // character. For example, "a" gives 1 and "ab" gives 2.
        int count=0;
        for(int index=0;index<str.length();index++){
            String substring = str.substring(index ,  index + 1);
            //对中文或者全角字符占用两个字节计算
            if(substring.matches("[\u0391-\uFFE5]")){
                count+=2;
            }else {
                //其他字符占用一个字节计算
                count++;
            }
        }
        return count;

    }


    @Override
    protected void onStart(Bundle savedInstanceState) {
        // Phones are locked to portrait. Views are bound before listeners are attached, because
        // bindListeners uses those fields.
        if(!DeviceUtils.isTablet(this)){
            //固定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //页面内容填充
        setContentView(R.layout.activity_change_name);
        //初始化相关组件
        initView();
        //添加事件监听
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back icon: the name is stored and returned only when resultStatus equals "success";
            // otherwise the screen closes without setting a result.
            case R.id.iv_back:
                //如果存在保存成功,则写入后返回结果
                if("success".equals(resultStatus)){
                    userPrefs.edit().putString("userName",nameEdit.getText().toString()).commit();
                    namePrefs.edit().putString("NAME", nameEdit.getText().toString()).commit();
                    returnNameResult();

                }else {
                    //否则直接退出
                    finish();
                }
                break;
            case R.id.iv_delete_all:
                nameEdit.setText("");
                break;
            case R.id.tv_save_my:
                changeNickNameRequestItem item = new changeNickNameRequestItem();
                changeNickNameRequest request = new changeNickNameRequest();
                // Checks in order: empty trimmed name, trimmed length over 30, then display length
                // under 2. Each failure shows a toast and nothing is posted; for example "a" has
                // display length 1 and is refused.
                if ("".equals(nameEdit.getText().toString().trim())) {
                    Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
                }else if (nameEdit.getText().toString().trim().length() > 30) {
                    Toast.makeText(this, "字符长度范围为2-20", Toast.LENGTH_SHORT).show();
                }else if (getDisplayLength(nameEdit.getText().toString().trim())<2) {
                    Toast.makeText(this, "字符长度范围为2-20", Toast.LENGTH_SHORT).show();
                }else {
                    // The item and request objects are filled with the name, but the form post
                    // below sends only its own nickname parameter.
                    item.setName(nameEdit.getText().toString());
                    userPrefs = AppPrefs.getInstance().getUserPrefs();
                    namePrefs = AppPrefs.getInstance().getNamePrefs();
                    request.setChangeNickNameRequest(item);
                    //修改昵称的请求
                    new FormPostRequest() {

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            // The untrimmed text goes out, although the checks above used the
                            // trimmed text.
                            params.put("nickname",nameEdit.getText().toString());
                            return params;
                        }

                        @Override
                        protected void onSuccess(String content) {
                            Log.e("TAG", "netConfigUtils" + content);
                            // A null reply is ignored. A refused reply shows the server's message
                            // and keeps the screen open.
                            if(content ==null){
                                return;
                            }
                            Common common = JSON.parseObject(content, Common.class);
                            if(common.isSuccess()){
                                //提示保存成功,并退出当前页面
                                saveHandler.sendEmptyMessage(0);
                            }else {
                                Toast.makeText(ChangeNameActivity.this,common.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public String getUrl() {
                            String url = ApiUrls.CHANGE_NICKNAME;
                            Log.e("TAG", "netConfigUtils" + url);
                            return url;
                        }

                        @Override
                        protected Context getContext() {
                            return ChangeNameActivity.this.getActivityContext();
                        }
                    };
                }


                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
