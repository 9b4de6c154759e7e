/*
 * Robolectric tests of MainActivity's startup and navigation: tabs, the centre button, the
 * study-target and course gates, profile caching, several dialogs, location and push-token
 * uploads, offline handling and exit on a second back press. Each test edits the user's JSON or
 * Backend.server().data before start() builds the activity, then waits with Backend.await for the
 * effect: a shown dialog, a started Intent, a saved preference or a field written into user. The
 * static helpers dialog, find and click locate dialogs and their buttons by visible text. Before
 * each test, settleEarlierTests runs first, so replies, dialogs, toasts and Intents from an
 * earlier test cannot satisfy later checks.
 */
package com.example.zonghenggongkao;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.GuideView;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.View.PunchCard.PunchCardListActivity;
import com.example.zonghenggongkao.View.activity.InformationActivity;
import com.example.zonghenggongkao.View.activity.MainActivity;
import com.example.zonghenggongkao.View.activity.MyCoursesActivity;
import com.example.zonghenggongkao.View.activity.PackageCourseActivity;
import com.example.zonghenggongkao.View.activity.SetTargetActivity;
import com.example.zonghenggongkao.View.activity.newTopic.CourseDetailActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs (M-J1..M-J14) against the backend stand-in, as a user the test registered. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The logged-in user's server record; tests change it before start() and read what the app
     * wrote back into it.
     */
    private JSONObject user;

    @Before
    public void login() {
        // Must come before login, so nothing an earlier test left behind counts toward this test's
        // assertions.
        settleEarlierTests();
        user = Backend.server().users.get(Backend.login("secret1"));
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds course entries from "id" or "id:status" strings; "4:fail" gives {courseId:4,
     * status:"fail"} and "2" gives status null. A non-numeric id makes Integer.parseInt throw.
     */
    private static JSONArray courses(String... idAndStatus) {
        JSONArray list = new JSONArray();
        for (String c : idAndStatus) {
            String[] p = c.split(":");
            list.add(new JSONObject().fluentPut("courseId", Integer.parseInt(p[0])).fluentPut("status", p.length > 1 ? p[1] : null));
        }
        return list;
    }

    /** The shown dialog with a text containing text, or null. */
    static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so a dismissed dialog yields null; the tests rely
            // on this after clicking a button.
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /**
     * Depth-first: the view itself first, then its children in order. Buttons are TextViews, so
     * button labels match too.
     */
    static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(Dialog dialog, String text) {
        // Throws NullPointerException, and the test fails, if no view in the dialog contains the
        // text.
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void tabsShowTheirFragmentAndHighlight() {
        MainActivity main = start();
        // The mine tab must show MyFragment, hide HomeFragment, switch to the active icon and
        // recolour both labels.
        main.findViewById(R.id.rela_mine).performClick();
        Backend.await(() -> main.getSupportFragmentManager().findFragmentByTag("MyFragment") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyFragment").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isHidden());
        assertEquals(R.drawable.nav_icon_user_active, shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_mine)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(R.color.colorTextChecked), ((TextView) main.findViewById(R.id.tv_mine)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.colorMyhui), ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
        // The novice tab then hides MyFragment.
        main.findViewById(R.id.rela_novice).performClick();
        Backend.await(() -> main.getSupportFragmentManager().findFragmentByTag("NoviceRegistrationFragment") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyFragment").isHidden());
    }

    @Test
    public void centreButtonOpensPunchCardOrThePackage() {
        // Runs once per server value: "card" must open the punch card list, and "7" package 7 with
        // its centre label.
        for (String button : new String[]{"card", "7"}) {
            Backend.server().data.put("centerButton", button);
            MainActivity main = start();
            Backend.await(() -> {
                // The click is repeated inside the await until an Intent is recorded, so it
                // succeeds once the button has been set up.
                main.findViewById(R.id.rela_center_btn).performClick();
                return shadowOf(main).peekNextStartedActivity() != null;
            });
            Intent next = shadowOf(main).getNextStartedActivity();
            if (button.equals("card")) {
                assertEquals(PunchCardListActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertEquals(PackageCourseActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(7, next.getIntExtra("id", 0));
                assertEquals("面试", ((TextView) main.findViewById(R.id.tv_center)).getText().toString());
            }
        }
        // Puts "card" back so tests that run later see that value.
        Backend.server().data.put("centerButton", "card");
    }

    @Test
    public void userWithoutAStudyTargetIsAskedForOne() {
        // A target id of 0 must send the user to SetTargetActivity.
        user.put("studyTargetId", 0);
        MainActivity main = start();
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SetTargetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courseGateSkipsErrorCoursesAndOpensTheRightForm() {
        user.put("studyTargetId", 5);
        // Course 4 is passed over; the form is opened for course 2, for result with request code
        // 1000 and type "supervisor".
        user.put("courses", courses("4", "2"));
        MainActivity main = start();
        Backend.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InformationActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1000, next.requestCode);
        assertEquals("2", next.intent.getStringExtra("CourseId"));
        assertEquals("supervisor", next.intent.getStringExtra("type"));
    }

    @Test
    public void profileIsCachedAndReloadedWhenAFormReturns1000() {
        user.put("studyTargetId", 5);
        user.put("courses", courses("2"));
        MainActivity main = start();
        SharedPreferences prefs = AppPrefs.getInstance().getUserPreferences();
        // Waits until the app has cached the profile, then checks the name, exam date and
        // crash-report user id.
        Backend.await(() -> prefs.getInt("userId", 0) == user.getIntValue("userId"));
        assertEquals(user.getString("nickname"), prefs.getString("userName", null));
        assertEquals("2027-11-28", prefs.getString("examDate", null));
        assertEquals(user.getString("userId"), CrashReport.getUserId());
        // Changing the name now means only a reload after the form returns can store the new
        // value.
        user.put("nickname", "改过的名字");
        Backend.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent gate = shadowOf(main).getNextStartedActivityForResult().intent;
        InformationActivity form = Robolectric.buildActivity(InformationActivity.class, gate).setup().get();
        // Going back sets the form's result code; receiveResult hands it to MainActivity for the
        // gate Intent's request code.
        form.findViewById(R.id.iv_back).performClick();
        shadowOf(main).receiveResult(gate, shadowOf(form).getResultCode(), null);
        Backend.await(() -> "改过的名字".equals(prefs.getString("userName", null)));
    }

    @Test
    public void monthlyWelfareOpensTheNoviceTab() {
        MainActivity main = start();
        Backend.await(() -> dialog("本月学习福利") != null);
        // Clicking the button labelled 去看看 must open the novice tab and close the dialog.
        click(dialog("本月学习福利"), "去看看");
        Backend.await(() -> main.getSupportFragmentManager().findFragmentByTag("NoviceRegistrationFragment") != null);
        assertNull(dialog("本月学习福利"));
    }

    @Test
    public void firstRunAsksOnceAndChainsTheGuides() {
        MainActivity main = start();
        Backend.await(() -> dialog("位置权限") != null);
        // Agreeing must store permissionDialog true and issue a permission request.
        click(dialog("位置权限"), "同意");
        assertTrue((Boolean) SpUtils.get(main, "permissionDialog", false));
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Each guide is added as the last child of the decor view; tapping the first replaces it
        // with a second one, and that one's skip label removes it.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof GuideView && find(guide, "跳过") != null);
        guide.performClick();
        View question = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(question != guide && question instanceof GuideView);
        find(question, "跳过").performClick();
        assertFalse(decor.getChildAt(decor.getChildCount() - 1) instanceof GuideView);
        // A second start must not ask again, because the saved flag is now true.
        start();
        assertNull(dialog("位置权限"));
    }

    @Test
    public void locationIsUploadedWhenLocationIsGranted() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLongitude(117.0);
        here.setLatitude(36.6);
        // A last known network location at 117.0, 36.6 is provided for the app to read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        MainActivity main = start();
        Backend.await(() -> dialog("位置权限") != null);
        click(dialog("位置权限"), "同意");
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] results = new int[asked.length];
        // Location entries get 0 (PERMISSION_GRANTED) and every other entry -1
        // (PERMISSION_DENIED).
        for (int i = 0; i < asked.length; i++) results[i] = asked[i].contains("LOCATION") ? 0 : -1;
        // The result is delivered directly with the app's LOCATION_PERMISSION_REQUEST code.
        main.onRequestPermissionsResult(MainActivity.LOCATION_PERMISSION_REQUEST, asked, results);
        // Waits until "statisticalTime" reads "300000", then checks that the longitude reached the
        // user's record.
        Backend.await(() -> "300000".equals(SpUtils.get(main, "statisticalTime", "")));
        assertEquals("117.0", user.getJSONObject("location").getString("lon"));
    }

    @Test
    public void launchIsReported() {
        start();
        // Exactly one launch must be recorded.
        Backend.await(() -> user.getJSONArray("launches") != null && user.getJSONArray("launches").size() == 1);
    }

    @Test
    public void groupBuyResultsAlertOnceAndOpenTheirCourses() {
        user.put("courses", courses("1:success", "4:fail", "2:doing"));
        // Storage permissions are granted before start, so that check passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = start();
        Backend.await(() -> dialog("拼团失败") != null && dialog("拼团成功") != null);
        click(dialog("拼团成功"), "去看看");
        // The success dialog's button opens MyCoursesActivity.
        assertEquals(MyCoursesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(dialog("拼团失败"), "去看看");
        // The failure dialog's button opens the detail of course 4.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("tagID"));
        // Each expected value is the opposite of the default passed to get, so only a value the
        // app stored passes.
        assertFalse((Boolean) SpUtils.get(main, "行测刷题班1" + user.getString("mobile"), true));
        assertTrue((Boolean) SpUtils.get(main, "申论督学班2" + user.getString("mobile"), false));
    }

    @Test
    public void failedStartCheckAndGroupAlertsOpenNothing() {
        // Course 99 with status "success"; after settling, nothing may have been started.
        user.put("courses", courses("99:success"));
        MainActivity main = start();
        Backend.settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void adShowsOncePerAdId() {
        start();
        Backend.await(() -> dialog("新课上线") != null);
        // The shown ad's id, 1, is saved in "adNotes".
        assertEquals(1, app.getSharedPreferences("adNotes", 0).getInt("adId", -1));
        click(dialog("新课上线"), "关闭");
        // A second start with the same ad id must show no ad.
        start();
        Backend.settle();
        assertNull(dialog("新课上线"));
    }

    /** Handles the replies that earlier tests left in flight, and forgets what they showed. */
    static void settleEarlierTests() {
        Backend.settle();
        // Clears the list behind getShownDialogs, so dialog() sees only new dialogs.
        ShadowDialog.reset();
        ShadowToast.reset();
        // Drops the Intents still queued from earlier tests.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void pushTokenIsUploaded() {
        start();
        Backend.await(() -> user.getJSONObject("pushToken") != null);
        // The uploaded token must have type "android" and a token value.
        assertEquals("android", user.getJSONObject("pushToken").getString("type"));
        assertNotNull(user.getJSONObject("pushToken").getString("token"));
    }

    @Test
    public void updateDialogShowsTheServerMessage() {
        start();
        Backend.await(() -> dialog("新增打卡") != null);
    }

    @Test
    public void offlineShowsToastAndWirelessSettings() {
        // A null active network means no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = start();
        // Checked without waiting: the toast and the wireless settings launch happen during start,
        // and no launch may have been recorded.
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(user.get("launches"));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = start();
        // Registered with AppManager, so the exit path can finish it.
        AppManager.getInstance().addActivity(main);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Allows everything except exit; System.exit becomes a SecurityException carrying the
        // status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Always removed, even if the assertions fail.
            System.setSecurityManager(null);
        }
        // The activity was finished before exit was reached.
        assertTrue(main.isFinishing());
    }
}
