/*
 * Exercises the mock, paper and special record pages of MainActivity's mine tab under Robolectric,
 * against the server reached through Backend. openMine logs in and seeds 25 paper practices into
 * the server's user record before the activity is built. It then opens the mine tab and keeps the
 * ViewPager. Helpers move the pager to a page, run the main looper past the pages' delays and wait
 * for Backend to handle every reply, then read the page's ListView, its loading view and the
 * activities it started. Pull-up is sent as real touch events; pull-down calls the refresh
 * layout's listener directly.
 */
package com.example.zonghenggongkao.View.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.utilView.XHLoadingView;
import com.example.zonghenggongkao.View.activity.MainActivity;
import com.example.zonghenggongkao.View.activity.MockActivity;
import com.example.zonghenggongkao.View.activity.newTopic.AnswerActivity;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.HomePagerAdapter;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import server.StudyServer;

import static com.example.zonghenggongkao.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The records pages of the "mine" tab for a user with 25 paper practices (every fifth paused) and the seeded mock. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {
    /** Pages of the mine tab after the downloaded micro-lessons. */
    private static final int MOCK = 1, PAPER = 2, SPECIAL = 3;
    /**
     * shadowOf(app) exposes the queue of started activities that next reads and rows clears.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ViewPager pager;
    /**
     * The server's live JSON record for the logged-in user; tests edit its practices array in
     * place, and later requests see the change.
     */
    private JSONObject user;
    /**
     * Kept so aReturnShowsTheFirstPageOnce can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void openMine() {
        user = Backend.server().users.get(Backend.login("secret1"));
        // Seeded before the activity is built so the first page requests already see them: ids 1
        // to 25, twenty on page 1 and five on page 2.
        practices("paper:1", 1, 25);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rela_mine).performClick();
        // Runs the tab switch's queued work so the pager exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pager = main.findViewById(R.id.vp_my);
    }

    /** Stores the user's practices of this kind with ids from to to (every fifth paused). */
    private void practices(String kind, int from, int to) {
        // Two answered questions, one correct; finished rows summarise these two figures in their
        // message.
        JSONObject details = JSONObject.parseObject("{\"1\": {\"status\": \"correct\"}, \"2\": {\"status\": \"incorrect\"}}");
        // Inclusive range; for 1 to 25 the ids 5, 10, 15, 20 and 25 are paused, the other 20
        // finished.
        for (int id = from; id <= to; id++) {
            StudyServer.list(user, "practices").add(new JSONObject().fluentPut("practiceId", id).fluentPut("kind", kind)
                    .fluentPut("practiceStatus", id % 5 == 0 ? "pause" : "finish").fluentPut("details", details));
        }
    }

    /** Runs the clock past the pages' 100 ms delays, then until every request sent has been answered and handled. */
    private static void settle() {
        // 200 ms covers the 100 ms delays with room to spare; idleFor runs every main-looper task
        // due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Backend.settle();
    }

    /** Shows the page once its requests are handled; answers its view. */
    private View page(int position) {
        pager.setCurrentItem(position);
        settle();
        // The page's fragment view, read only after settle so its first load has been handled.
        return ((HomePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The page's list once its rows have come. */
    private ListView rows(int position) {
        ListView list = page(position).findViewById(R.id.lv);
        // Rows arrive asynchronously, so this waits for both an adapter and at least one laid-out
        // child.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Drops activities started during loading so next sees only those started by the test's
        // own taps.
        shadowOf(app).clearNextStartedActivities();
        return list;
    }

    /** A finger pushing the page's list up from its last row. */
    private void pullUp(int position) {
        // Row 19 is the last of page 1's twenty rows, so the list sits at its bottom when the drag
        // begins.
        rows(position).setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = page(position).findViewById(R.id.srl);
        // Down at y 300, then up at y 100 twenty ms later: a 200 px upward drag at x 100.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
    }

    /** A pull-down on the page's list as its refresh layout reports it when its spinner settles (view animations do not run here). */
    private void pullDown(int position) {
        View refresh = page(position).findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        settle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void paperRecordsLoadPageTwoOnPullUp() {
        ListView list = rows(PAPER);
        // Page 1 holds 20 of the 25 practices.
        assertEquals(20, list.getAdapter().getCount());
        pullUp(PAPER);
        // 20 + 5 from page 2 + 1 footer = 26.
        assertEquals(26, list.getAdapter().getCount()); // 25 rows and the "all loaded" footer
    }

    @Test
    public void theEmptyStateComesAndGoesWithTheRowsOnPullDown() {
        ListView list = rows(PAPER);
        XHLoadingView loading = page(PAPER).findViewById(R.id.lv_loading);
        // With the array removed the server finds no practices; it is kept so it can be put back.
        JSONArray practices = (JSONArray) user.remove("practices");
        pullDown(PAPER);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass, if the list was told
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, loading.getVisibility());
        user.put("practices", practices);
        pullDown(PAPER);
        // The restored 25 practices give a first page of 20 again.
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.GONE, loading.getVisibility());
    }

    /** Taps the button of the paper row that shows message; answers the intent of the screen it opens. */
    private Intent tapPaperRow(int position, String message, Class<?> screen) {
        View row = rows(PAPER).getChildAt(position);
        assertEquals(message, text(row, R.id.tv_record_message));
        row.findViewById(R.id.iv_live_play).performClick();
        return next(screen);
    }

    @Test
    public void aPausedPracticeResumes() {
        // Rows come newest first, so row 0 is practice 25, which is paused because 25 % 5 == 0.
        Intent intent = tapPaperRow(0, "未完成", NewTopicActivity.class); // the newest, practice 25
        assertEquals("specialRecord", intent.getStringExtra("type"));
        assertEquals(25, intent.getIntExtra("knowledgeId", 0));
    }

    @Test
    public void aFinishedPracticeOpensItsReport() {
        // Row 1 is practice 24, finished, so its button opens the report for that id.
        Intent intent = tapPaperRow(1, "共2题，答对1题", AnswerActivity.class);
        assertEquals(24, intent.getIntExtra("practiceId", 0));
        assertEquals("paper", intent.getStringExtra("type"));
    }

    @Test
    public void theSpecialListShowsItsEmptyState() {
        View special = page(SPECIAL);
        XHLoadingView loading = special.findViewById(R.id.lv_loading);
        // Child 1 of the loading view holds its message; setup seeded only paper practices, so the
        // special list is empty.
        assertEquals("暂时没有数据", ((TextView) loading.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, loading.getVisibility());
    }

    @Test
    public void theMockRecordOpensTheMock() {
        View row = rows(MOCK).getChildAt(0);
        assertEquals("进入答题", text(row, R.id.tv_live_play));
        row.findViewById(R.id.rl_live_recent).performClick();
        Intent mock = next(MockActivity.class);
        assertEquals("7", mock.getStringExtra("mockId"));
        assertEquals("miniTest", mock.getStringExtra("type"));
        // The mock screen is built from the intent the row started, to follow it on to the
        // question screen.
        Robolectric.buildActivity(MockActivity.class, mock).setup();
        settle();
        Intent topic = next(NewTopicActivity.class);
        assertEquals("mock", topic.getStringExtra("type"));
        assertEquals("7", topic.getStringExtra("mockId"));
        assertEquals(2, topic.getIntExtra("practiceId", 0));
    }

    @Test
    public void aReturnShowsTheFirstPageOnce() {
        // 25 special practices, ids 101 to 125, on top of the 25 paper ones.
        practices("special:1", 101, 125);
        pullUp(PAPER);
        pullUp(SPECIAL);
        // The special adapter counts rows only: 20 + 5, no footer.
        assertEquals(25, rows(SPECIAL).getAdapter().getCount());
        // Pausing and resuming reloads each list from page 1 once.
        controller.pause().resume();
        // The paper list keeps its footer after the reload: 20 + 1.
        assertEquals(21, rows(PAPER).getAdapter().getCount()); // page 1 and the "all loaded" footer
        assertEquals(20, rows(SPECIAL).getAdapter().getCount());
    }

    @Test
    public void anEmptyLaterPageLeavesTheSpecialRowsShown() {
        // Exactly 20, so page 2 comes back empty.
        practices("special:1", 101, 120);
        pullUp(SPECIAL);
        assertEquals(20, rows(SPECIAL).getAdapter().getCount());
        assertEquals(View.GONE, page(SPECIAL).findViewById(R.id.lv_loading).getVisibility());
    }

    @Test
    public void aRefreshThatFindsNoMockEmptiesTheMockListAndTheNextFillsIt() {
        ListView list = rows(MOCK);
        // The server's shared seed data; the mocks array is swapped out and restored in finally so
        // the following pullDown and any later reader of this data see the mocks again even if an
        // assertion fails.
        JSONObject seed = Backend.server().data.getJSONObject("practice");
        Object mocks = seed.put("mocks", new JSONArray());
        try {
            pullDown(MOCK);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
            assertEquals(0, list.getChildCount());
        } finally {
            seed.put("mocks", mocks);
        }
        pullDown(MOCK);
        assertEquals(View.GONE, page(MOCK).findViewById(R.id.lv_loading).getVisibility());
    }

    @Test
    public void theSpecialEmptyStateComesAndGoesWithTheRowsOnPullDown() {
        practices("special:1", 101, 120);
        ListView list = rows(SPECIAL);
        JSONArray practices = (JSONArray) user.remove("practices");
        pullDown(SPECIAL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
        assertEquals(0, list.getChildCount());
        user.put("practices", practices);
        pullDown(SPECIAL);
        assertEquals(View.GONE, page(SPECIAL).findViewById(R.id.lv_loading).getVisibility());
    }

    @Test
    public void aFailedReplyLeavesTheListsAsTheyWere() {
        ListView mock = rows(MOCK), paper = rows(PAPER);
        // An entry that is not an object makes the server fail the practices request; the comment
        // records a 500 reply.
        StudyServer.list(user, "practices").add("not a practice"); // the stand-in answers 500
        for (int position : new int[] {MOCK, PAPER, SPECIAL}) pullDown(position);
        // Both lists keep what they showed before the failed refreshes: one mock row and 20 paper
        // rows.
        assertEquals(1, mock.getAdapter().getCount());
        assertEquals(20, paper.getAdapter().getCount());
    }
}
