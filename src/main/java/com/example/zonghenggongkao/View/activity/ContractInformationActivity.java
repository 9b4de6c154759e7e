/*
 * Collects a student's contract details on one form, keeps an unsent draft across visits, and
 * posts a completed form to the contract-submission endpoint. initView binds the widgets, reads
 * the contract id from the launching intent and refills the form from the SpUtils store, where
 * saveInfo writes a draft and clearSavedInfo resets it. Leaving through the back key or the back
 * button asks whether to keep the draft only when hasFormInput finds something entered. Submitting
 * runs validateAndSubmit, which stops at the first failed field with a tip, and otherwise hands a
 * filled ContractSubmitBean to submitContract, whose reply closes the screen on success.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.ContractSubmitBean;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.LiumRadioGroup;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.Utils.LogUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.FormPostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Form state lives only in the widgets until saveInfo copies it to the SpUtils keys "type",
 * "name", "gender" and the rest, which restoreInfo reads back with the same keys and the same code
 * numbers.
 */
public class ContractInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the activity itself and serves as the context for SpUtils, the dialog, toasts and the
     * request.
     */
    private Context context = this;

    private ImageButton backButton;
    /**
     * The nine agreement-type choices. saveInfo and validateAndSubmit find the checked one by its
     * label text, while restoreInfo checks one by field, so the code-to-field pairing in
     * restoreInfo has to agree with the label-to-code pairing in the other two.
     */
    private RadioButton supplementNoPassRefundRadio, admitRadio, disagreeRadio, rebatesRadio, supplementRadio, notSureRadio, bestNoPassRefundRadio, unbestNoPassRefundRadio, systemRebatesRadio;
    /**
     * hasFormInput and validateAndSubmit read children 0 to 8 by index, so this group needs at
     * least nine children, each a RadioButton, or the casts and isChecked calls fail.
     */
    private LiumRadioGroup typeGroup;
    private EditText nameEdit;
    private RadioButton boyRadio, girlRadio;
    /**
     * Follows the same index rule as the type group: children 0 and 1 are read directly, so at
     * least two RadioButton children are required.
     */
    private LiumRadioGroup genderGroup;
    private EditText ageEdit, phoneEdit, idNumberEdit, addressEdit, qqEdit, emailEdit, linkmanEdit, linkmanPhoneEdit, linkmanRelationshipEdit;
    private TextView submitView;
    /**
     * Comes from the "contractId" intent extra and is 0 when the extra is absent; it is used only
     * in the submission.
     */
    private int contractId;

    /**
     * Left empty; the contract id is read from the intent in initView rather than from this
     * bundle.
     */
    @Override
    protected void initData(Bundle jumpBundle) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * True once the text wraps past the maximum line count, meaning the field has content to
     * scroll; six lines against a maximum of four gives true.
     */
    private boolean isOverflowing(EditText editText) {
        return editText.getLineCount() > editText.getMaxLines();
    }

    /**
     * The order matters: the layout must be set before bindViews looks up views, and the views
     * must be bound and styled before restoreInfo fills them with the saved draft.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Phones are locked to portrait, while tablets keep whatever orientation the system
        // chooses.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_contract_information);
        bindViews();
        contractId = getIntent().getIntExtra("contractId", 0);
        setupViews();
        restoreInfo();
    }

    /**
     * Looks up every form widget by id; only the back button and the submit text get click
     * listeners, and both are routed to onClick.
     */
    private void bindViews() {
        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        supplementNoPassRefundRadio = findViewById(R.id.rb_supplement_no_pass_full_refund);
        admitRadio = findViewById(R.id.rb_admit);
        disagreeRadio = findViewById(R.id.rb_unagreement);
        systemRebatesRadio = findViewById(R.id.rb_system_rebates);
        rebatesRadio = findViewById(R.id.rb_rebates);
        supplementRadio = findViewById(R.id.rb_supplement);
        notSureRadio = findViewById(R.id.rb_not_sure);
        bestNoPassRefundRadio = findViewById(R.id.rb_best_nopass_fullywithdraw);
        unbestNoPassRefundRadio = findViewById(R.id.rb_unbest_nopass_fullywithdraw);
        typeGroup = findViewById(R.id.rg_type);
        nameEdit = findViewById(R.id.edit_name);
        boyRadio = findViewById(R.id.rb_boy);
        girlRadio = findViewById(R.id.rb_girl);
        genderGroup = findViewById(R.id.rg_sex);
        ageEdit = findViewById(R.id.edit_age);
        phoneEdit = findViewById(R.id.edit_phone);
        idNumberEdit = findViewById(R.id.edit_id_number);
        addressEdit = findViewById(R.id.edit_address);
        qqEdit = findViewById(R.id.edit_QQ);
        emailEdit = findViewById(R.id.edit_email);
        linkmanEdit = findViewById(R.id.edit_linkman);
        linkmanPhoneEdit = findViewById(R.id.edit_linkman_phone);
        linkmanRelationshipEdit = findViewById(R.id.edit_linkman_relationship);
        submitView = findViewById(R.id.tv_submit_information);
        submitView.setOnClickListener(this);

    }

    /**
     * A press that lands outside the focused EditText hides the soft keyboard before the event is
     * passed on, so tapping elsewhere ends typing without swallowing the tap.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // view is null when nothing has focus; isTouchOutsideEditText returns false then, so
            // view.getWindowToken is reached only for a focused EditText.
            if (isTouchOutsideEditText(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // The press still goes through the normal dispatch after the keyboard is hidden, so
            // the view under the finger receives it.
            return super.dispatchTouchEvent(ev);
        }
        // Events other than a press skip the keyboard check and go to the window first, falling
        // back to onTouchEvent when no view consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Gives all eleven radio buttons the same custom button drawable and lets the address field
     * scroll its own text.
     */
    void setupViews() {
        admitRadio.setButtonDrawable(R.drawable.information_radiobutton);
        supplementNoPassRefundRadio.setButtonDrawable(R.drawable.information_radiobutton);
        disagreeRadio.setButtonDrawable(R.drawable.information_radiobutton);
        rebatesRadio.setButtonDrawable(R.drawable.information_radiobutton);
        supplementRadio.setButtonDrawable(R.drawable.information_radiobutton);
        notSureRadio.setButtonDrawable(R.drawable.information_radiobutton);
        bestNoPassRefundRadio.setButtonDrawable(R.drawable.information_radiobutton);
        unbestNoPassRefundRadio.setButtonDrawable(R.drawable.information_radiobutton);
        systemRebatesRadio.setButtonDrawable(R.drawable.information_radiobutton);
        boyRadio.setButtonDrawable(R.drawable.information_radiobutton);
        girlRadio.setButtonDrawable(R.drawable.information_radiobutton);
        //此处解决输入框上下滑动时与父布局滑动冲突
        addressEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the address text overflows, the parent is told not to intercept the
                // gesture, so a vertical drag scrolls inside the field instead of the outer
                // layout; the flag is released on ACTION_UP, and returning false leaves the normal
                // EditText touch handling in place.
                if (v.getId() == R.id.edit_address && isOverflowing(addressEdit)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Compares the touch position with the view's rectangle in window coordinates. For an EditText
     * at (40, 200) sized 300 by 60, a touch is inside only when x is strictly between 40 and 340
     * and y strictly between 200 and 260, so a touch at exactly x = 40 counts as outside. A null
     * view or one that is not an EditText gives false, so no keyboard is hidden.
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] coordinates = new int[]{0, 0};
            view.getLocationInWindow(coordinates);
            float left = coordinates[0];
            float top = coordinates[1];
            float bottom = top + view.getHeight();
            float right = left + view.getWidth();
            boolean withinX = event.getX() > left && event.getX() < right;
            boolean withinY = event.getY() > top && event.getY() < bottom;
            return !withinX || !withinY;
        } else {
            return false;
        }
    }

    /**
     * The system back key follows the same rule as the on-screen back button: the draft question
     * appears only when something has been entered.
     */
    @Override
    public void onBackPressed() {
        if (hasFormInput()) {
            showKeepInfoDialog();
        } else {
            finish();
        }
    }

    /**
     * Both buttons close the dialog and then the activity; "保留" first saves the current fields as
     * the draft, while "不保留" first resets the stored draft to its empty defaults.
     */
    private void showKeepInfoDialog() {
        View dialogView = View.inflate(context, R.layout.msg_remove_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);
        TextView cancelView = dialogView.findViewById(R.id.tv_cancel);
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        TextView gotoView = dialogView.findViewById(R.id.tv_goto);
        titleView.setText("保留当前信息吗?");
        gotoView.setText("保留");
        cancelView.setText("不保留");
        gotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
                dialog.dismiss();
                finish();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSavedInfo();
                dialog.dismiss();
                finish();
            }
        });
        // The width is changed after show, once the dialog's window attributes are in use; on a
        // display 1080 pixels wide the dialog becomes 864 pixels wide.
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度为屏幕宽度的80%
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Writes back the same defaults restoreInfo uses for a missing key, 0 for the two codes and
     * empty text for the rest, so the next visit starts with a blank form.
     */
    private void clearSavedInfo() {
        SpUtils.put(context, "type", 0);
        SpUtils.put(context, "name", "");
        SpUtils.put(context, "gender", 0);
        SpUtils.put(context, "age", "");
        SpUtils.put(context, "mobile", "");
        SpUtils.put(context, "idCard", "");
        SpUtils.put(context, "address", "");
        SpUtils.put(context, "email", "");
        SpUtils.put(context, "qq", "");
        SpUtils.put(context, "emergencyPerson", "");
        SpUtils.put(context, "emergencyMobile", "");
        SpUtils.put(context, "emergencyRelationship", "");
    }

    /**
     * Stores each text field trimmed, and the checked type and gender as codes. A label must match
     * exactly, leading space included; when no button is checked, or the checked label matches
     * none of the cases, no code is written and the stored "type" or "gender" keeps its earlier
     * value.
     */
    private void saveInfo() {
        for (int i = 0; i < typeGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) typeGroup.getChildAt(i);
            String text = radioButton.getText().toString();
            if (radioButton.isChecked()) {
                // Type codes run from 1 to 9 in the order of these label checks, and restoreInfo
                // and validateAndSubmit use the same numbering.
                if (text.equals(" 非协议")) {
                    SpUtils.put(context, "type", 1);
                } else if (text.equals(" 部分退款")) {
                    SpUtils.put(context, "type", 2);
                } else if (text.equals(" 先交后补(有条件)")) {
                    SpUtils.put(context, "type", 3);
                } else if (text.equals(" 状元不过全退(有条件)")) {
                    SpUtils.put(context, "type", 4);
                } else if (text.equals(" 非状元不过全退(有条件)")) {
                    SpUtils.put(context, "type", 5);
                } else if (text.equals(" 不确定")) {
                    SpUtils.put(context, "type", 6);
                } else if (text.equals(" 录取补交")) {
                    SpUtils.put(context, "type", 7);
                }else if (text.equals(" 先交后补不过全退")) {
                    SpUtils.put(context, "type", 8);
                }else if (text.equals(" 系统班部分退款")) {
                    SpUtils.put(context, "type", 9);
                }
            }
        }
        SpUtils.put(context, "name", nameEdit.getText().toString().trim());
        for (int i = 0; i < genderGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) genderGroup.getChildAt(i);
            String text = radioButton.getText().toString();
            if (radioButton.isChecked()) {
                // The gender code is 1 for "男" and 2 for "女", matching restoreInfo.
                if (text.equals("男")) {
                    SpUtils.put(context, "gender", 1);
                } else if (text.equals("女")) {
                    SpUtils.put(context, "gender", 2);
                }
            }
        }
        SpUtils.put(context, "age", ageEdit.getText().toString().trim());
        SpUtils.put(context, "mobile", phoneEdit.getText().toString().trim());
        SpUtils.put(context, "idCard", idNumberEdit.getText().toString().trim());
        SpUtils.put(context, "address", addressEdit.getText().toString().trim());
        SpUtils.put(context, "email", emailEdit.getText().toString().trim());
        SpUtils.put(context, "qq", qqEdit.getText().toString().trim());
        SpUtils.put(context, "emergencyPerson", linkmanEdit.getText().toString().trim());
        SpUtils.put(context, "emergencyMobile", linkmanPhoneEdit.getText().toString().trim());
        SpUtils.put(context, "emergencyRelationship", linkmanRelationshipEdit.getText().toString().trim());
    }

    /**
     * 表单中是否已有任何选择或填写的内容
     */
    private boolean hasFormInput() {
        // Returns false only when none of the nine type buttons is checked, the trimmed name is
        // empty, neither gender is checked and every other trimmed field is empty; any single
        // entry makes it true. A field holding only whitespace counts as empty.
        RadioButton radioButton1 = (RadioButton) typeGroup.getChildAt(0);
        RadioButton radioButton2 = (RadioButton) typeGroup.getChildAt(1);
        RadioButton radioButton3 = (RadioButton) typeGroup.getChildAt(2);
        RadioButton radioButton4 = (RadioButton) typeGroup.getChildAt(3);
        RadioButton radioButton5 = (RadioButton) typeGroup.getChildAt(4);
        RadioButton radioButton6 = (RadioButton) typeGroup.getChildAt(5);
        RadioButton radioButton7 = (RadioButton) typeGroup.getChildAt(6);
        RadioButton radioButton8 = (RadioButton) typeGroup.getChildAt(7);
        RadioButton radioButton9 = (RadioButton) typeGroup.getChildAt(8);

        if (!radioButton1.isChecked()
                && !radioButton2.isChecked()
                && !radioButton3.isChecked()
                && !radioButton4.isChecked()
                && !radioButton5.isChecked()
                && !radioButton6.isChecked()
                && !radioButton7.isChecked()
                && !radioButton8.isChecked()
                && !radioButton9.isChecked()
                && "".equals(nameEdit.getText().toString().trim())
                && "".equals(nameEdit.getText().toString().trim())) {
            RadioButton genderButton1 = (RadioButton) genderGroup.getChildAt(0);
            RadioButton genderButton2 = (RadioButton) genderGroup.getChildAt(1);
            if (!genderButton1.isChecked()
                    && !genderButton2.isChecked()
                    && "".equals(ageEdit.getText().toString().trim())
                    && "".equals(phoneEdit.getText().toString().trim())
                    && "".equals(idNumberEdit.getText().toString().trim())
                    && "".equals(addressEdit.getText().toString().trim())
                    && "".equals(qqEdit.getText().toString().trim())
                    && "".equals(emailEdit.getText().toString().trim())
                    && "".equals(linkmanEdit.getText().toString().trim())
                    && "".equals(linkmanPhoneEdit.getText().toString().trim())
                    && "".equals(linkmanRelationshipEdit.getText().toString().trim())) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Missing keys fall back to 0 or empty text. Codes 1 to 9 check the matching type button and 1
     * or 2 the matching gender button; 0 or any other value checks nothing. The casts expect what
     * saveInfo and clearSavedInfo wrote: an int for the two codes and a String for every text key.
     */
    private void restoreInfo() {
        int type = (int) SpUtils.get(context, "type", 0);
        if (type != 0) {
            if (type == 1) {
                disagreeRadio.setChecked(true);
            } else if (type == 2) {
                rebatesRadio.setChecked(true);
            } else if (type == 3) {
                supplementRadio.setChecked(true);
            } else if (type == 4) {
                bestNoPassRefundRadio.setChecked(true);
            } else if (type == 5) {
                unbestNoPassRefundRadio.setChecked(true);
            } else if (type == 6) {
                notSureRadio.setChecked(true);
            } else if (type == 7) {
                admitRadio.setChecked(true);
            } else if (type == 8) {
                supplementNoPassRefundRadio.setChecked(true);
            }else if (type == 9) {
                systemRebatesRadio.setChecked(true);
            }
        }
        nameEdit.setText((String) SpUtils.get(context, "name", ""));
        int gender = (int) SpUtils.get(context, "gender", 0);
        if (gender != 0) {
            if (gender == 1) {
                boyRadio.setChecked(true);
            } else if (gender == 2) {
                girlRadio.setChecked(true);
            }
        }
        ageEdit.setText((String) SpUtils.get(context, "age", ""));
        phoneEdit.setText((String) SpUtils.get(context, "mobile", ""));
        idNumberEdit.setText((String) SpUtils.get(context, "idCard", ""));
        addressEdit.setText((String) SpUtils.get(context, "address", ""));
        emailEdit.setText((String) SpUtils.get(context, "email", ""));
        qqEdit.setText((String) SpUtils.get(context, "qq", ""));
        linkmanEdit.setText((String) SpUtils.get(context, "emergencyPerson", ""));
        linkmanPhoneEdit.setText((String) SpUtils.get(context, "emergencyMobile", ""));
        linkmanRelationshipEdit.setText((String) SpUtils.get(context, "emergencyRelationship", ""));
    }

    /**
     * The back button logs the hasFormInput result and then behaves like onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                boolean contractInformationStatus = hasFormInput();
                LogUtils.log("ContractInformationStatus", contractInformationStatus + "--");
                if (contractInformationStatus) {
                    showKeepInfoDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tv_submit_information:
                validateAndSubmit();
                break;
        }
    }

    /**
     * Builds an anonymous FormPostRequest whose overrides supply the endpoint, the form fields,
     * the context and the handling of the reply; nothing else is done here.
     */
    private void submitContract(final ContractSubmitBean submitBean) {
        new FormPostRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.SUBMIT_CONTRACT;
            }

            @Override
            protected Map<String, String> getParams() {
                // Numbers become text by string concatenation, so age 25 is sent as "25" and type
                // code 3 as "3"; the keys match the draft keys in SpUtils, plus "contractId".
                Map<String, String> params = new HashMap<>();
                params.put("contractId", submitBean.getContractId() + "");
                params.put("type", submitBean.getType() + "");
                params.put("name", submitBean.getName());
                params.put("gender", submitBean.getGender() + "");
                params.put("age", submitBean.getAge() + "");
                params.put("mobile", submitBean.getMobile());
                params.put("idCard", submitBean.getIdCard());
                params.put("address", submitBean.getAddress());
                params.put("qq", submitBean.getQQ());
                params.put("email", submitBean.getEmail());
                params.put("emergencyPerson", submitBean.getEmergencyPerson());
                params.put("emergencyMobile", submitBean.getEmergencyMobile());
                params.put("emergencyRelationship", submitBean.getEmergencyRelationship());
                return params;
            }

            @Override protected Context getContext() {
                return context;
            }

            // A null reply is ignored without a message. Otherwise the reply is parsed as JSON
            // into Common and its message is shown either way, but only a success closes the
            // activity, so after a failure the form stays filled for correction.
            @Override
            protected void onResult(String result) {
                if (result == null) {
                    return;
                }
                Common common = JSON.parseObject(result, Common.class);
                ToastUtils.showMessage(context, common.getMessage());
                if (common.isSuccess()) {
                    ContractInformationActivity.this.finish();
                }
            }
        };
    }

    /**
     * Checks fields top to bottom and stops at the first problem with a tip and without sending;
     * the order is type, name, gender, age, phone, ID number, address, QQ, email, contact name,
     * contact phone and contact relationship. Only a form that passes every check gets the
     * contract id and is submitted.
     */
    private void validateAndSubmit() {
        ContractSubmitBean submitBean = new ContractSubmitBean();
        // Turns the checked label into the same type code saveInfo uses; a label matching none of
        // the cases makes no setType call, and the index check below still passes it.
        for (int i = 0; i < typeGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) typeGroup.getChildAt(i);
            String text = radioButton.getText().toString();
            if (radioButton.isChecked()) {
                if (text.equals(" 非协议")) {
                    submitBean.setType(1);
                } else if (text.equals(" 部分退款")) {
                    submitBean.setType(2);
                } else if (text.equals(" 先交后补(有条件)")) {
                    submitBean.setType(3);
                } else if (text.equals(" 状元不过全退(有条件)")) {
                    submitBean.setType(4);
                } else if (text.equals(" 非状元不过全退(有条件)")) {
                    submitBean.setType(5);
                } else if (text.equals(" 不确定")) {
                    submitBean.setType(6);
                } else if (text.equals(" 录取补交")) {
                    submitBean.setType(7);
                }else if (text.equals(" 先交后补不过全退")) {
                    submitBean.setType(8);
                }else if (text.equals(" 系统班部分退款")) {
                    submitBean.setType(9);
                }
            }
        }
        RadioButton radioButton1 = (RadioButton) typeGroup.getChildAt(0);
        RadioButton radioButton2 = (RadioButton) typeGroup.getChildAt(1);
        RadioButton radioButton3 = (RadioButton) typeGroup.getChildAt(2);
        RadioButton radioButton4 = (RadioButton) typeGroup.getChildAt(3);
        RadioButton radioButton5 = (RadioButton) typeGroup.getChildAt(4);
        RadioButton radioButton6 = (RadioButton) typeGroup.getChildAt(5);
        RadioButton radioButton7 = (RadioButton) typeGroup.getChildAt(6);
        RadioButton radioButton8 = (RadioButton) typeGroup.getChildAt(7);
        RadioButton radioButton9 = (RadioButton) typeGroup.getChildAt(8);
        // A type button must be checked; this is tested by index over the first nine children,
        // separately from the label matching above.
        if (!radioButton1.isChecked()
                && !radioButton2.isChecked()
                && !radioButton3.isChecked()
                && !radioButton4.isChecked()
                && !radioButton5.isChecked()
                && !radioButton6.isChecked()
                && !radioButton7.isChecked()
                && !radioButton8.isChecked()
                && !radioButton9.isChecked()) {
            ToastUtils.showTip(context, "请选择协议类型");
            return;
        }
        if ("".equals(nameEdit.getText().toString().trim())) {
            ToastUtils.showTip(context, "请填写姓名");
            return;
        }
        // The name is stored trimmed, unlike the later text fields, which are stored as typed.
        submitBean.setName(nameEdit.getText().toString().trim());
        for (int i = 0; i < genderGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) genderGroup.getChildAt(i);
            String text = radioButton.getText().toString();
            if (radioButton.isChecked()) {
                if (text.equals("男")) {
                    submitBean.setGender(1);
                } else if (text.equals("女")) {
                    submitBean.setGender(2);
                }
            }
        }
        // Gender is required; the code set above is 1 or 2, decided by label.
        RadioButton genderButton1 = (RadioButton) genderGroup.getChildAt(0);
        RadioButton genderButton2 = (RadioButton) genderGroup.getChildAt(1);
        if (!genderButton1.isChecked() && !genderButton2.isChecked()) {
            ToastUtils.showTip(context, "请选择性别");
            return;
        }
        if ("".equals(ageEdit.getText().toString().trim())) {
            ToastUtils.showTip(context, "请填写年龄");
            return;
        }
        if (ageEdit.getText().length() < 2){
            ToastUtils.showTip(context, "请填写年龄");
            return;
        }
        // The untrimmed text is parsed, so surrounding spaces, a non-numeric age or one past int
        // range show the same tip. The length check above means a single-digit age such as "9" is
        // refused.
        try {
            submitBean.setAge(Integer.parseInt(ageEdit.getText().toString()));
        } catch (NumberFormatException e) {
            ToastUtils.showTip(context, "请填写年龄");
            return;
        }
        // This non-empty check must come first, because charAt(0) below would throw on an empty or
        // all-space number.
        if ("".equals(phoneEdit.getText().toString().trim())) {
            ToastUtils.showTip(context, "请填写电话");
            return;
        }
        // Only the first character is read; a leading non-digit gives -1 and is rejected.
        // The phone must start with 1 and be at least 11 characters, so "13800000000" passes and
        // "23800000000" or "1380000" are rejected.
        int phoneFirstDigit = Character.digit(phoneEdit.getText().toString().trim().charAt(0), 10);
        // The length is measured on the untrimmed text while the first digit comes from the
        // trimmed text, so "1380000000 " (ten digits and a trailing space) has length 11 and
        // passes.
        if (phoneEdit.getText().length() >= 11) {
            if (phoneFirstDigit == 1) {
                // The phone is stored as typed, without trimming.
                submitBean.setMobile(phoneEdit.getText().toString());
                if ("".equals(idNumberEdit.getText().toString().trim())) {
                    ToastUtils.showTip(context, "请填写身份证号");
                    return;
                }

                // This is only a minimum length: 18 or more characters pass, spaces included, and
                // no digit or checksum test is made.
                if (idNumberEdit.getText().length() < 18){
                    ToastUtils.showTip(context, "请检查身份证号");
                    return;
                }
                submitBean.setIdCard(idNumberEdit.getText().toString());
                if ("".equals(addressEdit.getText().toString().trim())) {
                    ToastUtils.showTip(context, "请填写住址");
                    return;
                }
                submitBean.setAddress(addressEdit.getText().toString());
                if ("".equals(qqEdit.getText().toString().trim())) {
                    ToastUtils.showTip(context, "请填写QQ");
                    return;
                }
                submitBean.setQQ(qqEdit.getText().toString());
                if ("".equals(emailEdit.getText().toString().trim())) {
                    ToastUtils.showTip(context, "请填写电子邮件");
                    return;
                }
                if (!emailEdit.getText().toString().contains("@") || !emailEdit.getText().toString().contains(".")) {
                    ToastUtils.showTip(context, "请检查电子邮件");
                    return;
                }
                submitBean.setEmail(emailEdit.getText().toString());
                if ("".equals(linkmanEdit.getText().toString().trim())) {
                    ToastUtils.showTip(context, "请填写紧急联系人");
                    return;
                }
                submitBean.setEmergencyPerson(linkmanEdit.getText().toString());
                if ("".equals(linkmanPhoneEdit.getText().toString().trim())) {
                    ToastUtils.showTip(context, "请填写紧急联系人电话");
                    return;
                }
                // Same rule as the main phone: a leading non-digit is rejected, and the number
                // must start with 1 and be at least 11 characters long.
                int linkmanPhoneFirstDigit = Character.digit(linkmanPhoneEdit.getText().toString().trim().charAt(0), 10);
                // Failing either the length test or the leading-1 test shows the same tip about
                // the contact's phone.
                if (linkmanPhoneEdit.getText().length() >= 11) {
                    if (linkmanPhoneFirstDigit == 1) {
                        submitBean.setEmergencyMobile(linkmanPhoneEdit.getText().toString());
                        if ("".equals(linkmanRelationshipEdit.getText().toString().trim())) {
                            ToastUtils.showTip(context, "请填写紧急联系人关系");
                            return;
                        }
                        submitBean.setEmergencyRelationship(linkmanRelationshipEdit.getText().toString());
                    } else {
                        ToastUtils.showTip(context, "请检查紧急联系人的电话");
                        return;
                    }
                }else {
                    ToastUtils.showTip(context, "请检查紧急联系人的电话");
                    return;
                }
            } else {
                ToastUtils.showTip(context, "请检查填写的电话");
                return;
            }
        }else {
            ToastUtils.showTip(context, "请检查填写的电话");
            return;
        }
        // The contract id is set last, just before submission; if the screen was opened without
        // the extra, 0 is sent.
        submitBean.setContractId(contractId);
        submitContract(submitBean);
    }
}
