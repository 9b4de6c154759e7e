/*
 * Robolectric tests cover the homework screen, which open() builds with relateId, status and type
 * extras before waiting for the task list. The status decides the title, the buttons and which
 * lists show. Helpers act as the user would: pickTwo goes through the photo pop-up and the
 * gallery's result, record holds the record button in real time, and camera tests write the
 * picture where the capture intent points before delivering RESULT_OK. Rows are read through
 * row(), which waits for an exact count, from lv_missiton (the task), lv_photo_record (the user's
 * answer) and lv_remark (teacher replies). Submits are checked through the server's request log
 * and the user's homework JSON, and the three adapters are also driven directly to test recycled
 * row views.
 */
package com.example.zonghenggongkao.View.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.Bean.bean.CourseTaskModel;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.record.RecordItem;
import com.example.zonghenggongkao.View.adapter.ListForMissionAdapter;
import com.example.zonghenggongkao.View.adapter.ListForPhotoRecordAdapter;
import com.example.zonghenggongkao.View.adapter.ListForRemarkAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.stream.Collectors;

import static com.example.zonghenggongkao.Backend.await;
import static com.example.zonghenggongkao.Backend.server;
import static com.example.zonghenggongkao.Backend.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework against the stand-in: task 101 still to answer, task 102 marked with the teacher's replies. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject user;

    @Before
    public void login() {
        server();
        user = server().users.get(Backend.login("secret1"));
        // Every test gets the recording and storage permissions here. CAMERA is granted only in
        // the tests that use the camera.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The task as CourseTaskAdapter opens it, once loaded. */
    private HomeWorkActivity open(String relateId, String status) {
        // The type extra is always 1v1. It reappears as the folder in uploaded file URLs, encoded
        // as 1v1%2F.
        Intent intent = new Intent(app, HomeWorkActivity.class).putExtra("relateId", relateId).putExtra("status", status).putExtra("type", "1v1");
        HomeWorkActivity homework = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().visible().get();
        // A task row appears only after the task request has answered, so callers see loaded data.
        await(() -> ((ListView) homework.findViewById(R.id.lv_missiton)).getChildCount() > 0);
        return homework;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Row i of a list, once it has count rows. */
    private static View row(Activity activity, int list, int count, int i) {
        ListView rows = activity.findViewById(list);
        // The wait is for the exact count rather than for any rows, so each call also checks how
        // many rows the list has.
        await(() -> rows.getChildCount() == count);
        return rows.getChildAt(i);
    }

    private static String rowText(View row) {
        // The empty string makes the first CharSequence part of a String concatenation. Two
        // CharSequences cannot be joined with + on their own.
        return ((TextView) row.findViewById(R.id.type)).getText() + "" + ((TextView) row.findViewById(R.id.file_string)).getText();
    }

    private static void picture(File file) throws IOException {
        // Parent folders are created first, or the FileOutputStream would fail on a missing
        // directory. The 8x8 bitmap is written as a PNG.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picks two of the three pictures in the app's pictures folder through the photo pop-up and the gallery (storage permission only). */
    private void pickTwo(HomeWorkActivity homework) throws IOException {
        // Three pictures are written so the gallery has items 0 to 2. Picking 0 and 2 skips the
        // middle one and gives the answer two picture rows.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) picture(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name));
        tap(homework.findViewById(R.id.tv_photo));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_photo));
        // The gallery is built from the intent the homework screen started for a result.
        // receiveResult pairs the gallery's result with that same request intent.
        ShadowActivity.IntentForResult pick = shadowOf(homework).getNextStartedActivityForResult();
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, pick.intent).setup().visible().get();
        ListView images = gallery.findViewById(R.id.lv_images);
        shadowOf(images).performItemClick(0);
        shadowOf(images).performItemClick(2);
        tap(gallery.findViewById(R.id.tv_done));
        shadowOf(homework).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
    }

    /** Holds the record button for the given time (real time, which the countdown ticks by); answers the clip's path. */
    private static void record(HomeWorkActivity homework, long millis) {
        // tv_record reveals the recording button. The press and release are separate touch events,
        // and real time passes between them, so the clip lasts about millis.
        tap(homework.findViewById(R.id.tv_record));
        View button = homework.findViewById(R.id.iv_recording);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        // await polls until the wall clock passes end. With millis 0 the release follows almost at
        // once.
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void statusSetsTheScreen() {
        // Status none is answer mode: submit button shown, teacher remarks hidden. Row 1 of the
        // two task rows is the file row.
        HomeWorkActivity none = open("101", "none");
        assertEquals("作答", text(none, R.id.title_my));
        assertEquals("提交", text(none, R.id.tv_save_my));
        assertEquals("【文件】材料.pdf", rowText(row(none, R.id.lv_missiton, 2, 1)));
        assertEquals(View.GONE, none.findViewById(R.id.ll_remark).getVisibility());

        // Status done hides the save button, the button bar and the text box. The user's own rows
        // then show without delete buttons.
        HomeWorkActivity done = open("102", "done");
        assertEquals("查看", text(done, R.id.title_my));
        assertEquals(View.GONE, done.findViewById(R.id.tv_save_my).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.ll_button).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.rl_content).getVisibility());
        assertEquals("【内容】各位考官好，我是……", rowText(row(done, R.id.lv_photo_record, 2, 0)));
        assertEquals(View.GONE, row(done, R.id.lv_photo_record, 2, 1).findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void picturesComeFromTheGalleryAndTheCamera() throws IOException {
        HomeWorkActivity homework = open("101", "none");
        pickTwo(homework);
        assertEquals("【图片】图片2", rowText(row(homework, R.id.lv_photo_record, 2, 1)));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(homework.findViewById(R.id.tv_photo));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera));
        ShadowActivity.IntentForResult capture = shadowOf(homework).getNextStartedActivityForResult();
        // The camera button starts an image-capture intent that names its output URI in
        // EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written under external storage's image folder with the URI's last segment,
        // as a camera would write it. The result carries no data, so the screen has to locate the
        // photo from the URI it chose itself.
        picture(new File(Environment.getExternalStorageDirectory(), "image/" + output.getLastPathSegment()));
        shadowOf(homework).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The camera picture becomes the third row, numbered after the two gallery pictures.
        assertEquals("【图片】图片3", rowText(row(homework, R.id.lv_photo_record, 3, 2)));
    }

    @Test
    public void cameraPhotoArrivesAfterTheAppWasRestarted() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(app, HomeWorkActivity.class).putExtra("relateId", "101").putExtra("status", "none").putExtra("type", "1v1");
        ActivityController<HomeWorkActivity> first = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().visible();
        tap(first.get().findViewById(R.id.tv_photo));
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_camera));
        Intent capture = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        picture(new File(Environment.getExternalStorageDirectory(), "image/" + ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        // The first instance is paused, saved and stopped before the static photoFile is cleared.
        // The recreated activity can then learn about the pending photo only from the saved
        // Bundle, and it receives the capture result.
        Bundle saved = new Bundle();
        first.pause().saveInstanceState(saved).stop();
        ReflectionHelpers.setStaticField(HomeWorkActivity.class, "photoFile", null); // the process ended meanwhile
        HomeWorkActivity again = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup(saved).visible().get();
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("【图片】图片1", rowText(row(again, R.id.lv_photo_record, 1, 0)));
    }

    @Test
    public void aClipIsRecordedAndPlayedBack() {
        HomeWorkActivity homework = open("101", "none");
        record(homework, 2500);
        View clip = row(homework, R.id.lv_photo_record, 1, 0).findViewById(R.id.layout_sound_item);
        // ShadowMediaPlayer needs media info for the clip's path, which is kept in the row's tag,
        // before playback can start. The clip is given a 3000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) clip.getTag()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(clip);
        ImageView horn = clip.findViewById(R.id.iv_sound_horn);
        await(() -> shadowOf(horn.getDrawable()).getCreatedFromResId() == R.drawable.ar_sound_play_animation);
        // While playing, the horn shows the animation drawable. Idling the main looper 4 seconds
        // runs past the 3-second clip, and the horn then shows the static volume drawable.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(R.drawable.ar_sound_item_volume_2, shadowOf(horn.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aClipShorterThanTwoSecondsIsDropped() {
        HomeWorkActivity homework = open("101", "none");
        // A zero hold gives a clip below the minimum length, so no row is added and the adapter
        // stays empty.
        record(homework, 0);
        assertEquals(0, ((ListView) homework.findViewById(R.id.lv_photo_record)).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesAnOwnRow() throws IOException {
        HomeWorkActivity homework = open("101", "none");
        pickTwo(homework);
        File first = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png");
        // Deleting row 0 is expected to delete a.png from storage. The remaining picture is then
        // numbered first.
        tap(row(homework, R.id.lv_photo_record, 2, 0).findViewById(R.id.delete));
        assertFalse(first.exists());
        assertEquals("【图片】图片1", rowText(row(homework, R.id.lv_photo_record, 1, 0)));
    }

    @Test
    public void submittedAnswerComesBackWhenReopened() throws IOException {
        HomeWorkActivity homework = open("101", "none");
        ((TextView) homework.findViewById(R.id.edt_content)).setText("  基层治理要依靠群众。 ");
        pickTwo(homework);
        record(homework, 2500);
        String clip = (String) row(homework, R.id.lv_photo_record, 3, 2).findViewById(R.id.layout_sound_item).getTag();
        try (OutputStream out = new FileOutputStream(clip)) { // what the device's recorder would have written
            out.write("#!AMR\n".getBytes());
        }
        // The log is compared by last occurrence: the audio upload is expected before the image
        // upload, and both before homework/submit.
        tap(homework.findViewById(R.id.tv_save_my));
        await(homework::isFinishing);
        List<String> log = server().log();
        assertTrue(log.lastIndexOf("POST upload/audio 200") < log.lastIndexOf("POST upload/image 200"));
        assertTrue(log.lastIndexOf("POST upload/image 200") < log.lastIndexOf("POST homework/submit 200"));
        JSONArray answer = user.getJSONArray("homework").getJSONObject(0).getJSONArray("userReplyList");
        // The stored reply lists pictures, then audio, then text. That is also the row order when
        // the answer is reopened.
        assertEquals("[picture, picture, audio, text]", answer.stream().map(p -> ((JSONObject) p).getString("contentType")).collect(Collectors.toList()).toString());
        assertEquals("基层治理要依靠群众。", answer.getJSONObject(3).getString("content"));

        // Status userAnswer shows the answered title and a save button, and rebuilds the four rows
        // from the stored reply.
        HomeWorkActivity reopened = open("101", "userAnswer");
        assertEquals("已作答", text(reopened, R.id.title_my));
        assertEquals("保存", text(reopened, R.id.tv_save_my));
        assertEquals("【图片】图片1", rowText(row(reopened, R.id.lv_photo_record, 4, 0)));
        assertEquals("【图片】图片2", rowText(row(reopened, R.id.lv_photo_record, 4, 1)));
        assertEquals(View.VISIBLE, row(reopened, R.id.lv_photo_record, 4, 2).findViewById(R.id.layout_sound_item).getVisibility());
        assertEquals("【内容】基层治理要依靠群众。", rowText(row(reopened, R.id.lv_photo_record, 4, 3)));
        // Uploaded picture content points at the server's upload/file endpoint, with the type as a
        // folder and its slash URL-encoded.
        assertTrue(answer.getJSONObject(0).getString("content").contains("/upload/file?name=1v1%2F"));
    }

    @Test
    public void aTaskThatFailsToLoadIsNotSaved() {
        user.put("homework", JSONArray.parseArray("['x']")); // the server fails the request
        Intent intent = new Intent(app, HomeWorkActivity.class).putExtra("relateId", "101").putExtra("status", "none").putExtra("type", "1v1");
        HomeWorkActivity homework = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().visible().get();
        // settle is used instead of waiting for a row, since no task row will load. Saving with no
        // task loaded is expected to leave the screen open.
        Backend.settle();
        tap(homework.findViewById(R.id.tv_save_my));
        Backend.settle();
        assertFalse(homework.isFinishing());
    }

    @Test
    public void aFailedSubmitKeepsTheScreenOpen() {
        HomeWorkActivity homework = open("101", "none");
        ((TextView) homework.findViewById(R.id.edt_content)).setText("答案");
        // The task loads first and the homework data is broken only afterwards, so only the submit
        // request fails.
        user.put("homework", JSONArray.parseArray("['x']")); // the server fails the request
        tap(homework.findViewById(R.id.tv_save_my));
        Backend.settle();
        assertFalse(homework.isFinishing());
    }

    @Test
    public void teacherRowsPlayAndOpen() {
        HomeWorkActivity homework = open("102", "done");
        // Teacher row 1 is audio, row 2 a picture that opens PhotoActivity with its URL in
        // imagePaths, and row 3 a file that opens PDFActivity. Own row 1 is a file whose Uri extra
        // points at the course file path.
        View clip = row(homework, R.id.lv_remark, 4, 1).findViewById(R.id.layout_sound_item);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) clip.getTag()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(clip);
        await(() -> shadowOf(((ImageView) clip.findViewById(R.id.iv_sound_horn)).getDrawable()).getCreatedFromResId() == R.drawable.ar_sound_play_animation);

        tap(row(homework, R.id.lv_remark, 4, 2).findViewById(R.id.file_string));
        Intent photo = shadowOf(homework).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("imagePaths").endsWith("/upload/file?name=remark.png"));
        tap(row(homework, R.id.lv_remark, 4, 3).findViewById(R.id.file_string));
        assertEquals(PDFActivity.class.getName(), shadowOf(homework).getNextStartedActivity().getComponent().getClassName());
        tap(row(homework, R.id.lv_photo_record, 2, 1).findViewById(R.id.file_string));
        Intent own = shadowOf(homework).getNextStartedActivity();
        assertTrue(own.getStringExtra("Uri").endsWith("course/file?name=guide.pdf"));
    }

    @Test
    public void recycledTaskRowsShowTheirOwnLabelAndLayout() {
        // The adapter is driven directly. The row built for position 0 (audio) is reused for
        // position 1 (text) and then position 2 (file). Each reuse is expected to reset the sound
        // layout and the type label set by the previous kind.
        ListForMissionAdapter tasks = new ListForMissionAdapter(app);
        tasks.setType("1v1");
        tasks.setHomeworks(JSON.parseArray("[{contentType:'audio',content:'a.amr'},{contentType:'text',name:'朗读'},{contentType:'file',name:'材料.pdf',content:'x.pdf'}]",
                CourseTaskModel.HomeworkDetail.class));
        View row = tasks.getView(0, null, null);
        tasks.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.layout_sound_item).getVisibility());
        tasks.getView(2, row, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.type).getVisibility());
    }

    @Test
    public void ownFileRowIsLabelled() {
        assertEquals("【文件】文件2", rowText(row(open("102", "done"), R.id.lv_photo_record, 2, 1)));
    }

    @Test
    public void textRowReusingAPictureOrFileRowOpensNothing() {
        HomeWorkActivity homework = open("102", "done");
        ListView remarks = homework.findViewById(R.id.lv_remark), own = homework.findViewById(R.id.lv_photo_record);
        // getView(2) builds a picture row, and position 0 then reuses it as a text row. The own
        // list does the same with its file row 1. The test expects taps on these text rows to
        // start no activity.
        tap(remarks.getAdapter().getView(0, remarks.getAdapter().getView(2, null, remarks), remarks).findViewById(R.id.file_string));
        tap(own.getAdapter().getView(0, own.getAdapter().getView(1, null, own), own).findViewById(R.id.file_string));
        assertNull(shadowOf(homework).getNextStartedActivity());
    }

    @Test
    public void pdfInADocsFolderOpensInPDFActivity() {
        // A plain Activity is the adapters' context, so any activity they start is recorded on it.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String pdf = "http://127.0.0.1/docs/guide.pdf";
        ListForRemarkAdapter remarks = new ListForRemarkAdapter(screen);
        remarks.setList(JSON.parseArray("[{contentType:'file',content:'" + pdf + "'}]", CourseTaskModel.HomeworkDetail.class));
        ListForPhotoRecordAdapter own = new ListForPhotoRecordAdapter(screen);
        own.setRecords(JSON.parseArray("[{type:'file',content:'" + pdf + "'}]", RecordItem.class));
        // Both adapters are expected to pass a .pdf URL under a docs folder unchanged as the Uri
        // extra.
        for (BaseAdapter adapter : new BaseAdapter[]{remarks, own}) {
            tap(adapter.getView(0, null, null).findViewById(R.id.file_string));
            assertEquals(pdf, shadowOf(screen).getNextStartedActivity().getStringExtra("Uri"));
        }
    }
}
