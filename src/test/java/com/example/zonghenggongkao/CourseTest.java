/*
 * Robolectric tests that drive the app's course screens. Each test builds an activity, waits until
 * its lists have adapters, taps a card or row, and checks the Intent that was started and its
 * extras. The login in @Before keeps the user's JSON record, so a test can add a course to that
 * user before opening a screen. ShadowPdfProcessor takes the place of the platform PdfProcessor,
 * so PDFActivity can count and render pages. The coursewares helper feeds one JSON array to three
 * adapters, so the same row behaviour is checked in each.
 */
package com.example.zonghenggongkao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.CourseIndexResponse;
import com.example.zonghenggongkao.Bean.bean.CourseIndexResponse1v1;
import com.example.zonghenggongkao.Bean.bean.LessonTask;
import com.example.zonghenggongkao.View.activity.CourseLiveItemActivity;
import com.example.zonghenggongkao.View.activity.HomeWorkActivity;
import com.example.zonghenggongkao.View.activity.MainActivity;
import com.example.zonghenggongkao.View.activity.MyCoursesActivity;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.example.zonghenggongkao.View.activity.PackageCourseActivity;
import com.example.zonghenggongkao.View.activity.newTopic.CourseDetailActivity;
import com.example.zonghenggongkao.View.adapter.CourseTaskAdapter;
import com.example.zonghenggongkao.View.adapter.CoursewareAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.example.zonghenggongkao.Backend.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The course jobs against the backend stand-in, logged in: home cards, course lists, course detail, lesson tasks, files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CourseTest.ShadowPdfProcessor.class)
public class CourseTest {
    /**
     * Started activities are read back from the shadow of this application, which is where next()
     * looks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The user's record from the server's users map; adding to its "courses" list changes what
     * MyCoursesActivity lists afterwards.
     */
    private JSONObject user;

    /**
     * Runs before each test, so every test starts logged in with "secret1"; the value
     * Backend.login returns is used as the key into the users map.
     */
    @Before
    public void login() {
        user = Backend.server().users.get(Backend.login("secret1"));
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call checks the next launch in
     * order; if nothing was started, getComponent throws and the test fails.
     */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Binds the row at position afresh and taps its view with that id, as a user would. */
    @SuppressWarnings("unchecked")
    private static void tapCard(RecyclerView list, int position, int id) {
        // A holder of view type 0 is created and bound directly, so no layout pass is needed; the
        // click reaches whatever listener onBindViewHolder attached for that position.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(id).performClick();
    }

    /**
     * Works for any AbsListView, such as the grid at gv_group, and only counts rows once an
     * adapter has been set.
     */
    private static int rows(Activity screen, int id) {
        AbsListView list = screen.findViewById(id);
        await(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    @Test
    public void homeCardsOpenTheirCourseOrPackage() throws Exception {
        // setup() runs create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView courses = main.findViewById(R.id.rv_course), packages = main.findViewById(R.id.rv_package);
        await(() -> courses.getAdapter() != null);
        // The home data yields three course cards and two package cards.
        assertEquals(3, courses.getAdapter().getItemCount());
        assertEquals(2, packages.getAdapter().getItemCount());
        tapCard(courses, 0, R.id.iv_xiaoke);
        assertEquals("1", next(CourseDetailActivity.class).getStringExtra("tagID"));
        // Package card 1 carries id 8 and its name, which PackageCourseActivity needs as extras.
        tapCard(packages, 1, R.id.iv_package);
        Intent intent = next(PackageCourseActivity.class);
        assertEquals(8, intent.getIntExtra("id", 0));
        assertEquals("面试套餐", intent.getStringExtra("name"));
    }

    @Test
    public void packageAndMyCoursesListTheirCourses() throws Exception {
        // Package 7 and its name are passed the way a home card passes them.
        Activity pack = Robolectric.buildActivity(PackageCourseActivity.class,
                new Intent(app, PackageCourseActivity.class).putExtra("id", 7).putExtra("name", "笔试套餐")).setup().get();
        RecyclerView list = pack.findViewById(R.id.rv_course);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        tapCard(list, 1, R.id.iv_xiaoke);
        assertEquals("2", next(CourseDetailActivity.class).getStringExtra("tagID"));
        // This course is added before MyCoursesActivity is built, so its list holds exactly this
        // one entry and row 0 opens course 3.
        StudyServer.list(user, "courses").add(new JSONObject().fluentPut("courseId", 3));
        RecyclerView mine = Robolectric.buildActivity(MyCoursesActivity.class).setup().get().findViewById(R.id.rv_course);
        await(() -> mine.getAdapter() != null);
        assertEquals(1, mine.getAdapter().getItemCount());
        tapCard(mine, 0, R.id.iv_xiaoke);
        assertEquals("3", next(CourseDetailActivity.class).getStringExtra("tagID"));
    }

    /**
     * Opens the detail screen for course tagID "1", which the next test and the homework test
     * share.
     */
    private Activity course() {
        return Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent(app, CourseDetailActivity.class).putExtra("tagID", "1")).setup().get();
    }

    @Test
    public void courseShowsItsTasksLessonsAndMembers() throws Exception {
        Activity course = course();
        // Task, courseware, homework and analysis lists each show two rows, the member grid three
        // and the lesson list two.
        for (int list : new int[]{R.id.lv_course_task, R.id.lv_courseware, R.id.lv_homework, R.id.lv_analysis}) {
            assertEquals(2, rows(course, list));
        }
        assertEquals(3, rows(course, R.id.gv_group));
        assertEquals(2, rows(course, R.id.lv_lesson));
        ListView lessons = course.findViewById(R.id.lv_lesson);
        // Position 1 is the second lesson; clicking it opens CourseLiveItemActivity with that
        // lesson's courseId "12".
        lessons.performItemClick(lessons.getAdapter().getView(1, null, lessons), 1, 1);
        assertEquals("12", next(CourseLiveItemActivity.class).getStringExtra("courseId"));
    }

    @Test
    public void homeworkRowOpensHomeWorkActivity() throws Exception {
        // Row 0 of the homework list; its Intent is then reused to build HomeWorkActivity, which
        // must load two tasks into lv_missiton.
        look(course(), R.id.lv_homework, 0);
        Intent intent = next(HomeWorkActivity.class);
        assertEquals("101", intent.getStringExtra("relateId"));
        assertEquals("none", intent.getStringExtra("status"));
        assertEquals("1v1", intent.getStringExtra("type"));
        ListView task = Robolectric.buildActivity(HomeWorkActivity.class, intent).setup().get().findViewById(R.id.lv_missiton);
        await(() -> task.getAdapter().getCount() == 2);
    }

    /**
     * Opens the lesson task page for courseId "11", used by the task, PDF and file tests.
     */
    private Activity lesson() {
        return Robolectric.buildActivity(CourseLiveItemActivity.class,
                new Intent(app, CourseLiveItemActivity.class).putExtra("courseId", "11")).setup().get();
    }

    /**
     * getView with a null convertView inflates a fresh row, and its course_ware_look view is
     * clicked the way a user would.
     */
    private static void look(Activity screen, int list, int row) {
        ListView view = screen.findViewById(list);
        await(() -> view.getAdapter() != null);
        view.getAdapter().getView(row, null, view).findViewById(R.id.course_ware_look).performClick();
    }

    @Test
    public void lessonTaskPageShowsItsFourGroups() throws Exception {
        Activity lesson = lesson();
        int[] lists = {R.id.list_task1, R.id.list_task2, R.id.list_task3, R.id.list_task4};
        // Expected row counts for the four task groups, in the same order as lists.
        int[] counts = {2, 1, 2, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(counts[i], rows(lesson, lists[i]));
            assertEquals(View.VISIBLE, lesson.findViewById(lists[i]).getVisibility());
        }
        // The header tv4 must also be shown alongside the fourth group.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.tv4).getVisibility());
    }

    @Test
    public void pdfOpensInPDFActivity() throws Exception {
        // Row 0 of the second task group is a PDF whose Name extra is checked.
        look(lesson(), R.id.list_task2, 0);
        Intent intent = next(PDFActivity.class);
        assertEquals("预习讲义", intent.getStringExtra("Name"));
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        // The page list is found as child 1 of ll_content.
        ListView pages = (ListView) ((android.view.ViewGroup) pdf.findViewById(R.id.ll_content)).getChildAt(1);
        await(() -> pages.getAdapter() != null);
        // Two pages come from ShadowPdfProcessor counting the page markers in the downloaded file.
        assertEquals(2, pages.getAdapter().getCount());
        await(() -> ShadowPdfProcessor.rendered > 0);
    }

    @Test
    public void wordOrTextFileIsHandedToAnotherAppOrSaysNoneIsInstalled() throws Exception {
        Activity lesson = lesson();
        // The download is expected under this name in MyApplication.fileDir.
        File word = new File(MyApplication.fileDir, "myFile.docx");
        look(lesson, R.id.list_task3, 1);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("myFile.docx"));
        // The saved file must hold the same bytes as the served notes.txt, so the download is
        // checked as well as the launch.
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/notes.txt").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(word.toPath()), StandardCharsets.UTF_8));
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an Intent, so the next row reaches the app's no-handler branch and its
        // toast.
        shadowOf(app).checkActivities(true);
        look(lesson, R.id.list_task4, 0);
        await(() -> "未安装可以打开此类型文件的应用".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The PDF engine is native and absent under Robolectric: this one only counts the pages. */
    @Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
    public static class ShadowPdfProcessor {
        /**
         * Counts renderPage calls over all instances; it is static so the test can read it without
         * the shadow instance.
         */
        static int rendered;
        /**
         * Page count of this instance, set by create.
         */
        private int pages;

        @Implementation
        protected void create(ParcelFileDescriptor input, LoadParams params) throws java.io.IOException {
            // One read of up to 65536 bytes (1 << 16); only the bytes that call returns are
            // scanned.
            byte[] pdf = new byte[1 << 16];
            // ISO-8859-1 maps each byte to one char, so binary bytes pass through without decoding
            // errors.
            String text = new String(pdf, 0, new FileInputStream(input.getFileDescriptor()).read(pdf), StandardCharsets.ISO_8859_1);
            // The limit -1 keeps trailing empty pieces, so n markers give n + 1 pieces; two "/Type
            // /Page " markers give 3 pieces, so 2 pages. The trailing space keeps "/Type /Pages"
            // from matching.
            pages = text.split("/Type /Page ", -1).length - 1;
        }

        @Implementation
        protected int getNumPages() {
            return pages;
        }

        @Implementation
        protected int getPageWidth(int page) {
            // Every page is reported as 300 by 200.
            return 300;
        }

        @Implementation
        protected int getPageHeight(int page) {
            return 200;
        }

        @Implementation
        protected void retainPage(int page) {
        }

        @Implementation
        protected void releasePage(int page) {
        }

        @Implementation
        protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean forPrinting) {
            // Drawing is skipped; only the call is counted.
            rendered++;
        }
    }

    /** A file row and a text row for each courseware list; the file is a PDF in a folder whose name holds "doc". */
    private static BaseAdapter[] coursewares(Activity screen) {
        // One JSON array feeds every adapter; fastjson accepts the unquoted keys and single
        // quotes.
        String json = "[{type:'file',contentType:'file',content:'讲义',name:'讲义',uri:'http://127.0.0.1/docs/guide.pdf',linkUri:'http://127.0.0.1/docs/guide.pdf'},"
                + "{type:'text',contentType:'text',content:'课后完成第一章全部练习，下次课前提交',name:'课后完成第一章全部练习，下次课前提交'}]";
        // Each adapter parses the same two items into its own item class: two CourseTaskAdapter
        // constructor forms and one CoursewareAdapter.
        return new BaseAdapter[]{new CourseTaskAdapter(screen, R.layout.course_live_item, JSON.parseArray(json, CourseIndexResponse.CourseTask.CourseTaskItem.class), 1),
                new CourseTaskAdapter(screen, JSON.parseArray(json, CourseIndexResponse1v1.Task.class), R.layout.course_live_item, 3),
                new CoursewareAdapter(screen, JSON.parseArray(json, LessonTask.Item.class))};
    }

    @Test
    public void pdfInADocsFolderOpensInPDFActivity() {
        // A bare Activity hosts the adapters, and getView is called with a null parent.
        for (BaseAdapter adapter : coursewares(Robolectric.buildActivity(Activity.class).setup().get())) {
            adapter.getView(0, null, null).findViewById(R.id.course_ware_look).performClick();
            assertEquals("http://127.0.0.1/docs/guide.pdf", next(PDFActivity.class).getStringExtra("Uri"));
        }
    }

    @Test
    public void textRowReusingAFileRowShowsItsWholeTitle() {
        for (BaseAdapter adapter : coursewares(Robolectric.buildActivity(Activity.class).setup().get())) {
            // Row 0's view is passed back as convertView for row 1, so a recycled file row must
            // not keep single-line mode for the text row.
            assertFalse(((TextView) adapter.getView(1, adapter.getView(0, null, null), null).findViewById(R.id.courseware)).isSingleLine());
        }
    }
}
