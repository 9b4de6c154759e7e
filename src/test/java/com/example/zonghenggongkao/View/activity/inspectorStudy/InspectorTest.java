/*
 * Drives the course-detail screen for course 2 under Robolectric, logged in through Backend, and
 * checks its two lists: supervised-study rows (rv_supervise) and subjective tasks (rv_subjective).
 * Each test starts from open(), which brings the screen up visible. row() then waits for a list to
 * lay out all its rows before handing one out, so later lookups by position don't return null.
 * pickTwo() walks the picture flow end to end: it writes files, taps the picker, checks items in
 * ActivityGallery and feeds the gallery's result back to the course screen. rebind() skips the
 * list and binds one holder twice, so adapters are also checked on recycled views.
 */
package com.example.zonghenggongkao.View.activity.inspectorStudy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.Bean.SuperType3_4Bean;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.ActivityGallery;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.example.zonghenggongkao.View.activity.inspectorStudy.adapter.InspectorDetailAdapter;
import com.example.zonghenggongkao.View.activity.inspectorStudy.support.ImageListEvent;
import com.example.zonghenggongkao.View.activity.newTopic.CourseDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static com.example.zonghenggongkao.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Supervised study in course 2 against the stand-in: text, PDF and ppt rows; subjective task 31 open, 32 marked with a ppt. */
@RunWith(RobolectricTestRunner.class)
public class InspectorTest {
    /**
     * Robolectric's application serves as context for intents and files, and as the shadow that
     * records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CourseDetailActivity course;

    @Before
    public void open() {
        // The Backend server is set up before login. setup().visible() then takes the screen
        // through its lifecycle and attaches its window, so the lists can measure and lay out
        // rows.
        Backend.server();
        Backend.login("secret1");
        // The course is chosen by the tagID extra, passed as the string "2".
        course = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra("tagID", "2")).setup().visible().get();
    }

    /** The row at position once the list has laid out all its rows. */
    private View row(int list, int position) {
        RecyclerView rows = course.findViewById(list);
        // Child count equal to item count means every row is bound and attached. Without this
        // wait, findViewByPosition answers null for rows not yet laid out.
        await(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        // The id must name a TextView inside the row; a missing id throws NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks the first two of three pictures through task 31's "选择" and the gallery; answers the task's grid. */
    private GridView pickTwo() throws IOException {
        // Three 8x8 PNGs in the app's external pictures directory give the gallery something to
        // list. Only positions 0 and 1 are checked later, so a.png and b.png are chosen and c.png
        // is left out.
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Tapping task 31's picker starts the gallery for a result. The shadow records that intent
        // instead of launching anything.
        row(R.id.rv_subjective, 0).findViewById(R.id.tv_choice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(course).getNextStartedActivityForResult();
        // The gallery is built by hand from the recorded intent, because Robolectric does not
        // start the next activity itself.
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, pick.intent).setup().get();
        ((ListView) gallery.findViewById(R.id.lv_images)).setItemChecked(0, true);
        ((ListView) gallery.findViewById(R.id.lv_images)).setItemChecked(1, true);
        // Done sets the gallery's result. receiveResult then hands it to the course screen as
        // onActivityResult, using the original request intent so the request code matches.
        gallery.findViewById(R.id.tv_done).performClick();
        shadowOf(course).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The row is looked up again after the result. The wait for two grid cells covers both the
        // adapter being set and its cells being laid out.
        GridView grid = row(R.id.rv_subjective, 0).findViewById(R.id.gridview);
        await(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        return grid;
    }

    @Test
    public void rowsShow() {
        // Position 0 is the text row and position 1 the PDF row.
        View text = row(R.id.rv_supervise, 0), pdf = row(R.id.rv_supervise, 1);
        assertEquals("每天完成一篇申论小作文，老师次日点评。", text(text, R.id.tv_text));
        // A text row hides the info block that PDF rows use.
        assertEquals(View.GONE, text.findViewById(R.id.rela_msg).getVisibility());
        assertEquals("督学讲义", text(pdf, R.id.tv_info));
        assertEquals("查看", text(pdf, R.id.tv_look));
        assertEquals("拍照上传今日小作文", text(row(R.id.rv_subjective, 0), R.id.tv_text));
        // Task 32 is marked with a ppt, so its status shows the look label. Task 31 at position 0
        // shows its own prompt text.
        assertEquals("查看", text(row(R.id.rv_subjective, 1), R.id.tv_status));
    }

    @Test
    public void lookOpensThePdfOrHandsThePptToAnotherApp() {
        // The PDF row opens in the app: PDFActivity starts at once, with a Uri extra ending in the
        // file's relative path.
        row(R.id.rv_supervise, 1).findViewById(R.id.tv_look).performClick();
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("Uri").endsWith("course/file?name=guide.pdf"));
        // Both the supervision ppt row and marked task 32 hand the file to another app. The wait
        // covers the download that comes before the ACTION_VIEW intent.
        for (View look : new View[]{row(R.id.rv_supervise, 2).findViewById(R.id.tv_look), row(R.id.rv_subjective, 1).findViewById(R.id.tv_status)}) {
            look.performClick();
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertTrue(open.getData().toString().endsWith("myFile.pptx"));
        }
        // The ppt is saved under its own name in MyApplication.downloadDir.
        assertTrue(new File(MyApplication.downloadDir, "myFile.pptx").exists());
    }

    @Test
    public void subjectiveTaskShowsTheUsersAndTheTeachersPicturesAndTexts() {
        // Task 32 shows both answer headers and three lists: the user's pictures, the teacher's
        // pictures and the teacher's texts, each holding one item.
        View marked = row(R.id.rv_subjective, 1);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.tv_myanswer).getVisibility());
        assertEquals(View.VISIBLE, marked.findViewById(R.id.tv_teacheranswer).getVisibility());
        RecyclerView user = marked.findViewById(R.id.rcv_user), teacher = marked.findViewById(R.id.rcv_teacher), texts = marked.findViewById(R.id.rcv_teacher_txt);
        await(() -> user.getChildCount() == 1 && teacher.getChildCount() == 1 && texts.getChildCount() == 1);
        assertEquals("立意准确，论证可再充分些。", ((TextView) texts.getChildAt(0)).getText().toString());
        ImageView picture = user.getChildAt(0).findViewById(R.id.image1);
        await(() -> picture.getDrawable().getIntrinsicWidth() == picture.getWidth()); // loaded and cropped to the cell, no longer the placeholder
    }

    @Test
    public void chosenPicturesShowInTheGrid() throws IOException {
        GridView grid = pickTwo();
        // The adapter's items are file paths in the order they were checked, so item 1 is b.png's
        // path.
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "b.png").getPath(), grid.getAdapter().getItem(1));
        ImageView cell = grid.getChildAt(1).findViewById(R.id.image1);
        // The cell image loads asynchronously, so the test waits for it instead of asserting
        // straight away.
        await(() -> cell.getDrawable() != null);
    }

    @Test
    public void tapOnAPictureShowsThatPicture() throws IOException {
        GridView grid = pickTwo();
        // Position 1 and id 1 mean the second picture. The started intent carries that position as
        // "id".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(1, show.getIntExtra("id", -1));
        // ShowImageActivity shows the pictures from the sticky ImageListEvent. Child 1 of
        // ll_content must therefore hold the very Bitmap object the event carries at index 1,
        // which assertSame checks, not mere equality.
        ShowImageActivity screen = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
        ImageView photo = (ImageView) ((ViewGroup) screen.findViewById(R.id.ll_content)).getChildAt(1);
        Bitmap second = EventBus.getDefault().getStickyEvent(ImageListEvent.class).getBitmaps().get(1);
        assertNotNull(second);
        assertSame(second, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void markedTasksHideThePicker() {
        View open = row(R.id.rv_subjective, 0), marked = row(R.id.rv_subjective, 1);
        // The picker, its grid and its hint are shown for open task 31 and gone for marked task
        // 32.
        for (int id : new int[]{R.id.gridview, R.id.tv_choice, R.id.tv_tishi}) {
            assertEquals(View.VISIBLE, open.findViewById(id).getVisibility());
            assertEquals(View.GONE, marked.findViewById(id).getVisibility());
        }
    }

    @Test
    public void lookOnATaskWithoutAFileDoesNothing() {
        // Task 31 has no file, so tapping its status view starts nothing.
        row(R.id.rv_subjective, 0).findViewById(R.id.tv_status).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A new holder bound to row from, then to row to, as the list does when it reuses a row's views. */
    @SuppressWarnings("unchecked")
    private View rebind(RecyclerView.Adapter adapter, int from, int to) {
        // A bare FrameLayout is enough as parent. View type 0 is passed for every row, so both
        // bindings share one layout, as a recycled holder would.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        // Binding the first row leaves its visibility and listener state in the views, and binding
        // the second row must overwrite all of it.
        adapter.bindViewHolder(holder, from);
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }

    /** Task rows: a PDF, a text, and an info line without a file. */
    private InspectorDetailAdapter details() {
        // fastjson reads the unquoted keys. Position 0 is a PDF with relateInfo, 1 is a text row,
        // and 2 is a type-2 info row without relateInfo.
        return new InspectorDetailAdapter(course, JSON.parseArray("[{type:2,text:'督学讲义',relateInfo:'course/file?name=guide.pdf'},"
                + "{type:1,text:'每天完成一篇申论小作文'},{type:2,text:'今日打卡'}]", SuperType3_4Bean.class));
    }

    @Test
    public void aReusedRowShowsTheViewsOfItsOwnType() {
        // Binding PDF then text must bring the text view back to visible. Binding text then the
        // info row must bring the info block back to visible.
        assertEquals(View.VISIBLE, rebind(details(), 0, 1).findViewById(R.id.tv_text).getVisibility());
        assertEquals(View.VISIBLE, rebind(details(), 1, 2).findViewById(R.id.rela_msg).getVisibility());
    }

    @Test
    public void aReusedRowWithoutAFileOpensNothing() {
        // PDF then the file-less row: the look label must be cleared, and the click listener left
        // by the PDF binding must no longer open anything.
        View row = rebind(details(), 0, 2);
        assertEquals("", text(row, R.id.tv_look));
        row.findViewById(R.id.tv_look).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anOpenTaskInAMarkedTasksRowHasThePicker() {
        // Called only to wait until the task list has loaded, before its adapter is used.
        row(R.id.rv_subjective, 0);
        // Marked task 32 is bound first, then open task 31, so the picker hidden by the first
        // binding must come back.
        View open = rebind(((RecyclerView) course.findViewById(R.id.rv_subjective)).getAdapter(), 1, 0);
        for (int id : new int[]{R.id.gridview, R.id.tv_choice, R.id.tv_tishi}) assertEquals(View.VISIBLE, open.findViewById(id).getVisibility());
    }

    @Test
    public void anOpenTaskInAMarkedTasksRowShowsNoAnswersOrFile() {
        row(R.id.rv_subjective, 0);
        View open = rebind(((RecyclerView) course.findViewById(R.id.rv_subjective)).getAdapter(), 1, 0);
        // None of the answer headers or lists may remain from the marked binding, and the status
        // text must be empty.
        for (int id : new int[]{R.id.tv_myanswer, R.id.rcv_user, R.id.tv_teacheranswer, R.id.rcv_teacher, R.id.rcv_teacher_txt}) {
            assertEquals(View.GONE, open.findViewById(id).getVisibility());
        }
        assertEquals("", text(open, R.id.tv_status));
    }
}
