/*
 * Robolectric tests of the downloaded micro-lesson list on the mine tab, run against Backend's
 * server. Setup gives the signed-in user lessons 101 and 103, records three downloads in the
 * "videos" preferences with empty files in MyApplication.videoDir, then starts MainActivity and
 * taps into the mine tab. Each test waits for the list with rows(), then checks titles, the empty
 * state, playback, refusal toasts or deletion. player() drains the activities started so far, so
 * each call reports only the starts since the previous call.
 */
package com.example.zonghenggongkao.View.fragment.myfragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.MainActivity;
import com.example.zonghenggongkao.View.activity.videoPlayer.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import static com.example.zonghenggongkao.Backend.await;
import static com.example.zonghenggongkao.Backend.server;
import static com.example.zonghenggongkao.Backend.tap;
import static com.example.zonghenggongkao.View.PunchCard.PunchCardTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab's downloaded micro-lessons: lesson 101 owned, 102 not, 103 not a micro-lesson. */
@RunWith(RobolectricTestRunner.class)
public class OffLineTinyFragmentTest {
    private File owned, refunded;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void downloads() throws IOException {
        server();
        JSONObject user = server().users.get(Backend.login("secret1"));
        // Lesson 101 is owned and lesson 102 is left out, so its download counts as refunded.
        // Lesson 103 has type 1, and its file name has no MICRO suffix.
        user.put("lessons", JSONObject.parseArray("[{id: 101, type: 2}, {id: 103, type: 1}]"));
        // The title shown for each row is the file name without MICRO, as the list test expects.
        refunded = video("申论范文MICRO", 102);
        owned = video("行测技巧MICRO", 101);
        video("直播回放", 103);
        // Granted before the activity is built, so the permission is already in place when the
        // fragment reads the download folder.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
        // Opening the mine tab is what brings up the fragment holding rv_my_off_line.
        tap(main.findViewById(R.id.rela_mine));
    }

    /** A downloaded file and the lesson id its download recorded. */
    private static File video(String name, int lessonId) throws IOException {
        // commit writes synchronously, so the name-to-lesson mapping is stored before MainActivity
        // starts and reads it.
        MyApplication.getInstance().getSharedPreferences("videos", 0).edit().putInt(name, lessonId).commit();
        File file = new File(MyApplication.videoDir + name + ".mp4");
        // createNewFile returns false when the file already exists, so a file left behind makes
        // setup fail here.
        assertTrue(file.createNewFile());
        return file;
    }

    private RecyclerView rows(int count) {
        // Polls until the list exists and holds exactly count rows. Callers then index rows
        // knowing how many are there.
        await(() -> main.findViewById(R.id.rv_my_off_line) != null
                && ((RecyclerView) main.findViewById(R.id.rv_my_off_line)).getChildCount() == count);
        return main.findViewById(R.id.rv_my_off_line);
    }

    @Test
    public void listShowsMicroVideosOrTheEmptyState() {
        RecyclerView rows = rows(2);
        assertEquals("申论范文", ((TextView) rows.getChildAt(0).findViewById(R.id.video_title)).getText().toString());
        assertEquals("行测技巧", ((TextView) rows.getChildAt(1).findViewById(R.id.video_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.lv_loading).getVisibility());
        // Deletes both files so the folder no longer holds any micro-lesson download.
        assertTrue(owned.delete() && refunded.delete());
        // Pausing and resuming makes the screen rebuild its list from the emptied folder, which
        // the empty-state check depends on.
        controller.pause().resume();
        assertTrue(shows(main.findViewById(R.id.lv_loading), "暂时没有下载的微课"));
    }

    /** The player the main screen started since the last call, or null (other screens it started are passed over). */
    private Intent player() {
        Intent player = null;
        // Each getNextStartedActivity call removes one intent from the queue. The loop empties the
        // queue and keeps the last player intent.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (VideoPlayerActivity.class.getName().equals(i.getComponent().getClassName())) player = i;
        }
        return player;
    }

    @Test
    public void tapPlaysOnlyAnOwnedLessonWhoseFileIsThere() {
        // Row 1 is lesson 101's download. The view is kept for later taps after the file is
        // deleted.
        View ownedRow = rows(2).getChildAt(1).findViewById(R.id.all_top);
        Intent[] play = new Intent[1];
        await(() -> { // the first taps may come before the owned lessons have loaded
            tap(ownedRow);
            return (play[0] = player()) != null;
        });
        assertEquals(101, play[0].getIntExtra("lessonId", 0));
        VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class, play[0]).setup().get();
        // The player's VideoView is the first child of its content view.
        VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(owned.getPath(), shadowOf(view).getVideoPath());

        // Row 0 is lesson 102, which is not among the user's lessons, so it is refused as
        // refunded.
        tap(rows(2).getChildAt(0).findViewById(R.id.all_top));
        assertEquals("您已退款，无法播放！", ShadowToast.getTextOfLatestToast());
        assertTrue(owned.delete());
        tap(ownedRow);
        // Lesson 101 is still owned, but its file is gone, so a missing-file toast is shown
        // instead of a player.
        assertEquals("文件不存在，请删除重新下载！", ShadowToast.getTextOfLatestToast());
        // None of the taps since the earlier drain started a player.
        assertNull(player());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        tap(rows(2).getChildAt(1).findViewById(R.id.tv_delete));
        assertFalse(owned.exists());
        // After row 1 is deleted, the only row left is lesson 102's.
        assertEquals("申论范文", ((TextView) rows(1).getChildAt(0).findViewById(R.id.video_title)).getText().toString());
        tap(rows(1).getChildAt(0).findViewById(R.id.tv_delete));
        assertFalse(refunded.exists());
        assertTrue(shows(main.findViewById(R.id.lv_loading), "暂时没有下载的微课"));
    }

    @Test
    public void aTapBeforeTheOwnedLessonsHaveComeIsRefused() {
        // Dropping the stored auth token from the server's tokens makes the lesson request fail,
        // so no owned lessons arrive.
        server().tokens.remove(MyApplication.getInstance().getSharedPreferences("auth", 0).getString("auth", "")); // no lessons come
        // A fresh activity is built on the altered server. The controller from setup still points
        // to the earlier one.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        tap(main.findViewById(R.id.rela_mine));
        // With no owned lessons loaded, even lesson 101's row is refused like a refunded one.
        tap(rows(2).getChildAt(1).findViewById(R.id.all_top));
        assertEquals("您已退款，无法播放！", ShadowToast.getTextOfLatestToast());
    }
}
