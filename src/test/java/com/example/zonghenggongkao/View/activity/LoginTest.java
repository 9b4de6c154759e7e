/*
 * Robolectric tests check login and registration against the Backend test server. Registration and
 * code login pass a captcha dialog, whose expected code is read from server().captchas, and then
 * an SMS or voice code that the server keeps in codes and writes to its log. register and
 * codeLogin fill the forms, answerCaptcha and awaitSms read what the server issued, and
 * claimWelfare or awaitStarted check where the flow lands. Other tests cover the stored login
 * flag, the code button's countdown, the 401 redirect and form checks that send no request.
 */
package com.example.zonghenggongkao.View.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.DialogWelfare;
import com.example.zonghenggongkao.Utils.utilView.SimpleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.example.zonghenggongkao.Backend.await;
import static com.example.zonghenggongkao.Backend.server;
import static com.example.zonghenggongkao.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login and registration against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() {
        server();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the captcha dialog, types the code it shows and confirms it. */
    private static void answerCaptcha(String mobile) {
        // The wait is for a dialog that contains the code field, because the latest dialog may not
        // yet be the captcha.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edit_code) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(server().captchas.get(mobile));
        tap(dialog.findViewById(R.id.tv_comfirm));
    }

    private static String awaitSms(String mobile) {
        // Waits until the server has issued a code for mobile, then takes the last log line sent
        // to that number. Its final space-separated word is the code; for example, a line ending
        // ": 4821" gives 4821.
        await(() -> server().codes.containsKey(mobile));
        String line = null;
        for (String l : server().log()) if (l.contains(" to " + mobile + ": ")) line = l;
        return line.substring(line.lastIndexOf(' ') + 1);
    }

    private static Intent awaitStarted(Activity activity, Class<?> cls) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes intents, so the one found is kept in a one-element array
        // that the lambda can assign.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Activity register(String mobile, String password) {
        Activity register = Robolectric.setupActivity(RegeditActivity.class);
        type(register, R.id.txt_nickname, "新学员");
        type(register, R.id.txt_mobile, mobile);
        type(register, R.id.txt_password, password);
        // iv_checked accepts the service terms. Without it the form is refused, as
        // formChecksToastAndSendNothing shows.
        tap(register.findViewById(R.id.iv_checked));
        tap(register.findViewById(R.id.btn_post_auth));
        answerCaptcha(mobile);
        // The SMS code goes into txt_password1 on this screen.
        type(register, R.id.txt_password1, awaitSms(mobile));
        tap(register.findViewById(R.id.btn_regedit));
        return register;
    }

    /** The new-user welfare dialog shows; claiming it opens the main screen. */
    private static void claimWelfare(Activity activity) {
        // The instance check waits for the welfare dialog specifically, rather than any dialog
        // such as the captcha.
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogWelfare);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        awaitStarted(activity, MainActivity.class);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    private static LoginActivity passwordLogin(String mobile, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.txt_mobile, mobile);
        type(login, R.id.txt_password, password);
        tap(login.findViewById(R.id.iv_checked));
        tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void registerThenLogInWithPassword() {
        String mobile = Backend.newMobile();
        claimWelfare(register(mobile, "secret12"));
        awaitStarted(passwordLogin(mobile, "secret12"), MainActivity.class);
        // A password login stores "message" under isLogin in the target preferences.
        assertEquals("message", RuntimeEnvironment.getApplication().getSharedPreferences("target", 0).getString("isLogin", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        String mobile = Backend.newMobile();
        Backend.register(mobile, "secret12");
        LoginActivity login = passwordLogin(mobile, "wrong123");
        // The toast shows the error text the server returned. No screen is started and no login
        // flag is stored.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("target", 0).getString("isLogin", null));
    }

    /** Logs in with an SMS code that the captcha unlocks. */
    private static LoginActivity codeLogin(String mobile) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // loging_style switches to code login, so txt_password then takes the SMS code instead of
        // a password.
        tap(login.findViewById(R.id.loging_style));
        type(login, R.id.txt_mobile, mobile);
        tap(login.findViewById(R.id.iv_checked));
        tap(login.findViewById(R.id.btn_post_auth));
        answerCaptcha(mobile);
        type(login, R.id.txt_password, awaitSms(mobile));
        tap(login.findViewById(R.id.btn_login));
        return login;
    }

    @Test
    public void codeLoginGetsItsSmsThroughTheCaptcha() {
        String mobile = Backend.newMobile();
        Backend.register(mobile, "secret12");
        awaitStarted(codeLogin(mobile), MainActivity.class);
    }

    @Test
    public void firstCodeLoginOffersTheWelfare() {
        claimWelfare(codeLogin(Backend.newMobile()));
    }

    /** Runs the steps while the stand-in offers only its monthly welfare (the first entry is the new-user one). */
    private static void withMonthlyWelfareOnly(Runnable steps) {
        // The new-user entry is put back at index 0 in finally, so later tests see the full list
        // even if the steps fail.
        JSONArray welfare = server().data.getJSONArray("welfare");
        Object newUser = welfare.remove(0);
        try {
            steps.run();
        } finally {
            welfare.add(0, newUser);
        }
    }

    @Test
    public void registeringWithOnlyTheMonthlyWelfareOpensTheMainScreen() {
        withMonthlyWelfareOnly(() -> awaitStarted(register(Backend.newMobile(), "secret12"), MainActivity.class));
    }

    @Test
    public void firstCodeLoginWithOnlyTheMonthlyWelfareOpensTheMainScreen() {
        withMonthlyWelfareOnly(() -> awaitStarted(codeLogin(Backend.newMobile()), MainActivity.class));
    }

    @Test
    public void voiceCodeRegisters() {
        String mobile = Backend.newMobile();
        Activity register = Robolectric.setupActivity(RegeditActivity.class);
        type(register, R.id.txt_nickname, "新学员");
        type(register, R.id.txt_mobile, mobile);
        type(register, R.id.txt_password, "secret12");
        tap(register.findViewById(R.id.iv_checked));
        // tv_notiy1 requests a voice code. After the captcha, a SimpleDialog must be confirmed
        // before the server sends it, and its log line starts with "Voice to".
        tap(register.findViewById(R.id.tv_notiy1));
        answerCaptcha(mobile);
        await(() -> ShadowDialog.getLatestDialog() instanceof SimpleDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        await(() -> server().codes.containsKey(mobile));
        assertTrue(server().log().stream().anyMatch(l -> l.startsWith("Voice to " + mobile)));
        type(register, R.id.txt_password1, server().codes.get(mobile));
        tap(register.findViewById(R.id.btn_regedit));
        claimWelfare(register);
    }

    @Test
    public void codeButtonWorksAgainAfterItsCountdown() {
        String mobile = Backend.newMobile();
        Activity register = Robolectric.setupActivity(RegeditActivity.class);
        type(register, R.id.txt_mobile, mobile);
        tap(register.findViewById(R.id.iv_checked));
        tap(register.findViewById(R.id.btn_post_auth));
        answerCaptcha(mobile);
        awaitSms(mobile);
        // After the SMS is sent the button stays disabled for a countdown. Idling the looper 61
        // seconds runs it out, which re-enables the button and shows the voice-code option.
        await(() -> !register.findViewById(R.id.btn_post_auth).isClickable());
        shadowOf(register.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(register.findViewById(R.id.btn_post_auth).isClickable());
        assertTrue(register.findViewById(R.id.ll_voice).isShown());
    }

    @Test
    public void loggedInUserSkipsToTheMainScreen() {
        // With a stored login, setup alone is enough for LoginActivity to start MainActivity.
        Backend.login("secret12");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unauthorisedReplyOpensTheLoggedInElsewhereNotice() {
        Backend.login("secret12");
        // A stale auth token makes MainActivity's request get 401. The app then starts
        // LoginActivity from the application with GetNet set to 401, and the wait skips any other
        // started intents.
        RuntimeEnvironment.getApplication().getSharedPreferences("auth", 0).edit().putString("auth", "stale").commit();
        Robolectric.setupActivity(MainActivity.class);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && LoginActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertEquals("401", next[0].getStringExtra("GetNet"));
        Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void formChecksToastAndSendNothing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The log size is taken before the checks, so an equal size afterwards shows that no
        // request was sent.
        int calls = server().log().size();
        String[][] cases = {{"", "", "请先同意服务条款"}, {"", "", "手机号不能为空"}, {"1380000", "secret12", "请输入正确的手机号码"},
                {"13800000000", "123", "您输入的密码不能少于6位"}};
        for (int i = 0; i < cases.length; i++) {
            // Case 0 runs with the terms unchecked. Checking them once at i == 1 lets the later
            // cases reach the field checks: empty mobile, short mobile, then a password under six
            // characters.
            if (i == 1) tap(login.findViewById(R.id.iv_checked));
            type(login, R.id.txt_mobile, cases[i][0]);
            type(login, R.id.txt_password, cases[i][1]);
            tap(login.findViewById(R.id.btn_login));
            assertEquals(cases[i][2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(calls, server().log().size());
    }
}
