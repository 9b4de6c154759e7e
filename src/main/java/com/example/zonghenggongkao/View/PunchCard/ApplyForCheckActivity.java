/*
 * Collects four fields (WeChat ID, RedNote link, make-up card dates, Weibo nickname) and posts
 * them as a form together with the card id. initPage reads CardId and status from the intent, and
 * for status 5 or 6 pre-fills three fields from extras. onClick checks that all four fields are
 * non-empty before submitCheck sends the request. A success response shows the server message and
 * closes the page. Touch dispatch hides the keyboard when a tap lands outside the focused
 * EditText.
 */
package com.example.zonghenggongkao.View.PunchCard;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.LogUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.FormPostRequest;

import java.util.HashMap;
import java.util.Map;

public class ApplyForCheckActivity extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private EditText edit_wechat;
    private EditText edit_redbookurl;
    private EditText edit_replenish;
    private EditText edit_sina;
    private ImageButton backButton;
    private TextView submitButton;
    /**
     * Read from the extra "CardId" with a capital C, defaulting to 0, and sent as a string such as
     * "0".
     */
    private int cardId;
    private int status;
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        edit_wechat = findViewById(R.id.edit_wechat);
        edit_wechat.setOnClickListener(this);
        edit_redbookurl = findViewById(R.id.edit_redbook_url);
        edit_redbookurl.setOnClickListener(this);
        edit_replenish = findViewById(R.id.edit_repaircard);
        edit_replenish.setOnClickListener(this);
        edit_sina = findViewById(R.id.edit_sina_name);
        edit_sina.setOnClickListener(this);
        submitButton = findViewById(R.id.tv_submit_check);
        submitButton.setOnClickListener(this);
    }

    /**
     * The fields are read and trimmed once, before the request is built, so edits made afterwards
     * do not change what is sent.
     */
    private void submitCheck() {
        final String wechat = edit_wechat.getText().toString().trim();
        final String redBook = edit_redbookurl.getText().toString().trim();
        final String replenish = edit_replenish.getText().toString().trim();
        final String weibo = edit_sina.getText().toString().trim();
       // The request sends itself once constructed.
       new FormPostRequest() {

           @Override
           protected void onResponse(String response) {
               // A null response leaves the page open with no message.
               if (response == null) {
                   return;
               }
               Common common = JSON.parseObject(response, Common.class);
               ToastUtils.show(context, common.getMessage());
               // The server message is toasted in both cases; the page only closes when the
               // response reports success.
               if (common.isSuccess()) {
                   finish();
               }
           }

           @Override
           protected Map<String, String> getParams() {
               // A new map is built on each call, with all values taken from the captured fields.
               Map<String, String> map = new HashMap<>();
               map.put("cardId", ""+cardId);
               map.put("wechat", wechat);
               map.put("redBook", redBook);
               map.put("replenish", replenish);
               map.put("weibo", weibo);
               return map;
           }

           @Override
           public String getUrl() {
               return ApiUrls.submitCheckUrl;
           }

           @Override
           protected Context getContext() {
               return context;
           }
       };
    }

    @Override
    protected void initExtras(Bundle extras) {

    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_for_check);
        initViews();
        // Read after initViews because the pre-fill below writes into the EditTexts.
        cardId = getIntent().getIntExtra("CardId",0);
        status = getIntent().getIntExtra("status",0);
        LogUtils.log("applyForCheck", cardId + "-" + status);
        // Only statuses 5 and 6 pre-fill, and the Weibo field is never pre-filled; a null or empty
        // extra leaves its field blank.
        if (status == 5 || status == 6) {
            String wechat = getIntent().getStringExtra("wechat");
            String redbook = getIntent().getStringExtra("redbook");
            String replenish = getIntent().getStringExtra("replenish");
            if (wechat != null && !wechat.equals("")){
                edit_wechat.setText(wechat);
            }
            if (redbook != null && !redbook.equals("")){
                edit_redbookurl.setText(redbook);
            }
            if (replenish != null && !replenish.equals("")){
                edit_replenish.setText(replenish);
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before the event is passed on, so v is the view that held focus before
        // this tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前得到焦点的View
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                // 收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v cannot be null here, because isOutsideEditText returns false for a null
                    // view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is still passed on after the keyboard is hidden, so the tapped view
            // still receives it.
            return super.dispatchTouchEvent(event);
        }
        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }
    /**
     * Compares the touch point with the view's window rectangle using strict bounds, so edge
     * pixels count as outside. Example: an EditText at (40,200) sized 300×80 contains the touch
     * only if 40<x<340 and 200<y<280. Returns false when the focused view is null or not an
     * EditText.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v !=null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_submit_check: {
                // Fields are checked in order and only the first empty one is reported; text that
                // is only spaces counts as empty after trim.
                if (edit_wechat.getText().toString().trim().equals("")) {
                    ToastUtils.show(ApplyForCheckActivity.this, "请填写微信号！");
                } else if (edit_redbookurl.getText().toString().trim().equals("")) {
                    ToastUtils.show(ApplyForCheckActivity.this, "请填写小红书链接！");
                } else if (edit_replenish.getText().toString().trim().equals("")) {
                    ToastUtils.show(ApplyForCheckActivity.this, "请填写无或补卡日期！");
                } else if (edit_sina.getText().toString().trim().equals("")) {
                    ToastUtils.show(ApplyForCheckActivity.this, "请填写您的微博昵称！");
                } else {
                    submitCheck();
                }
                break;
            }
        }
    }
}
