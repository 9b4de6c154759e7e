/*
 * Drives the account screens reached from the main screen's "mine" tab against the test server
 * that Backend runs, as a user registered fresh before each test. The user field is the server's
 * own record of that user, so the tests check what the app sent by reading it, and shape replies
 * by editing it. Helpers open a screen from a tapped row, fetch an SMS code through the captcha
 * dialog, hand a finished screen's result back to the main screen, and try a password login.
 * Replies arrive on the main looper, so steps that wait on the network go through Backend.await or
 * settle, and taps guarded against fast clicks go through Backend.tap.
 */
package com.example.zonghenggongkao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.Address;
import com.example.zonghenggongkao.View.activity.AgreeActivity;
import com.example.zonghenggongkao.View.activity.ChangeGoodsActivity;
import com.example.zonghenggongkao.View.activity.ChangeNameActivity;
import com.example.zonghenggongkao.View.activity.ChangePassActivity;
import com.example.zonghenggongkao.View.activity.ChangePhoneActivity;
import com.example.zonghenggongkao.View.activity.ContractInformationActivity;
import com.example.zonghenggongkao.View.activity.LoginActivity;
import com.example.zonghenggongkao.View.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.example.zonghenggongkao.MainActivityTest.dialog;
import static com.example.zonghenggongkao.Backend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings from the "mine" tab, against the backend stand-in, as a user the test registered. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * The mobile the fresh user registered with, used again for SMS codes and logins.
     */
    private String mobile;
    private JSONObject user;
    private ActivityController<MainActivity> main;

    @Before
    public void login() {
        MainActivityTest.settleEarlierTests();
        // The record is the server's live map entry, so changes the app makes appear on it without
        // another request.
        user = Backend.server().users.get(mobile = Backend.login("secret1"));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The "mine" tab is opened and its requests settled before any test starts, so rows and
        // lists are filled.
        main.get().findViewById(R.id.rela_mine).performClick();
        settle();
    }

    /** Taps a row of the "mine" tab and opens the screen it starts. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        main.get().findViewById(row).performClick();
        // The started intent is checked to name the wanted screen and then used to build it, so
        // the screen gets the same extras.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void assertToastOnce(String text) {
        // Exactly one toast since the last reset, then a reset so the next check counts from zero.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /** Asks for an SMS code through the captcha dialog; answers the code the stand-in sent. */
    private static String smsCode(Activity screen, int button, String to) {
        // tap advances the looper two seconds first; the captcha dialog is found by its "取消"
        // (Cancel) button.
        Backend.tap(screen.findViewById(button));
        Backend.await(() -> dialog("取消") != null);
        Dialog captcha = dialog("取消");
        ((EditText) captcha.findViewById(R.id.edit_code)).setText(Backend.server().captchas.get(to));
        captcha.findViewById(R.id.tv_comfirm).performClick();
        // Done once the server holds an SMS code for that mobile and the app has shown a toast,
        // which is then cleared.
        Backend.await(() -> Backend.server().codes.containsKey(to) && ShadowToast.shownToastCount() > 0);
        ShadowToast.reset();
        return Backend.server().codes.get(to);
    }

    private static boolean logsIn(String mobile, String password) {
        // Clearing the stored token makes this a real password login rather than a restored
        // session.
        RuntimeEnvironment.getApplication().getSharedPreferences("auth", 0).edit().clear().commit();
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_mobile, mobile);
        type(login, R.id.txt_password, password);
        Backend.tap(login.findViewById(R.id.btn_login));
        Backend.await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        // True only when the login screen started another screen; a refused login shows a toast
        // instead.
        return shadowOf(login).peekNextStartedActivity() != null;
    }

    private void returnTo(Activity screen) {
        // The result code and intent the screen set are delivered to the main screen as the answer
        // to the screen it last started for a result.
        Backend.await(screen::isFinishing);
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void nicknameChangeShowsInMyFragment() {
        ChangeNameActivity screen = open(R.id.tv_my_name, ChangeNameActivity.class);
        screen.findViewById(R.id.tv_save_my).performClick();
        // Saving an empty name only shows "请输入昵称" (enter a nickname).
        assertToastOnce("请输入昵称");
        type(screen, R.id.et_change_name, "新昵称");
        screen.findViewById(R.id.tv_save_my).performClick();
        returnTo(screen);
        assertEquals("新昵称", ((TextView) main.get().findViewById(R.id.tv_my_name)).getText().toString());
        // Both the main screen's label and the server record carry the new name.
        assertEquals("新昵称", user.getString("nickname"));
    }

    @Test
    public void passwordResetLetsTheUserLogInWithTheNewPassword() throws InterruptedException {
        ChangePassActivity screen = open(R.id.tv_my_pass, ChangePassActivity.class);
        // The masked phone appears only after the user's details are loaded, so the SMS request
        // below has a mobile to use.
        Backend.await(() -> ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString().contains("****"));
        type(screen, R.id.et_inputcode, smsCode(screen, R.id.tv_gaincode, mobile));
        type(screen, R.id.et_newpass, "newpass9");
        type(screen, R.id.et_again, "newpass8");
        Backend.tap(screen.findViewById(R.id.tv_save_my));
        // Different passwords are refused locally with a toast.
        assertToastOnce("您两次输入的密码不一致");
        type(screen, R.id.et_again, "newpass9");
        // Over a second of real time, not the looper clock that tap advances, passes between the
        // two saves.
        Thread.sleep(1100);
        Backend.tap(screen.findViewById(R.id.tv_save_my));
        Backend.await(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password proves the server changed it.
        assertTrue(logsIn(mobile, "newpass9"));
    }

    @Test
    public void phoneChangeLogsInWithTheNewMobile() {
        ChangePhoneActivity screen = open(R.id.tv_my_phone, ChangePhoneActivity.class);
        screen.findViewById(R.id.btn_post_auth).performClick();
        // Asking for a code with no mobile typed only shows "请填写手机号" (fill in the phone number).
        assertToastOnce("请填写手机号");
        String newMobile = Backend.newMobile();
        type(screen, R.id.et_phone, newMobile);
        type(screen, R.id.et_auth, smsCode(screen, R.id.btn_post_auth, newMobile));
        screen.findViewById(R.id.tv_save_my).performClick();
        returnTo(screen);
        assertEquals(newMobile, ((TextView) main.get().findViewById(R.id.tv_my_phone)).getText().toString());
        // The old password logs in with the new mobile, so only the mobile changed.
        assertTrue(logsIn(newMobile, "secret1"));
    }

    @Test
    public void addressIsAddedEditedAndDeleted() {
        ChangeGoodsActivity add = open(R.id.tv_add_address, ChangeGoodsActivity.class);
        settle();
        type(add, R.id.tv_my_name, "张三");
        type(add, R.id.ev_my_number, "1380000000");
        type(add, R.id.et_my_qq, "12345");
        type(add, R.id.ev_my_ads_details, "香港中路1号");
        add.findViewById(R.id.tv_save_my).performClick();
        // A 10-digit phone is refused with a toast before anything is sent.
        assertToastOnce("请填写正确的电话");
        type(add, R.id.ev_my_number, "13800000000");
        add.findViewById(R.id.btn_my_ads).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Row 1, row 1, row 0 of the province, city and district columns give the region asserted
        // below.
        int[] picks = {1, 1, 0};
        for (int level = 0; level < 3; level++) {
            // The picker's three ListViews are reached by position: content, its first child, that
            // child's second child, then the column.
            ListView column = (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(level);
            column.performItemClick(null, picks[level], picks[level]);
        }
        MainActivityTest.find(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("山东省青岛市市南区", ((TextView) add.findViewById(R.id.btn_my_ads)).getText().toString());
        add.findViewById(R.id.tv_save_my).performClick();
        Backend.await(add::isFinishing);
        JSONArray addresses = user.getJSONArray("addresses");
        // The server stores the chosen district as its id, 370202.
        assertEquals(370202, addresses.getJSONObject(0).getIntValue("districtId"));

        // Pausing and resuming the main screen reloads the address list.
        main.pause().resume();
        settle();
        ListView list = main.get().findViewById(R.id.lv_address);
        list.getAdapter().getView(0, null, list).findViewById(R.id.goods_change).performClick();
        // The edit screen is built from the intent the row's edit button started, and shows the
        // saved region again.
        ChangeGoodsActivity edit = Robolectric.buildActivity(ChangeGoodsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("山东省青岛市市南区", ((TextView) edit.findViewById(R.id.btn_my_ads)).getText().toString());
        type(edit, R.id.ev_my_ads_details, "香港中路2号");
        edit.findViewById(R.id.tv_save_my).performClick();
        // The edited detail reaches the server's first address.
        Backend.await(() -> "香港中路2号".equals(addresses.getJSONObject(0).getString("detail")));

        main.pause().resume();
        settle();
        // Rows are rebuilt from the adapter for each click, since the list reloads after each
        // change.
        list.getAdapter().getView(0, null, list).findViewById(R.id.select_set).performClick();
        Backend.await(() -> addresses.getJSONObject(0).getBooleanValue("default"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.goods_deleted).performClick();
        // Deleting empties both the list and the server's address array.
        Backend.await(() -> list.getAdapter().getCount() == 0);
        assertTrue(addresses.isEmpty());
    }

    @Test
    public void contractFormKeepsItsDraftAndSubmitsAllFields() {
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), AgreeActivity.class).putExtra("CourseId", "3").putExtra("type", "contract");
        AgreeActivity agree = Robolectric.buildActivity(AgreeActivity.class, gate).setup().get();
        agree.findViewById(R.id.tv_contract).performClick();
        Intent started = shadowOf(agree).getNextStartedActivity();
        // The gate passes CourseId "3" on as the int extra contractId.
        assertEquals(3, started.getIntExtra("contractId", 0));
        ContractInformationActivity form = Robolectric.buildActivity(ContractInformationActivity.class, started).setup().get();
        form.findViewById(R.id.tv_submit_information).performClick();
        // Submitting with no agreement type chosen only shows "请选择协议类型" (choose an agreement
        // type).
        assertToastOnce("请选择协议类型");
        ((RadioButton) form.findViewById(R.id.rb_rebates)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rb_admit)).setChecked(true);
        // The two type buttons exclude each other: checking rb_admit unchecks rb_rebates.
        assertFalse(((RadioButton) form.findViewById(R.id.rb_rebates)).isChecked());
        type(form, R.id.edit_name, "李四");
        form.onBackPressed();
        // Back asks "保留当前信息吗?" (keep the current information?); tv_goto keeps the draft and closes
        // the form.
        dialog("保留当前信息吗?").findViewById(R.id.tv_goto).performClick();
        assertTrue(form.isFinishing());

        // A new form built from the same intent shows the kept name and type.
        form = Robolectric.buildActivity(ContractInformationActivity.class, started).setup().get();
        assertEquals("李四", ((EditText) form.findViewById(R.id.edit_name)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.rb_admit)).isChecked());
        ((RadioButton) form.findViewById(R.id.rb_girl)).setChecked(true);
        String[][] fields = {{"edit_age", "25"}, {"edit_phone", "13800000001"}, {"edit_id_number", "370102199901011234"},
                {"edit_address", "济南市历下区"}, {"edit_QQ", "54321"}, {"edit_email", "li@example.com"}, {"edit_linkman", "王五"},
                {"edit_linkman_phone", "13800000002"}, {"edit_linkman_relationship", "父亲"}};
        // Fields are looked up by resource name, so the table can list them as strings.
        for (String[] field : fields) type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
        form.findViewById(R.id.tv_submit_information).performClick();
        Backend.await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject contract = user.getJSONArray("contracts").getJSONObject(0);
        assertEquals("3", contract.getString("contractId"));
        // The server record holds type "7" for rb_admit and gender "2" for rb_girl, as the form
        // sent them.
        assertEquals("7", contract.getString("type"));
        assertEquals("2", contract.getString("gender"));
        assertEquals("父亲", contract.getString("emergencyRelationship"));
    }

    @Test
    public void otherKeysLeaveTheNicknameScreenOpen() {
        ChangeNameActivity screen = open(R.id.tv_my_name, ChangeNameActivity.class);
        // Only the volume-up key is sent; the screen stays open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void passwordScreenOpensForAnAccountWithoutAMobile() {
        // With the mobile removed from the server record, the screen opens and shows no masked
        // number.
        user.remove("mobile");
        ChangePassActivity screen = open(R.id.tv_my_pass, ChangePassActivity.class);
        settle();
        assertFalse(((TextView) screen.findViewById(R.id.tv_phone)).getText().toString().contains("****"));
    }

    @Test
    public void addressRowWaitsForTheRegions() {
        // The screen is only created, and its first tap comes before the regions load; after they
        // settle a second tap shows the picker.
        ChangeGoodsActivity add = Robolectric.buildActivity(ChangeGoodsActivity.class).create().get();
        add.findViewById(R.id.btn_my_ads).performClick();
        settle();
        add.findViewById(R.id.btn_my_ads).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cityWithoutDistrictsIsNotTakenAsTheRegion() {
        ChangeGoodsActivity add = open(R.id.tv_add_address, ChangeGoodsActivity.class);
        settle();
        add.findViewById(R.id.btn_my_ads).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(0)).performItemClick(null, 2, 2);
        MainActivityTest.click(picker, "确定");
        assertEquals("", ((TextView) add.findViewById(R.id.btn_my_ads)).getText().toString());
    }

    @Test
    public void addressEditTheServerRefusesIsNotShownAsSaved() {
        Address deletedElsewhere = JSON.parseObject("{realName:'张三',linkPhone:'13800000000',qqNumber:'12345',detail:'香港中路1号',"
                + "provinceId:37,cityId:3702,districtId:370202}", Address.class);
        // The screen edits address id 7 with a full set of fields; the server answers "地址不存在"
        // (address does not exist).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeGoodsActivity.class).putExtra("user", deletedElsewhere).putExtra("id", 7);
        ChangeGoodsActivity edit = Robolectric.buildActivity(ChangeGoodsActivity.class, intent).setup().get();
        settle();
        edit.findViewById(R.id.tv_save_my).performClick();
        settle();
        assertToastOnce("地址不存在");
        // After the refusal the screen stays open.
        assertFalse(edit.isFinishing());
    }

    /** Submits the contract form filled in full, with one field typed as given; answers the tip shown. */
    private static String submitContractWith(String field, String text) {
        // A fresh form each call, with rb_admit and rb_boy checked and every field filled except
        // the one replaced by text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContractInformationActivity.class).putExtra("contractId", 3);
        ContractInformationActivity form = Robolectric.buildActivity(ContractInformationActivity.class, intent).setup().get();
        ((RadioButton) form.findViewById(R.id.rb_admit)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rb_boy)).setChecked(true);
        String[][] fields = {{"edit_name", "李四"}, {"edit_age", "25"}, {"edit_phone", "13800000001"}, {"edit_id_number", "370102199901011234"},
                {"edit_address", "济南市历下区"}, {"edit_QQ", "54321"}, {"edit_email", "li@example.com"}, {"edit_linkman", "王五"},
                {"edit_linkman_phone", "13800000002"}, {"edit_linkman_relationship", "父亲"}};
        for (String[] f : fields) type(form, form.getResources().getIdentifier(f[0], "id", form.getPackageName()), f[0].equals(field) ? text : f[1]);
        // Toasts are reset just before submitting, so the answer is this submit's tip, or null
        // when none is shown.
        ShadowToast.reset();
        form.findViewById(R.id.tv_submit_information).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void contractPhoneWithACountryCodeGetsATip() {
        // A phone with a +86 prefix gets a tip instead of being sent.
        assertEquals("请检查填写的电话", submitContractWith("edit_phone", "+8613800000001"));
    }

    @Test
    public void contractLinkmanPhoneWithACountryCodeGetsATip() {
        assertEquals("请检查紧急联系人的电话", submitContractWith("edit_linkman_phone", "+8613800000002"));
    }

    @Test
    public void contractAgeTypedAsAPhoneNumberGetsATip() {
        // An 11-digit age is refused with the age tip.
        assertEquals("请填写年龄", submitContractWith("edit_age", "13800000001"));
    }

    @Test
    public void defaultAddressInARecycledRowSelectsNoOtherAddress() {
        // Two addresses with the first as default, set on the server record before the list
        // reloads.
        user.put("addresses", JSONArray.parseArray("[{addressId:1,default:true,detail:'香港中路1号'},{addressId:2,detail:'香港中路2号'}]"));
        main.pause().resume();
        settle();
        ListView list = main.get().findViewById(R.id.lv_address);
        // Row 0 is built into the view made for row 1, as a ListView reuses rows, and its buttons
        // are then clicked.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        row.findViewById(R.id.select_set).performClick();
        row.findViewById(R.id.rela_address).performClick();
        settle();
        // The first address is still the default after both clicks.
        assertTrue(user.getJSONArray("addresses").getJSONObject(0).getBooleanValue("default"));
    }
}
