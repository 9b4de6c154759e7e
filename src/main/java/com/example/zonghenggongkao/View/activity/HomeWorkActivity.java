/*
 * Shows one homework task and lets the user answer it with text, pictures and voice clips, then
 * posts the answer back. On start, loadHomework fetches the task by the relateId and type extras
 * and fills three lists: official tasks, admin replies and the user's earlier replies. The earlier
 * replies are copied into recordItems, and pictures from the camera or the gallery and recordings
 * from the press-to-record view are added to the same list, which photoAdapter displays. Saving
 * runs a fixed chain: classifyItems splits local files from already-uploaded URLs, uploadAudio and
 * then uploadImages send the local files, and submitHomework posts the loaded task with its user
 * reply list replaced. The status extra decides the labels, and "done" turns the screen into a
 * read-only view.
 */
package com.example.zonghenggongkao.View.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.bean.CourseTaskModel;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.MyHomeWorkListView;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.PermissionUtils;
import com.example.zonghenggongkao.Utils.utilView.Anticlockwise;
import com.example.zonghenggongkao.View.activity.record.AudioPlaybackManager;
import com.example.zonghenggongkao.View.activity.record.LineWaveVoiceView;
import com.example.zonghenggongkao.View.activity.record.RecordAudioView;
import com.example.zonghenggongkao.View.activity.record.RecordItem;
import com.example.zonghenggongkao.View.adapter.ListForMissionAdapter;
import com.example.zonghenggongkao.View.adapter.ListForPhotoRecordAdapter;
import com.example.zonghenggongkao.View.adapter.ListForRemarkAdapter;
import com.example.zonghenggongkao.View.adapter.SoundItemViewHolder;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.example.zonghenggongkao.network.request.UploadTask;
import com.example.zonghenggongkao.network.request.UploadItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Listens for clicks on its own views and for the record view's gesture callbacks, so one
 * press-to-record gesture arrives here as onRecordPrepare, onRecordStart and then onRecordStop or
 * onRecordCancel.
 */
public class HomeWorkActivity extends AppCompatActivity implements View.OnClickListener, RecordAudioView.IRecordAudioListener {


    /**
     * Shortest recording, in ms, that onRecordStop keeps; it is compared with 60000 minus
     * remainingTime.
     */
    private long minRecordMillis = 2000;
    /**
     * 1000 * 60 * 10 = 600000 ms, ten minutes.
     */
    public static final long MAX_RECORD_DURATION_MS = 1000 * 60 * 10;
    public static final long MIN_RECORD_DURATION_MS = 2000;


    private RecordAudioView recordView;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    /**
     * Milliseconds left in the current recording: set to 60000 by onRecordStart and lowered by
     * 1000 on each timer tick, on the main thread; onRecordStop derives the clip length from it.
     */
    private long remainingTime;
    /**
     * Path handed to the record view in onRecordStart and stored in the RecordItem once the clip
     * is kept.
     */
    private String audioFilePath;
    private LineWaveVoiceView waveView;
    private RelativeLayout contentLayout;
    private View emptyAudioLayout;
    private static final int REQUEST_IMAGE_CAPTURE = 100;
    private static final int REQUEST_GALLERY_PERMISSION = 103;
    private static final int REQUEST_CAMERA_PERMISSION = 104;
    /**
     * Created anew on each save click, filled by classifyItems and the upload callbacks, and read
     * by submitHomework; null until the first save click.
     */
    private List<String> remoteAudioUrls;
    private List<String> remoteImageUrls;
    private ListForPhotoRecordAdapter photoAdapter;
    private ListForMissionAdapter missionAdapter;
    private ListForRemarkAdapter remarkAdapter;
    /**
     * Extra key under which the current selection is passed to ActivityGallery; the key text is
     * used as it stands.
     */
    public static final String IMAGE_LIST_EXTRA = "iamge_list";
    private String relateId;
    private String status;
    private String homeworkType;
    /**
     * Task parsed by loadHomework; null until that response arrives. submitHomework overwrites its
     * user reply list and serializes the whole object as the POST body.
     */
    CourseTaskModel task;

    private ImageButton backButton;
    private EditText contentEdit;
    private TextView titleView;
    private TextView saveView;
    private MyHomeWorkListView photoListView;
    private ListView missionListView;
    private MyHomeWorkListView remarkListView;
    private LinearLayout missionLayout;
    private LinearLayout remarkLayout;
    private TextView photoButton;
    private TextView recordButton;
    private LinearLayout buttonLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout homeWorkLayout;
    private Anticlockwise countdownView;
    private Context context;
    /**
     * Starts empty in onCreate and is only read when the gallery is opened.
     */
    private List<String> selectedImages;
    protected static final int TICK_INTERVAL_MS = 1000; // 每秒更新UI
    private static final int REQUEST_GALLERY = 1;
    private static File photoFile;
    /**
     * Rounds dp times density to the nearest pixel: 16 dp at density 3.0 gives (int)(48 + 0.5) =
     * 48 px.
     */
    private int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * The target file lives in a static field and in the saved state so onActivityResult can find
     * it after the camera returns, also when the process was restarted meanwhile.
     */
    private void openCamera() {
        // 在外部存储的image目录下生成文件，文件名为当前系统时间
        String imagesPath = ensureDirectory(Environment.getExternalStorageDirectory().getPath() + "/image/");
        // The name is the current millisecond count, so two captures in the same millisecond would
        // share one file.
        photoFile = new File(imagesPath, System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From M on, the file is shared as a FileProvider content URI with write permission
        // granted to the camera app; older versions get a plain file URI. setFlags replaces any
        // flags already on the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, "com.example.zonghenggongkao.fileProvider", photoFile);
            Log.e("TAG", "contentUri" + contentUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // The result comes back in onActivityResult under REQUEST_IMAGE_CAPTURE.
        this.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    /**
     * GETs the task and fills the screen; a null response body leaves every section hidden.
     */
    private void loadHomework() {
        BaseHttpListRequest request = new BaseHttpListRequest("get") {


            @Override
            protected void onSuccess(String content) {
                Log.e("content", content + "++++++++");
                if (content == null) {
                    return;
                }

                // Each of the three lists below decides whether its section is shown; a section
                // with no entries stays in its layout's default visibility.
                task = JSON.parseObject(content, CourseTaskModel.class);
                List<CourseTaskModel.HomeworkDetail> missionList = task.getOfficialTaskList();
                List<CourseTaskModel.HomeworkDetail> remarkList = task.getAdminReplyList();
                List<CourseTaskModel.HomeworkDetail> recordList = task.getUserReplyList();

                // Earlier user replies become RecordItems with their server type and content.
                // Because they go into recordItems, the next save resubmits them: text replies
                // through getPostData's text loop, and pictures or audio whose content contains
                // "https" as remote URLs.
                if (recordList.size() > 0) {
                    photoListView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < recordList.size(); i++) {
                        RecordItem recordItem = new RecordItem();
                        recordItem.setType(recordList.get(i).getContentType());
                        recordItem.setContent(recordList.get(i).getContent());

                        recordItems.add(recordItem);
                    }
                    photoAdapter.setType(task.getType());
                    photoAdapter.setRecords(recordItems);
                }
                if (missionList.size() > 0) {
                    missionLayout.setVisibility(View.VISIBLE);
                    missionAdapter.setHomeworks(missionList);
                    missionAdapter.setType(task.getType());
                    missionAdapter.notifyDataSetChanged();
                }
                if (remarkList.size() > 0) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remarkAdapter.setList(remarkList);
                    remarkAdapter.notifyDataSetChanged();
                }
                // Heights are fixed only after the adapters hold their data, since each method
                // measures every row the adapter produces.
                adjustPhotoListHeight(photoListView);
                adjustMissionListHeight(missionListView);
                adjustRemarkListHeight(remarkListView);


            }

            @Override
            public String getUrl() {

                Log.e("url", ApiUrls.HOMEWORK_URL + "/?relateId=" + relateId + "&type=" + homeworkType);

                // relateId and homeworkType are appended as query parameters; relateId 42 and type
                // "course" give HOMEWORK_URL + "/?relateId=42&type=course".
                return ApiUrls.HOMEWORK_URL + "/?relateId=" + relateId + "&type=" + homeworkType;

            }

            @Override
            protected String getPostData() {
                return null;
            }
        };

        request.execute(context);
    }


    /**
     * Swaps the horn icon on the tapped row: an animation drawable while playing, the static
     * volume icon on stop or completion. All three adapters route their audio taps here.
     */
    private void playAudio(final SoundItemViewHolder holder, String fileName) {
        AudioPlaybackManager.getInstance().play(fileName, new AudioPlaybackManager.OnPlayingListener() {
            @Override
            public void onStart() {
                holder.hornImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ar_sound_play_animation));
            }

            @Override
            public void onStop() {
                holder.hornImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ar_sound_item_volume_2));

            }

            @Override
            public void onComplete() {
                holder.hornImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ar_sound_item_volume_2));

            }
        });
    }

    /**
     * POSTs the task with the new answer; on a non-null response every HomeWorkActivity registered
     * with AppManager is finished, and a null response leaves the screen open.
     */
    private void submitHomework() {
        BaseHttpListRequest request = new BaseHttpListRequest("post") {
            @Override
            protected void onSuccess(String content) {
                Log.e("content", content + "++++++++");
                if (content == null) {
                    return;
                }

                AppManager.getInstance().finishActivity(HomeWorkActivity.class);

            }

            @Override
            public String getUrl() {


                return ApiUrls.SUBMIT_HOMEWORK_URL;

            }

            @Override
            protected String getPostData() {
                // Builds the reply list in a fixed order: remote image URLs, remote audio URLs,
                // text items from recordItems, then the edit box. It replaces the task's reply
                // list wholesale, so only what these four sources hold is sent.
                List<CourseTaskModel.HomeworkDetail> homeWorks = new ArrayList<>();

                if (remoteImageUrls.size() > 0) {
                    for (int i = 0; i < remoteImageUrls.size(); i++) {
                        CourseTaskModel.HomeworkDetail homeworkDetail = new CourseTaskModel.HomeworkDetail();
                        homeworkDetail.setContent(remoteImageUrls.get(i));
                        homeworkDetail.setContentType("picture");
                        // Pictures are named by their position, "0", "1" and so on, while every
                        // clip gets the same name "audio.amr".
                        homeworkDetail.setName(i + "");
                        homeWorks.add(homeworkDetail);
                    }

                }
                if (remoteAudioUrls.size() > 0) {
                    for (int i = 0; i < remoteAudioUrls.size(); i++) {
                        CourseTaskModel.HomeworkDetail homeworkDetail = new CourseTaskModel.HomeworkDetail();
                        homeworkDetail.setContent(remoteAudioUrls.get(i));
                        homeworkDetail.setContentType("audio");
                        homeworkDetail.setName("audio.amr");
                        homeWorks.add(homeworkDetail);
                    }

                }
                // Text items exist only when loadHomework copied them from earlier replies; they
                // are sent back with the content also used as the name.
                for (int i = 0; i < recordItems.size(); i++) {
                    if (recordItems.get(i).getType().equals("text")) {
                        CourseTaskModel.HomeworkDetail homeworkDetail = new CourseTaskModel.HomeworkDetail();
                        homeworkDetail.setName(recordItems.get(i).getContent());
                        homeworkDetail.setContentType(recordItems.get(i).getType());
                        homeworkDetail.setContent(recordItems.get(i).getContent());
                        homeWorks.add(homeworkDetail);

                    }
                }
                CourseTaskModel.HomeworkDetail homeworkDetail = new CourseTaskModel.HomeworkDetail();
                // A blank or whitespace-only edit box adds nothing; otherwise the trimmed text is
                // sent under the fixed name "文本".
                if (!contentEdit.getText().toString().trim().equals("")) {
                    homeworkDetail.setName("文本");
                    homeworkDetail.setContentType("text");
                    homeworkDetail.setContent(contentEdit.getText().toString().trim());
                    homeWorks.add(homeworkDetail);

                }
                task.setUserReplyList(homeWorks);

                return JSON.toJSONString(task);
            }
        };
        request.execute(context);
    }

    /**
     * Only builds the timer and its task; onRecordStart schedules it with no delay and a 1000 ms
     * period. Each tick posts to handler, so remainingTime and the views change only on the main
     * thread.
     */
    private void startRecordTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs immediately, so 60000 becomes 59000 and "59" is
                        // shown right at the start.
                        remainingTime = remainingTime - TICK_INTERVAL_MS;
                        updateCountdown();
                    }
                });
            }
        };
    }

    /**
     * Used by the popup's dismiss listener to put the window's alpha back to 1.
     */
    private void setWindowParams(WindowManager.LayoutParams params) {
        getWindow().setAttributes(params);
    }

    /**
     * At zero or below it shows "0", hides the record panel and stops the recorder; onRecordStop's
     * remainingTime <= 0 branch covers a stop reached this way.
     */
    private void updateCountdown() {
        if (remainingTime <= 0) {

            waveView.setText("0");
            recordLayout.setVisibility(View.GONE);
            recordView.stopRecord();
        } else {
            String timeStr = formatTime(remainingTime);
            waveView.setText(timeStr);
        }

    }

    protected String formatTime(long millis) {
        // Whole seconds, truncated: 59500 ms gives "59".
        return String.valueOf(millis / 1000);
    }

    /**
     * The UUID text is followed by the millisecond count with no separator, then ".amr"; the file
     * lands under MyApplication.audioDir in onRecordStart.
     */
    public String generateAudioFileName() {

        long timeInMillis = System.currentTimeMillis();

        UUID uuid = UUID.randomUUID();

        String formattedUuid = uuid.toString();

        return formattedUuid + timeInMillis + ".amr";
    }

    /**
     * Ordered list of everything the answer holds, loaded or added here; it is shared with
     * photoAdapter, classifyItems and getPostData. The code checks these types: "picture", "audio"
     * and "text".
     */
    private List<RecordItem> recordItems = new ArrayList<>();
    /**
     * Local files waiting for upload, rebuilt by each classifyItems call.
     */
    List<UploadItem> imageItems = new ArrayList<>();
    final List<UploadItem> audioItems = new ArrayList<>();
    private boolean isDone = false;


    /**
     * Replaced by the gallery's result list in onActivityResult.
     */
    private List<String> imageUris = new ArrayList<>();

    /**
     * Shows a bottom popup with camera, gallery and cancel buttons and dims the activity until the
     * popup closes. Each button dismisses the popup after acting.
     */
    private void showPhotoPopup() {


        @SuppressLint("InflateParams") final View view = LayoutInflater
                .from(context).inflate(
                        R.layout.layout_popupwindow, null);
        final TextView camera = view
                .findViewById(R.id.btn_camera);
        final TextView photos = view
                .findViewById(R.id.btn_photo);
        final TextView cancel = view
                .findViewById(R.id.btn_cancel);

        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        window.setOutsideTouchable(true);

        // A newly inflated activity_main view is passed as the parent for showAtLocation.
        @SuppressLint("InflateParams") View parentView = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        window.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // At half alpha the activity stays dimmed while the popup is open; the dismiss listener
        // below brings it back to 1.
        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attributes.alpha = 1f;
                setWindowParams(attributes);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, this tap only requests it; the camera opens on a
                // later tap once the permission is granted.
                if (ContextCompat.checkSelfPermission(HomeWorkActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeWorkActivity.this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                } else {
                    openCamera();
                }
                window.dismiss();
            }
        });
        photos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首先检查是否已经许可了该权限
                if (ContextCompat.checkSelfPermission(HomeWorkActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without read permission, this tap only requests it; the gallery opens on a
                    // later tap once the permission is granted.
                    ActivityCompat.requestPermissions(HomeWorkActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_GALLERY_PERMISSION);
                } else {
                    // 使用自定义相册

                    Intent intent = new Intent(HomeWorkActivity.this, ActivityGallery.class);
                    // The selection is passed only when it holds 2 to 9 paths; with 1 or with 10
                    // or more, the gallery starts without it. The single & evaluates both
                    // comparisons, with the same result as &&.
                    boolean isSelectImageListAvailable = selectedImages.size() > 1 & selectedImages.size() < 10;
                    if (isSelectImageListAvailable) {
                        intent.putStringArrayListExtra(IMAGE_LIST_EXTRA, (ArrayList<String>) selectedImages);
                    }
                    // The picked paths come back in onActivityResult under REQUEST_GALLERY.
                    HomeWorkActivity.this.startActivityForResult(intent, REQUEST_GALLERY);
                }
                window.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }


    /**
     * Binds the views, makes this activity their click listener and wires all three adapters'
     * audio taps to playAudio. Status "none" labels the screen for a first answer, "userAnswer"
     * for editing a saved one, and "done" hides the save button, the button bar and the text box.
     * Any other status keeps the layout's defaults.
     */
    private void initView() {
        backButton = findViewById(R.id.back_my);
        contentEdit = findViewById(R.id.edt_content);
        titleView = findViewById(R.id.title_my);
        contentLayout = findViewById(R.id.rl_content);

        saveView = findViewById(R.id.tv_save_my);
        photoListView = findViewById(R.id.lv_photo_record);
        missionListView = findViewById(R.id.lv_missiton);
        remarkListView = findViewById(R.id.lv_remark);

        missionLayout = findViewById(R.id.ll_mission);
        remarkLayout = findViewById(R.id.ll_remark);
        photoButton = findViewById(R.id.tv_photo);
        recordButton = findViewById(R.id.tv_record);
        buttonLayout = findViewById(R.id.ll_button);
        homeWorkLayout = findViewById(R.id.home_work);
        recordLayout = findViewById(R.id.rll_record);
        countdownView = findViewById(R.id.down_time);
        recordView = findViewById(R.id.iv_recording);
        recordView.setRecordAudioListener(this);

        waveView = findViewById(R.id.horvoiceview);

        emptyAudioLayout = findViewById(R.id.audio_empty_layout);
        emptyAudioLayout.setOnClickListener(this);


        // Created on the main thread during onCreate, so the timer's posted ticks run there.
        handler = new Handler();

        backButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        saveView.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        homeWorkLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        // Every adapter is built with context, which onCreate sets before calling initView.
        photoAdapter = new ListForPhotoRecordAdapter(context);
        photoAdapter.setAudioItemClickListener(new ListForPhotoRecordAdapter.OnAudioItemClickListener() {
            @Override
            public void onItemClick(SoundItemViewHolder view, String fileString) {
                playAudio(view, fileString);
            }
        });
        photoListView.setAdapter(photoAdapter);
        missionAdapter = new ListForMissionAdapter(context);
        missionAdapter.setAudioItemClickListener(new ListForMissionAdapter.OnAudioItemClickListener() {
            @Override
            public void onItemClick(SoundItemViewHolder view, String fileString) {
                playAudio(view, fileString);

            }
        });
        missionListView.setAdapter(missionAdapter);
        remarkAdapter = new ListForRemarkAdapter(context);
        remarkAdapter.setOnAudioItemClickListener(new ListForRemarkAdapter.OnAudioItemClickListener() {
            @Override
            public void onItemClick(SoundItemViewHolder view, String fileString) {
                playAudio(view, fileString);
            }
        });
        remarkListView.setAdapter(remarkAdapter);
        if ("none".equals(status)) {
            saveView.setText("提交");
            titleView.setText("作答");
        }
        if ("userAnswer".equals(status)) {
            saveView.setText("保存");
            titleView.setText("已作答");
        }
        if ("done".equals(status)) {
            titleView.setText("查看");
            saveView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            isDone = true;
            // Marks the photo adapter as showing a finished answer.
            photoAdapter.setUserAnswer(true);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AudioPlaybackManager.getInstance().stop();
        AppManager.getInstance().finishActivity(HomeWorkActivity.class);
    }

    @Override
    public void onClick(View v) {
        recordLayout.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.back_my:
                AudioPlaybackManager.getInstance().stop();

                AppManager.getInstance().finishActivity(HomeWorkActivity.class);
                break;
            case R.id.tv_save_my:
                // The answer is posted in the loaded task, so saving waits until it has loaded.
                if (task == null) {
                    break;
                }
                // Fresh URL lists each save; with no items the chain is skipped and only the edit
                // box text reaches getPostData.
                remoteAudioUrls = new ArrayList<>();
                remoteImageUrls = new ArrayList<>();

                if (recordItems.size() == 0) {
                    submitHomework();
                } else {
                    classifyItems();
                }
                break;
            case R.id.tv_photo:
                showPhotoPopup();
                break;
            case R.id.tv_record:
                recordLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.edt_content:
                // Reopens the keyboard that the common step above just hid.
                imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.rll_record:
                recordLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_content:
                contentEdit.requestFocus();
                // Focus comes first so that the keyboard is shown for the edit box.
                imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
                break;
        }
    }

    /**
     * Creates the directory if it is missing and returns the path unchanged; a null or empty path
     * returns "" and creates nothing. The result of mkdirs is not checked.
     */
    private static String ensureDirectory(String dirPath) {
        if (TextUtils.isEmpty(dirPath))
            return "";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Sets the Anticlockwise view to count 60000 ms down in mm:ss; when it completes, it hides the
     * panel and stops the recorder, separately from the Timer-driven countdown.
     */
    public void startCountdown() {
        countdownView.setFormat("mm:ss");
        countdownView.initTime(60000L);

        countdownView.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                recordLayout.setVisibility(View.GONE);
                recordView.stopRecord();
            }
        });
        countdownView.start();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        context = this;
        setContentView(R.layout.activity_home_work);
        selectedImages = new ArrayList<>();
        relateId = getIntent().getStringExtra("relateId");
        status = getIntent().getStringExtra("status");
        homeworkType = getIntent().getStringExtra("type");
        // Restores the camera target after recreation so onActivityResult can still find the
        // capture.
        if (savedInstanceState != null && savedInstanceState.containsKey("photoFile")) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        relaxVmPolicy();
        initView();
        loadHomework();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getPath());
        }
    }

    /**
     * From N on, installs a VM policy built with nothing enabled, which turns off the StrictMode
     * VM checks, including the file URI exposure check.
     */
    public void relaxVmPolicy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }


    /**
     * 测量所有子项的高度，重新设置ListView的高度
     *
     * @param listView
     */
    public void adjustPhotoListHeight(ListView listView) {
        // 获取自定义的ListAdapter
        ListForPhotoRecordAdapter adapter = (ListForPhotoRecordAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // 获取屏幕的宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels - dp2px(this, 16);

        // 虚拟的MeasureSpec来测量ListView子项的高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = 0; // 初始化为0，让ListView自行计算

        int totalHeight = 0;

        // 对于自定义的ListAdapter，遍历所有的项来获取它们的实际高度
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            totalHeight += listItem.getMeasuredHeight();
        }

        // 获取布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three rows of 120 px with a 2 px divider give 360 + 2 * 2 = 364 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Same measurement as adjustPhotoListHeight, for the mission list and its adapter type.
     */
    public void adjustMissionListHeight(ListView listView) {
        // 获取自定义的ListAdapter
        ListForMissionAdapter adapter = (ListForMissionAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // 获取屏幕的宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels - dp2px(this, 16);

        // 虚拟的MeasureSpec来测量ListView子项的高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = 0; // 初始化为0，让ListView自行计算

        int totalHeight = 0;

        // 对于自定义的ListAdapter，遍历所有的项来获取它们的实际高度
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            totalHeight += listItem.getMeasuredHeight();
        }

        // 获取布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Same measurement as adjustPhotoListHeight, for the remark list and its adapter type.
     */
    public void adjustRemarkListHeight(ListView listView) {
        // 获取自定义的ListAdapter
        ListForRemarkAdapter adapter = (ListForRemarkAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }

        // 获取屏幕的宽度
        int screenWidth = getResources().getDisplayMetrics().widthPixels - dp2px(this, 16);

        // 虚拟的MeasureSpec来测量ListView子项的高度
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = 0; // 初始化为0，让ListView自行计算

        int totalHeight = 0;

        // 对于自定义的ListAdapter，遍历所有的项来获取它们的实际高度
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            totalHeight += listItem.getMeasuredHeight();
        }

        // 获取布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onFingerPress() {
        waveView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSlideTop() {
        waveView.setVisibility(View.GONE);

    }

    @Override
    public boolean onRecordCancel() {
        if (timer != null) {
            timer.cancel();
        }
        waveView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onRecordPrepare() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO, 2)) {
            return false;
        }
        return true;
    }

    @Override
    public String onRecordStart() {
        remainingTime = 60000L;
        startRecordTimer();
        timer.schedule(timerTask, 0, TICK_INTERVAL_MS);

        audioFilePath = MyApplication.audioDir + generateAudioFileName();

        waveView.startRecord();

        return audioFilePath;
    }

    @Override
    public boolean onRecordStop() {
        recordLayout.setVisibility(View.GONE);
        timer.cancel();
        // The timed-out case: the countdown reached zero, so the clip is the full minute and is
        // always kept.
        if (remainingTime <= 0) {
            photoListView.setVisibility(View.VISIBLE);
            RecordItem recordItem = new RecordItem();
            recordItem.setContent(audioFilePath);
            recordItem.setType("audio");

            recordItems.add(recordItem);
            photoAdapter.setRecords(recordItems);
            return false;
        }
        // remainingTime counts down from 60000. This branch keeps a clip of at least 2000 ms; a
        // shorter one falls through to onRecordCancel and is dropped.
        if (60000L - remainingTime >= minRecordMillis) {
            photoListView.setVisibility(View.VISIBLE);
            //录音成功
            RecordItem recordItem = new RecordItem();
            recordItem.setContent(audioFilePath);
            recordItem.setType("audio");

            recordItems.add(recordItem);
            photoAdapter.setRecords(recordItems);
            return false;
        }
        onRecordCancel();
        return false;
    }

    /**
     * Runs on a new thread: decodes at inSampleSize 4, a quarter of the width and height, then
     * encodes JPEG at quality 100 and steps down by 10 to a floor of 0 until the result is at most
     * 200 KB. If the first encoding is already small enough, the loop never runs and the file on
     * disk is left unchanged.
     */
    public void compressImage(String path) {
        new Thread() {
            @Override
            public void run() {
                // 从文件路径获取图片
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4; // 设置缩小比例，这里设置为4表示缩小4倍
                // An unreadable file decodes to null, and the thread returns without touching it.
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);

                // 创建一个ByteArrayOutputStream来存储压缩后的图片数据
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // 压缩图片
                if (bitmap == null) {
                    return;
                }
                int quality = 100; // 初始压缩质量
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                // 重复压缩直到图片大小小于200KB
                while (outputStream.toByteArray().length / 1024 > 200) {
                    // 清空outputStream，这样就不会叠加之前的压缩数据
                    outputStream.reset();
                    // 降低压缩质量
                    quality -= 10;
                    // 确保质量不小于0
                    quality = Math.max(0, quality);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                    // Every pass writes a temporary file and renames it over the source, so the
                    // file on disk always holds a whole image, of the last quality tried. This runs
                    // on a background thread, and callers add the path to recordItems without
                    // waiting for it.
                    try {
                        FileOutputStream fos = new FileOutputStream(path + ".tmp");
                        fos.write(outputStream.toByteArray());
                        fos.flush();
                        fos.close();
                        new File(path + ".tmp").renameTo(new File(path));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // 如果质量已经是0，那么退出循环
                    if (quality == 0) {
                        break;
                    }
                }
            }
        }.start();
    }

    /**
     * Splits recordItems into files to upload and URLs already on the server, using whether the
     * content contains "https". Text items are skipped here because getPostData reads them
     * straight from recordItems. It always goes on to uploadAudio.
     */
    public void classifyItems() {
        imageItems.clear();
        audioItems.clear();
        remoteAudioUrls.clear();
        remoteImageUrls.clear();

        for (int i = 0; i < recordItems.size(); i++) {
            UploadItem uploadItem = new UploadItem();
            uploadItem.setPath(recordItems.get(i).getContent());
            // The full local path serves as both the upload path and the name.
            uploadItem.setName(recordItems.get(i).getContent());

            if (recordItems.get(i).getType().equals("picture")) {
                if (recordItems.get(i).getContent().contains("https")) {
                    remoteImageUrls.add(recordItems.get(i).getContent());

                } else {
                    imageItems.add(uploadItem);
                }
            }
            if (recordItems.get(i).getType().equals("audio")) {
                if (recordItems.get(i).getContent().contains("https")) {
                    remoteAudioUrls.add(recordItems.get(i).getContent());

                } else {
                    audioItems.add(uploadItem);
                }
            }

        }

        uploadAudio();
    }

    /**
     * First link of the upload chain: with no local clips it goes straight to uploadImages.
     * Otherwise the chain moves on only when the server returns exactly one URL per clip; any
     * other count stops it, and nothing is submitted.
     */
    public void uploadAudio() {
        if (audioItems.size() == 0) {
            uploadImages();

        } else {
            UploadTask uploadTask = new UploadTask("1v1") {
                @Override
                protected void onSuccess(List<String> content) {
                    Log.e("Content", "+++++" + content);
                    if (content.size() == audioItems.size()) {
                        for (int i = 0; i < content.size(); i++) {
                            remoteAudioUrls.add(content.get(i));
                        }
                        uploadImages();
                    }

                }

                @Override
                public List<UploadItem> getUploadItems() {

                    // Each call builds fresh UploadItem copies of the pending clips.
                    List<UploadItem> uploadItems = new ArrayList<>();
                    for (int i = 0; i < audioItems.size(); i++) {
                        UploadItem uploadItem = new UploadItem();
                        uploadItem.setPath(audioItems.get(i).getPath());
                        uploadItem.setName(audioItems.get(i).getName());
                        uploadItems.add(uploadItem);

                    }
                    return uploadItems;
                }

                @Override
                public String getUrl() {


                    return ApiUrls.UPLOAD_AUDIO_URL;
                }
            };
            uploadTask.execute(context);
        }
    }

    /**
     * Second link: with no local pictures it submits at once. Otherwise it keeps the part of each
     * returned string before the first ";" ("a;b" gives "a") and submits only when the number of
     * URLs matches the number of pictures.
     */
    public void uploadImages() {
        if (imageItems.size() == 0) {
            submitHomework();

        } else {


            UploadTask uploadTask = new UploadTask("1v1") {
                @Override
                protected void onSuccess(List<String> content) {
                    Log.e("Content", "+++++" + content);
                    if (content.size() == imageItems.size()) {
                        for (int i = 0; i < content.size(); i++) {

                            String[] parts = content.get(i).split(";");


                            // split drops trailing empty strings, so a reply of just ";" yields
                            // zero parts and is kept whole by the else branch.
                            if (parts.length > 0) {
                                remoteImageUrls.add(parts[0]);


                            } else {
                                remoteImageUrls.add(content.get(i));

                            }
                        }
                        submitHomework();
                    }

                }

                @Override
                public List<UploadItem> getUploadItems() {

                    // Each call builds fresh UploadItem copies of the pending pictures.
                    List<UploadItem> uploadItems = new ArrayList<>();
                    for (int i = 0; i < imageItems.size(); i++) {
                        UploadItem uploadItem = new UploadItem();
                        uploadItem.setPath(imageItems.get(i).getPath());
                        uploadItem.setName(imageItems.get(i).getName());

                        uploadItems.add(uploadItem);

                    }
                    return uploadItems;
                }

                @Override
                public String getUrl() {


                    return ApiUrls.UPLOAD_IMAGE_URL;
                }
            };
            uploadTask.execute(context);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == REQUEST_GALLERY) {
            // The list is made visible before the null check, so a cancelled pick still shows it.
            photoListView.setVisibility(View.VISIBLE);
            if (data == null) {
                return;
            }
            imageUris.clear();
            // The old list is cleared and then replaced by the returned one.
            this.imageUris = (List<String>) data.getSerializableExtra(ActivityGallery.EXTRA_IMAGE_URI_LIST);

            if (imageUris.size() > 0) {
                for (int i = 0; i < imageUris.size(); i++) {
                    String path = imageUris.get(i);
                    // Compression runs in the background while the path is added straight away, so
                    // an upload started soon after may read the file before it is rewritten.
                    compressImage(path);

                    RecordItem recordItem = new RecordItem();
                    recordItem.setContent(path);
                    recordItem.setType("picture");
                    recordItems.add(recordItem);


                }
                photoAdapter.setRecords(recordItems);
                photoAdapter.notifyDataSetChanged();
            }
        }

        // photoFile is set in openCamera and restored from the saved state. The file exists only if
        // the camera actually saved a picture, so a cancelled capture adds nothing.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            photoListView.setVisibility(View.VISIBLE);
            // A fresh File from the stored path; its existence decides whether the capture is
            // kept.
            File file = new File(photoFile.getAbsolutePath());
            if (!file.exists()) {
                return;
            }
            String path = file.toString();
            compressImage(path);

            RecordItem recordItem = new RecordItem();
            recordItem.setContent(path);
            recordItem.setType("picture");
            recordItems.add(recordItem);
            photoAdapter.setRecords(recordItems);

        }


    }

}
