/*
 * Runs the app's main screen: a bottom bar of five tabs over one content container, where four
 * tabs switch fragments and the centre tab opens another activity. showTab swaps fragments in two
 * steps. hideAllFragments commits one transaction that hides every fragment created so far, then a
 * second transaction adds the chosen fragment on first use or shows it again later. initialize
 * sets up the window, views, the first-run permission dialog and guides, and the starting tab;
 * loadData then starts a batch of GET and form requests whose callbacks write SharedPreferences,
 * set the centre label and open dialogs or other activities. The location path runs from the
 * permission dialog to requestLocation, then to onRequestPermissionsResult on M and later, then to
 * uploadLocation, and it ends by storing "statisticalTime" in milliseconds. The back key exits the
 * whole app only on a second press within two seconds.
 */
package com.example.zonghenggongkao.View.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baijiayun.livecore.LiveSDK;
import com.example.zonghenggongkao.Bean.ADEntity;
import com.example.zonghenggongkao.Bean.ADNotes;
import com.example.zonghenggongkao.Bean.GroupAlertBean;
import com.example.zonghenggongkao.Bean.JudgeFirstBean;
import com.example.zonghenggongkao.Bean.StartCheck;
import com.example.zonghenggongkao.Bean.User;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ActivityIntentBuilder;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.AuthorityDescribeDialog;
import com.example.zonghenggongkao.Utils.DialogWelfare;
import com.example.zonghenggongkao.Utils.GroupBookingDialog;
import com.example.zonghenggongkao.Utils.GuideView;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.PermissionUtils;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.Utils.StatusBarUtils;
import com.example.zonghenggongkao.Utils.AppUpdateManager;
import com.example.zonghenggongkao.View.PunchCard.PunchCardListActivity;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.activity.newTopic.CourseDetailActivity;
import com.example.zonghenggongkao.View.activity.novice.NoviceRegistrationFragment;
import com.example.zonghenggongkao.View.fragment.HomeFragment;
import com.example.zonghenggongkao.View.fragment.MyFragment;
import com.example.zonghenggongkao.View.fragment.QuestionBankFragment;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;
import com.example.zonghenggongkao.network.request.FormRequest;
import com.example.zonghenggongkao.network.request.LocationRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so initViews can register the activity itself on all five tab
 * containers, and onClick routes by view id.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from MyApplication in initialize and read in uploadPushToken for the registration id.
     */
    private PushAgent pushAgent;
    /**
     * The four tab fragments are created lazily by showTab, so each stays null until its tab is
     * first opened; hideAllFragments skips the null ones.
     */
    private HomeFragment homeFragment;
    private NoviceRegistrationFragment noviceRegistrationFragment;
    private QuestionBankFragment questionBankFragment;
    private MyFragment myFragment;
    /**
     * Read once in initialize to choose the starting tab from its "MyPlayer" extra.
     */
    private Intent launchIntent;
    private FrameLayout contentContainer;
    private RelativeLayout homeTab;
    private RelativeLayout questionTab;
    private RelativeLayout centerTab;
    private RelativeLayout noviceTab;
    private RelativeLayout mineTab;
    private ImageView homeIcon;
    private ImageView questionIcon;
    private ImageView centerIcon;
    private ImageView noviceIcon;
    private ImageView mineIcon;
    private TextView homeLabel;
    private TextView questionLabel;
    private TextView centerLabel;
    private TextView noviceLabel;
    private TextView mineLabel;
    private AlertDialog dialog;
    /**
     * The view that animateTarffleIn and animateTarffleOut slide along the X axis.
     */
    private ImageView tarffleImage;
    private ImageView tarffleOverlayImage;
    /**
     * Set by loadCenterButton's response and read by onClick. "card" selects the punch-card list;
     * any other value is parsed as an integer course id. It stays null until the response arrives.
     */
    private String centerButton;
    /**
     * Opened in initialize on the "isBoolean" file. checkStudyTarget reads per-course flags from
     * it, keyed by course id plus login mobile.
     */
    private SharedPreferences isBooleanPreferences;
    private SharedPreferences.Editor isBooleanEditor;
    /**
     * Filled from the user-info response, then written to the user preferences and passed to crash
     * reporting.
     */
    private int userId;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
     * the exit hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Created at the end of initialize. The response handlers of loadAdNotes and checkAppVersion
     * call it to show their dialogs.
     */
    private AppUpdateManager updateManager;
    /**
     * On M and later, storage and location permissions are requested together in one call from
     * requestLocation.
     */
    private String[] requiredPermissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * The request code passed by requestLocation and matched in onRequestPermissionsResult.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 301;
    /**
     * Assigned in requestLocation and reused by onRequestPermissionsResult to read the last known
     * position.
     */
    private LocationManager locationManager;
    private String locationProvider = null;
    /**
     * Joins brand and model with a dash (brand B and model M give "B-M") and is appended directly
     * to the location upload URL.
     */
    private String deviceName = Build.BRAND + "-" + Build.MODEL;
    /**
     * courseGuide, questionGuide and noviceGuide are built in showGuideViews and chained by their
     * click listeners.
     */
    private GuideView courseGuide;
    private GuideView questionGuide;
    private GuideView noviceGuide;
    private GuideView extraGuide;
    /**
     * Working list for checkStudyTarget: filled from the start-check response, filtered, then
     * emptied.
     */
    private List<StartCheck.CourseInformation> pendingCourses = new ArrayList<>();
    private List<ADEntity> adEntities = new ArrayList<>();//广告图片实例化

    /**
     * Before M, location permissions are granted at install, so the last known network fix is read
     * here directly. On M and later, PermissionUtils asks at runtime and the read moves to
     * onRequestPermissionsResult.
     */
    private void requestLocation() {
        // Must be set before onRequestPermissionsResult runs, because that callback uses
        // locationManager without fetching it again.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.checkPermissions(this, requiredPermissions, LOCATION_PERMISSION_REQUEST);
        } else {
            locationProvider = LocationManager.NETWORK_PROVIDER;
            // Either the fine or the coarse permission is enough to read a network-provider fix.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    uploadLocation(location);
                } else {
                    // With no cached fix, a default interval of 5000 ms is stored. This matches
                    // what uploadLocation would store for a server value of 5 (5 * 1000).
                    SpUtils.put(MainActivity.this, "statisticalTime", String.valueOf(5000));
                }
            }
        }
    }

    /*网络是否在线*/
    private boolean isNetworkConnected() {
        // getActiveNetworkInfo yields null when there is no active network, so that case counts as
        // offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) MainActivity.this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    //跳转到消息中心
    private void openMessageCenter() {
        Intent intent = new Intent(MainActivity.this, MsgActivity.class);
        startActivity(intent);
    }

    /**
     * Must run after setContentView, because every lookup here resolves ids in the activity_main
     * layout.
     */
    private void initViews() {
        contentContainer = findViewById(R.id.my_content);
        homeTab = findViewById(R.id.rela_home);
        homeTab.setOnClickListener(this);
        questionTab = findViewById(R.id.rela_question);
        questionTab.setOnClickListener(this);
        centerTab = findViewById(R.id.rela_center_btn);
        centerTab.setOnClickListener(this);
        noviceTab = findViewById(R.id.rela_novice);
        noviceTab.setOnClickListener(this);
        mineTab = findViewById(R.id.rela_mine);
        mineTab.setOnClickListener(this);
        homeIcon = findViewById(R.id.iv_home);
        questionIcon = findViewById(R.id.iv_question);
        centerIcon = findViewById(R.id.iv_center);
        noviceIcon = findViewById(R.id.iv_novice);
        mineIcon = findViewById(R.id.iv_mine);
        homeLabel = findViewById(R.id.tv_home);
        questionLabel = findViewById(R.id.tv_question);
        centerLabel = findViewById(R.id.tv_center);
        noviceLabel = findViewById(R.id.tv_novice);
        mineLabel = findViewById(R.id.tv_mine);
        tarffleImage = findViewById(R.id.iv_my_tarffle);
        tarffleOverlayImage = findViewById(R.id.iv_tarffle_o_c);
    }

    /**
     * 判断打卡与面试的接口
     */
    private void loadCenterButton() {
        // GET whose response decides the centre tab: "card" labels it 打卡 (punch card), and
        // anything else labels it 面试 (interview). The raw value is kept in centerButton for
        // onClick.
        new BaseHttpRequest("get") {

            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.CENTER_BUTTON_URL;
            }

            @Override
            protected void onResponse(String content) {
                // A null content means no usable response, so the label keeps its layout default
                // and centerButton stays null.
                if (content == null) {
                    return;
                }
                JSONObject json = JSON.parseObject(content);
                centerButton = json.getString("centerButton");
                if (centerButton.equals("card")) {
                    centerLabel.setText("打卡");
                } else {
                    centerLabel.setText("面试");
                }
            }
        }.execute(this);
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. String.trim strips every character at or below
     * U+0020, including the NUL bytes that pad cmdline, so only the process name remains. Any read
     * failure returns null, and the reader is closed in finally on every path.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /*判断是否有目标值或者有直播冲刺课程*/
    private void checkStudyTarget() {
        // GET that routes the user after startup and on each onRestart. A studyTargetId of 0 sends
        // the user to SetTargetActivity; otherwise the returned course list can open
        // InformationActivity or AgreeActivity.
        new BaseHttpRequest("get") {
            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.START_CHECK_URL;
            }

            @Override
            protected void onResponse(String content) {
                if (content == null) {
                    return;
                }
                StartCheck startCheck = JSON.parseObject(content, StartCheck.class);
                int studyTargetId = startCheck.getStudyTargetId();
                Log.e("StudyTargetId", studyTargetId + "");
                // 0 means no study target has been set yet, so no course handling happens on that
                // path.
                if (studyTargetId == 0) {
                    /*跳转到设置目标*/
                    Intent intent = new Intent(MainActivity.this, SetTargetActivity.class);
                    startActivity(intent);
                } else {
                    if (startCheck.getCourseInformationList().size() != 0) {
                        pendingCourses.addAll(startCheck.getCourseInformationList());
                        // Entries of type "error" are removed walking backwards, so each removal
                        // shifts only indices already checked. For example, types [error, brush,
                        // error] lose index 2 and then index 0, leaving [brush].
                        for (int i = pendingCourses.size() - 1; i >= 0; i--) {
                            if (pendingCourses.get(i).getType().equals("error")) {
                                pendingCourses.remove(i);
                            }
                        }
                        if (pendingCourses.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < pendingCourses.size(); i++) {
                            if (pendingCourses.get(i).getType().equals("brush")) {
                                String mobile = (String) SpUtils.get(MainActivity.this, "loginMobile", "");
                                // The brush prompt is skipped only when the "isBoolean" flag under
                                // key courseId + mobile is false; if no flag is stored it defaults
                                // to true and the prompt opens. For example, course 12 uses key
                                // "12" followed by the mobile.
                                boolean showDialog = isBooleanPreferences.getBoolean(pendingCourses.get(i).getCourseId() + mobile, true);
                                if (showDialog) {
                                    final Intent it = new Intent();
                                    it.setClass(MainActivity.this, InformationActivity.class);
                                    it.putExtra("type", "brush");
                                    it.putExtra("CourseId", "" + pendingCourses.get(i).getCourseId());
                                    // Both brush and supervisor screens are started with request
                                    // code 1000. onActivityResult reacts to a result code of 1000
                                    // by reloading user info.
                                    startActivityForResult(it, 1000);
                                }
                            } else if (pendingCourses.get(i).getType().equals("supervisor")) {
                                final Intent it = new Intent();
                                it.setClass(MainActivity.this, InformationActivity.class);
                                it.putExtra("type", "supervisor");
                                it.putExtra("CourseId", "" + pendingCourses.get(i).getCourseId());
                                startActivityForResult(it, 1000);
                            } else {
                                Intent intent = new Intent(MainActivity.this, AgreeActivity.class);
                                intent.putExtra("CourseId", "" + pendingCourses.get(i).getCourseId());
                                intent.putExtra("type", "" + pendingCourses.get(i).getType());
                                startActivity(intent);
                            }
                            pendingCourses.clear();
                        }
                    }
                }

            }
        }.execute(getContext());
    }

    /**
     * Commits its own transaction, so showTab must start a fresh transaction afterwards for the
     * add or show. commitAllowingStateLoss lets this run even after the activity's state has been
     * saved.
     */
    private void hideAllFragments(FragmentTransaction curTransaction) {
        if (homeFragment != null) {
            curTransaction.hide(homeFragment);
        }
        if (noviceRegistrationFragment != null) {
            curTransaction.hide(noviceRegistrationFragment);
        }
        if (questionBankFragment != null) {
            curTransaction.hide(questionBankFragment);
        }
        if (myFragment != null) {
            curTransaction.hide(myFragment);
        }
        curTransaction.commitAllowingStateLoss();
    }

    /*显示引导*/
    private void showGuideViews() {
        View courseback = View.inflate(this, R.layout.guideview_course_layout, null);
        courseGuide = new GuideView.Builder(this)
                .setTargetViewId(R.id.rl_course)
                .setCustomGuideView(courseback)
                .setDirection(31)
                .setShape(2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // questionGuide is assigned later in this method; this listener only runs
                        // on a tap after the method has finished, so the field is set by then.
                        courseGuide.hide();
                        questionGuide.show();
                    }
                })
                .build();
        courseGuide.show();
        TextView tvCourseSkip = courseback.findViewById(R.id.tv_course_skip);
        tvCourseSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseGuide.hide();
            }
        });

        View questionback = View.inflate(this, R.layout.guideview_question_layout, null);
        questionGuide = new GuideView.Builder(this)
                .setTargetViewId(R.id.rl_question)
                .setCustomGuideView(questionback)
                .setDirection(31)
                .setShape(2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        questionGuide.hide();
                        noviceGuide.show();
                    }
                })
                .build();
        TextView tvQuestionSkip = questionback.findViewById(R.id.tv_question_skip);
        tvQuestionSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionGuide.hide();
            }
        });

        View noviceback = View.inflate(this, R.layout.guideview_novice_layout, null);
        noviceGuide = new GuideView.Builder(this)
                .setTargetViewId(R.id.rl_novice)
                .setCustomGuideView(noviceback)
                .setDirection(31)
                .setShape(2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noviceGuide.hide();
                    }
                })
                .build();
        TextView tvNoviceSkip = noviceback.findViewById(R.id.tv_novice_skip);
        tvNoviceSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noviceGuide.hide();
            }
        });

    }

    /**
     * GET that caches the user's profile in AppPrefs' user preferences and then sets up crash
     * reporting with the user id. checkWelfareDialog is started right after this request is
     * issued, without waiting for its response.
     */
    private void loadUserInfo() {
        new BaseHttpRequest("get") {

            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.USER_INFO_URL;
            }

            @Override
            protected void onResponse(String content) {
                if (content == null) {
                    return;
                }
                User userRoot = JSON.parseObject(content, User.class);
                userId = userRoot.getUserId();
                SharedPreferences preferences = AppPrefs.getInstance().getUserPreferences();
                // Each value is written with its own edit and commit, so every key is saved
                // synchronously before the next line runs.
                preferences.edit().putInt("userId", userId).commit();
                preferences.edit().putString("userName", userRoot.getNickname()).commit();
                // An empty or null head-image URI leaves any previously stored "userHead"
                // unchanged.
                if (TextUtils.isEmpty(userRoot.getHeadImageUri()) || userRoot.getHeadImageUri().equals("")) {
                } else {
                    // String.replace swaps every "https" substring, so a URI starting with
                    // "https:" is stored starting with "http:".
                    preferences.edit().putString("userHead", userRoot.getHeadImageUri().replace("https", "http")).commit();
                }
                preferences.edit().putString("examDate", userRoot.getExamDate()).commit();
                preferences.edit().putString("examDateLong", "" + userRoot.getExamDateLong()).commit();
                preferences.edit().putBoolean("examShow", userRoot.isExamShow()).commit();
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
                // Crash uploads are enabled when the process name is unknown or equals the package
                // name, that is, in the app's main process.
                strategy.setUploadProcess(getProcessName(android.os.Process.myPid()) == null
                        ||
                        getProcessName(android.os.Process.myPid()).equals(getApplicationContext().getPackageName()));
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
                CrashReport.setUserId(getApplicationContext(), "" + userId);
            }
        }.execute(this);
        checkWelfareDialog();
    }

    /**
     * GET that shows one DialogWelfare for each entry with popUp 1 and type 2, so several matching
     * entries stack several dialogs. Confirming a dialog dismisses it and switches to the novice
     * tab (index 6).
     */
    private void checkWelfareDialog() {
        new BaseHttpRequest("get") {

            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.WELFARE_CHECK_URL;
            }

            @Override
            protected void onResponse(String content) {
                if (content == null) {
                    return;
                }
                JudgeFirstBean dataBean = JSON.parseObject(content, JudgeFirstBean.class);
                for (int i = 0; i < dataBean.getData().size(); i++) {
                    if (dataBean.getData().get(i).getPopUp() == 1) {
                        if (dataBean.getData().get(i).getType() == 2) {
                            DialogWelfare welfare = new DialogWelfare(MainActivity.this.getContext(), "month");
                            welfare.setClickListener(new DialogWelfare.DialogHomeAdClickListener() {
                                @Override
                                public void doIt() {
                                    welfare.dismiss();
                                    //跳转到新手报到
                                    showTab(6);
                                }
                            });
                            welfare.show();
                        }
                    }
                }
            }
        }.execute(this);
    }


    /**
     * The dialog cannot be dismissed by the back key or by an outside touch, so the user must pick
     * one of its two actions. Both actions set "permissionDialog" to true, so initialize never
     * shows this dialog or the guides again. Only confirm goes on to requestLocation.
     */
    private void showAuthorityDialog() {
        final AuthorityDescribeDialog mAuthorityDescribeDialog = new AuthorityDescribeDialog(this);
        mAuthorityDescribeDialog.setCancelable(false);
        mAuthorityDescribeDialog.setCanceledOnTouchOutside(false);
        mAuthorityDescribeDialog.show();
        mAuthorityDescribeDialog.setOnConfirmListener(new AuthorityDescribeDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                SpUtils.put(MainActivity.this, "permissionDialog", true);
                requestLocation();
                mAuthorityDescribeDialog.dismiss();
            }
        });
        mAuthorityDescribeDialog.setOnCancelListener(new AuthorityDescribeDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                SpUtils.put(MainActivity.this, "permissionDialog", true);
                mAuthorityDescribeDialog.dismiss();
            }
        });
    }

    /**
     * 上传经纬度
     *
     * @param location
     */
    private void uploadLocation(final Location location) {
        // The query is built by plain concatenation of the device name, the stored "auth" token
        // and the longitude and latitude. The response's "data" is taken as seconds and stored as
        // milliseconds: for example, 30 becomes "30000" under "statisticalTime".
        new LocationRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.LOCATION_URL + deviceName +
                        "&token=" + AppPrefs.getInstance().getAuthPreferences().getString("auth", "") +
                        "&lon=" + location.getLongitude() +
                        "&lat=" + location.getLatitude() + "";
            }

            @Override
            protected void onResponse(String content) {
                if (content == null) {
                    return;
                }
                JSONObject json = JSON.parseObject(content);
                int time = (int) (json.get("data"));
                SpUtils.put(MainActivity.this, "statisticalTime", String.valueOf(time * 1000));
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(this);
    }

    /**
     * Fire-and-forget GET; the response body is ignored.
     */
    private void reportAppLaunch() {
        new BaseHttpRequest("get") {

            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.LAUNCH_REPORT_URL;
            }

            @Override
            protected void onResponse(String content) {
            }
        }.execute(this);
    }


    /**
     * GET that parses a list of group-booking alerts with Gson and copies the course id, name,
     * number and status of each into a new bean. For each alert a flag keyed by courseName +
     * courseId + mobile is created as true the first time it is seen. For example, course "A" with
     * id 7 uses key "A7" followed by the mobile.
     */
    private void checkGroupBookingAlerts() {
        new BaseHttpRequest("get") {
            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.GROUP_ALERT_URL;
            }

            @Override
            protected void onResponse(String content) {
                String mobile = (String) SpUtils.get(MainActivity.this, "loginMobile", "");
                List<GroupAlertBean> groupAlerts = new ArrayList<>();
                List<GroupAlertBean> groupAlertList = new Gson().fromJson(content, new TypeToken<List<GroupAlertBean>>() {
                }.getType());
                // An empty or missing body makes Gson return null, and that ends the handler.
                if (groupAlertList == null) {
                    return;
                }
                for (int i = 0; i < groupAlertList.size(); i++) {
                    GroupAlertBean groupAlertBean = new GroupAlertBean();
                    groupAlertBean.setCourseId(groupAlertList.get(i).getCourseId());
                    groupAlertBean.setCourseName(groupAlertList.get(i).getCourseName());
                    groupAlertBean.setNumber(groupAlertList.get(i).getNumber());
                    groupAlertBean.setStatus(groupAlertList.get(i).getStatus());
                    groupAlerts.add(groupAlertBean);
                }
                for (int i = 0; i < groupAlerts.size(); i++) {
                    if (!(SpUtils.contains(MainActivity.this, groupAlerts.get(i).getCourseName() + groupAlerts.get(i).getCourseId() + mobile))) {
                        SpUtils.put(MainActivity.this, groupAlerts.get(i).getCourseName() + groupAlerts.get(i).getCourseId() + mobile, true);
                    }
                    // Only alerts whose flag is still true are shown. Success and fail set the
                    // flag to false, so each of those dialogs appears once per course and account.
                    // "doing" and other statuses leave it true, so they are checked again on the
                    // next launch.
                    if ((Boolean) SpUtils.get(MainActivity.this, groupAlerts.get(i).getCourseName() + groupAlerts.get(i).getCourseId() + mobile, false)) {
                        // Copied into a final local because the fail listener runs later and must
                        // read the same alert.
                        final int index = i;
                        final GroupBookingDialog mGroupBookingDialog = new GroupBookingDialog(MainActivity.this, groupAlerts.get(i).getStatus(), groupAlerts.get(i).getCourseName(), groupAlerts.get(i).getNumber());
                        if (groupAlerts.get(i).getStatus().equals("success")) {
                            SpUtils.remove(MainActivity.this, groupAlerts.get(i).getCourseName() + groupAlerts.get(i).getCourseId() + mobile);
                            SpUtils.put(MainActivity.this, groupAlerts.get(i).getCourseName() + groupAlerts.get(i).getCourseId() + mobile, false);
                            mGroupBookingDialog.setClickListener(new GroupBookingDialog.DialogManagerClickListener() {
                                @Override
                                public void doGoto() {
                                    mGroupBookingDialog.dismiss();
                                    String[] storagePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
                                    // MyCoursesActivity opens only when PermissionUtils reports
                                    // that the storage permissions are granted; code 10003 is not
                                    // handled in onRequestPermissionsResult.
                                    if (PermissionUtils.checkPermissions(MainActivity.this, storagePermissions, 10003)) {
                                        startActivity(new Intent(MainActivity.this, MyCoursesActivity.class));
                                    }
                                }
                            });
                            mGroupBookingDialog.show();
                        } else if (groupAlerts.get(i).getStatus().equals("fail")) {
                            Log.e("Alert", "fail");
                            SpUtils.remove(MainActivity.this, groupAlerts.get(i).getCourseName() + groupAlerts.get(i).getCourseId() + mobile);
                            SpUtils.put(MainActivity.this, groupAlerts.get(i).getCourseName() + groupAlerts.get(i).getCourseId() + mobile, false);
                            mGroupBookingDialog.setClickListener(new GroupBookingDialog.DialogManagerClickListener() {
                                @Override
                                public void doGoto() {
                                    mGroupBookingDialog.dismiss();
                                    Intent intent = new Intent(MainActivity.this, CourseDetailActivity.class);
                                    intent.putExtra("tagID", groupAlerts.get(index).getCourseId() + "");
                                    startActivity(intent);
                                }
                            });
                            mGroupBookingDialog.show();
                        } else if (groupAlerts.get(i).getStatus().equals("doing")) {
                        } else {

                        }
                    } else {
                        Log.e("Alert", "444");
                    }

                }
            }
        }.execute(this);
    }

    /**
     * GET for a one-time ad. The last shown adId is kept in the "adNotes" preferences, and a
     * dialog appears only when the server's id differs from it. The default of -1 lets the first
     * ad show.
     */
    private void loadAdNotes() {
        new BaseHttpRequest("get") {
            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.AD_NOTES_URL;
            }

            @Override
            protected void onResponse(String content) {
                // Both null and empty bodies are skipped before parsing.
                if (content == null || "".equals(content)) {
                    return;
                }
                ADNotes adNotes = JSON.parseObject(content, ADNotes.class);
                int adId = adNotes.getAdId();
                SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("adNotes", Context.MODE_PRIVATE);
                if (preferences.getInt("adId", -1) == adId) {
                } else {
                    final Display display = getWindowManager().getDefaultDisplay();
                    // The id is committed before the dialog is shown, so the same ad will not show
                    // again even if this dialog is closed straight away.
                    preferences.edit().putInt("adId", adId).commit();
                    updateManager.showAdDialog(adNotes, display);
                }
            }
        }.execute(getContext());
    }

    /**
     * Form request that sends the push registration id together with type "android". pushAgent is
     * read inside getParams, so it must already be assigned from MyApplication.
     */
    private void uploadPushToken() {
        new FormRequest() {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                Log.e("TokenString", "" + pushAgent.getRegistrationId());
                param.put("token", pushAgent.getRegistrationId());
                param.put("type", "android");
                return param;
            }

            @Override
            protected void onResponse(String content) {
            }

            @Override
            protected Context getContext() {
                return MainActivity.this.getContext();
            }

            @Override
            public String getUrl() {
                return ApiUrls.PUSH_TOKEN_URL;
            }
        };
    }

    /*检测App版本是否有更新*/
    private void checkAppVersion() {
        // If the package lookup fails, packageVersion stays null, and string concatenation in
        // getUrl appends the text "null".
        String packageVersion = null;
        try {
            packageVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String finalPackageVersion = packageVersion;
        new BaseHttpRequest("get") {

            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                String url = ApiUrls.UPDATE_VERSION_URL;
                url += finalPackageVersion;
                Log.e("url", url);
                return url;
            }

            @Override
            protected void onResponse(String content) {
                if (content == null)
                    return;
                Log.e("content_UpdateVersion", content);
                JSONObject jsonObject = JSON.parseObject(content);
                // A success of true means an update exists; the message is stored in the static
                // updateMessage before showUpdateDialog runs.
                boolean success = jsonObject.getBoolean("success");
                String message = jsonObject.getString("message");
                if (success) {
                    AppUpdateManager.updateMessage = message;
                    updateManager.showUpdateDialog();
                }
            }
        }.execute(this);
    }

    /**
     * Moves the view 300 pixels (raw pixels, not dp) to the right over 1.5 s with acceleration;
     * animateTarffleOut plays the reverse, from 300 back to 0.
     */
    public void animateTarffleIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tarffleImage, View.TRANSLATION_X, 0f, 300f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1500);
        animator.start();
    }

    /**
     * Each highlight method sets every tab, making one icon and label active and the rest grey.
     * The result therefore does not depend on the previous state. The centre label is always grey
     * and its icon is never changed.
     */
    public void highlightHomeTab() {
        homeIcon.setImageResource(R.drawable.nav_icon_home_active);
        homeLabel.setTextColor(getResources().getColor(R.color.colorTextChecked));

        questionIcon.setImageResource(R.drawable.nav_icon_lesseon);
        questionLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        centerLabel.setTextColor(getResources().getColor(R.color.colorMyhui));
        //新手报到
        noviceIcon.setImageResource(R.drawable.icon_novice);
        noviceLabel.setTextColor(getResources().getColor(R.color.colorMyhui));
        //个人
        mineIcon.setImageResource(R.drawable.nav_icon_user);
        mineLabel.setTextColor(getResources().getColor(R.color.colorMyhui));
    }

    public void highlightMineTab() {
        homeIcon.setImageResource(R.drawable.nav_icon_home);
        homeLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        questionIcon.setImageResource(R.drawable.nav_icon_lesseon);
        questionLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        centerLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        noviceIcon.setImageResource(R.drawable.icon_novice);
        noviceLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        mineIcon.setImageResource(R.drawable.nav_icon_user_active);
        mineLabel.setTextColor(getResources().getColor(R.color.colorTextChecked));
    }

    public void highlightQuestionTab() {
        homeIcon.setImageResource(R.drawable.nav_icon_home);
        homeLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        questionIcon.setImageResource(R.drawable.nav_icon_lesseon_active);
        questionLabel.setTextColor(getResources().getColor(R.color.colorTextChecked));

        centerLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        noviceIcon.setImageResource(R.drawable.icon_novice);
        noviceLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        mineIcon.setImageResource(R.drawable.nav_icon_user);
        mineLabel.setTextColor(getResources().getColor(R.color.colorMyhui));
    }

    public void highlightNoviceTab() {
        homeIcon.setImageResource(R.drawable.nav_icon_home);
        homeLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        questionIcon.setImageResource(R.drawable.nav_icon_lesseon);
        questionLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        centerLabel.setTextColor(getResources().getColor(R.color.colorMyhui));

        noviceIcon.setImageResource(R.drawable.icon_novice_active);
        noviceLabel.setTextColor(getResources().getColor(R.color.colorTextChecked));

        mineIcon.setImageResource(R.drawable.nav_icon_user);
        mineLabel.setTextColor(getResources().getColor(R.color.colorMyhui));
    }

    /**
     * Accepts 0 (home), 2 (question bank), 4 (mine) and 6 (novice). Any other value only hides all
     * fragments and commits an empty transaction. For example, the first showTab(2) adds
     * QuestionBankFragment with tag "QuestionBankFragment", and later calls only show it.
     */
    public void showTab(int idx) {
        hideAllFragments(getSupportFragmentManager().beginTransaction());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (idx) {
            case 0: {
                highlightHomeTab();
                if (homeFragment == null) {
                    homeFragment = HomeFragment.newInstance();
                    transaction.add(R.id.my_content, homeFragment, "HomeFragment");
                } else {
                    transaction.show(homeFragment);
                }
                break;
            }
            case 2: {
                highlightQuestionTab();
                if (questionBankFragment == null) {
                    questionBankFragment = QuestionBankFragment.newInstance();
                    transaction.add(R.id.my_content, questionBankFragment, "QuestionBankFragment");
                } else {
                    transaction.show(questionBankFragment);
                }
                break;
            }
            case 4: {
                highlightMineTab();
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance();
                    transaction.add(R.id.my_content, myFragment, "MyFragment");
                } else {
                    transaction.show(myFragment);
                }
                break;
            }
            case 6: {
                highlightNoviceTab();
                if (noviceRegistrationFragment == null) {
                    noviceRegistrationFragment = NoviceRegistrationFragment.newInstance();
                    transaction.add(R.id.my_content, noviceRegistrationFragment, "NoviceRegistrationFragment");
                } else {
                    transaction.show(noviceRegistrationFragment);
                }
                break;
            }
        }
        // commitAllowingStateLoss lets this run from network callbacks such as the welfare dialog
        // without an exception after state has been saved.
        transaction.commitAllowingStateLoss();
    }

    public void animateTarffleOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tarffleImage, View.TRANSLATION_X, 300f, 0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(1500);
        animator.start();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Phones are locked to portrait; tablets keep free rotation.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        }
        // The analytics and live SDKs are initialised only when "loginChecked" is stored as true.
        if ((boolean) SpUtils.get(MainActivity.this, "loginChecked", false)) {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
            LiveSDK.init(getApplication());
        }
        // This file holds the per-course "brush" flags read in checkStudyTarget.
        isBooleanPreferences = getSharedPreferences("isBoolean", Context.MODE_PRIVATE);
        isBooleanEditor = isBooleanPreferences.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTransparent(this);
        } else {
            StatusBarUtils.setColor(this, R.color.colorTextChecked);
        }
        // The layout must be set before initViews, and before showTab adds fragments into
        // R.id.my_content.
        setContentView(R.layout.activity_main);
        initViews();

        // First run only, until the authority dialog sets "permissionDialog". The guides are
        // posted so they run after this layout has been attached and laid out, when their target
        // views can be found.
        if (!(boolean) SpUtils.get(MainActivity.this, "permissionDialog", false)) {
            showAuthorityDialog();
            homeTab.post(new Runnable() {
                @Override
                public void run() {
                    showGuideViews();
                }
            });
        }
        launchIntent = getIntent();
        // A "MyPlayer" extra of "tvExercise" opens the question-bank tab; any other value or no
        // extra opens home.
        if ("tvExercise".equals(launchIntent.getStringExtra("MyPlayer"))) {
            showTab(2);
        } else {
            showTab(0);
        }
        pushAgent = MyApplication.pushAgent;
        // Created after the tabs are shown; the update and ad dialogs go through this instance.
        updateManager = new AppUpdateManager(this);
    }

    @Override
    protected void onInitComplete(Bundle savedInstanceState) {
    }

    /**
     * When offline, no request is sent: a toast appears and the wireless settings screen opens.
     * When online, eight requests are started and each handles its own response.
     */
    @Override
    protected void loadData() {
        if (!isNetworkConnected()) {
            Toast.makeText(this, "没有网络", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } else {
            checkStudyTarget();
            loadUserInfo();
            loadCenterButton();
            uploadPushToken();
            checkAppVersion();
            reportAppLaunch();
            loadAdNotes();//补片广告图
            checkGroupBookingAlerts();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode: any child that returns 1000 triggers a fresh
        // user-info load.
        switch (resultCode) {
            case 1000:
                loadUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_home:
                showTab(0);
                break;
            case R.id.rela_question:
                showTab(2);
                break;
            // Taps are ignored until loadCenterButton's response has set centerButton.
            case R.id.rela_center_btn:
                // 中间按钮的类型尚未加载
                if (centerButton == null) {
                    break;
                }
                if (centerButton.equals("card")) {
                    centerLabel.setText("打卡");
                    ActivityIntentBuilder.from(MainActivity.this, PunchCardListActivity.class).start();
                } else {
                    centerLabel.setText("面试");
                    Intent intent = new Intent(MainActivity.this, PackageCourseActivity.class);
                    // A value other than "card" is expected to be an integer course id;
                    // surrounding whitespace is removed before parsing, so "15 " gives 15.
                    intent.putExtra("id", Integer.valueOf(centerButton.trim()));
                    intent.putExtra("name", "面试");
                    startActivity(intent);
                }
                break;
            case R.id.rela_novice:
                showTab(6);
                break;
            case R.id.rela_mine:
                showTab(4);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the start-check routing again each time the user returns, for example after leaving
        // SetTargetActivity.
        checkStudyTarget();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the previous one shows the hint and restarts the
            // window. For example, presses at 10000 and 11500 ms (1500 apart) exit the app, while
            // a press at 12500 ms (2500 apart) only shows the hint again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // All tracked activities are finished before the process is killed. Returning true
                // consumes the key, so the default back handling never runs.
                AppManager.getInstance().finishAllActivity();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles only the request code passed by requestLocation. The location is read when
        // either location permission is granted, as in requestLocation before M.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // getLastKnownLocation throws SecurityException if permission was lost in between;
                // the exception is caught and nothing is stored.
                try {
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                    Location location = locationManager.getLastKnownLocation(locationProvider);
                    if (location != null) {
                        uploadLocation(location);
                    } else {
                        SpUtils.put(MainActivity.this, "statisticalTime", String.valueOf(5000));
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            } else {
                // With neither location permission granted, the default interval of 5000 ms is
                // stored, as in the no-fix case.
                Toast.makeText(this, "缺少权限", Toast.LENGTH_LONG).show();
                SpUtils.put(MainActivity.this, "statisticalTime", String.valueOf(5000));
            }
        }
    }
}
