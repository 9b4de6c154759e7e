/*
 * Checks the practice report screen, AnswerActivity, against practices handed in over HTTP.
 * handIn() starts a practice and submits fixed answers through call(), which uses OkHttp. open()
 * shows the report for the returned id and waits for the grade to load. Tests read the grade,
 * time, answer card, knowledge tree, recommended courses and line chart, and tap views to check
 * the intents they start, through next() and analysis(). Each test logs in first to get the token
 * that call() sends as a header.
 */
package com.example.zonghenggongkao.View.activity.newTopic;

import static com.example.zonghenggongkao.Backend.await;
import static com.example.zonghenggongkao.Backend.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.Bean.QuestionListBean;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.AnswerSituationAdapter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The report of a practice handed in through the stand-in: questions 1 right, 2 wrong, 3 (short
 * answer) not sent, then the material's 41 right and 42 unanswered.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {
    private String token;

    @Before
    public void login() {
        // server() is called before login. The value login returns is the key into the server's
        // user map, whose record holds the token.
        server();
        token = server().users.get(Backend.login("secret1")).getString("token");
    }

    @Test
    public void theReportShowsGradeTimeAndAnswerCard() {
        // With question 1 at B and question 2 at A, two of the four sent questions count right (1
        // and 41), so the grade is 2/4 = 50.0. 125 s shows as 02:05.
        AnswerActivity report = open("paper", handIn("practice/paper?paperId=1", "B", "A"));
        assertEquals("50.0", text(report, R.id.tv_grade));
        assertEquals("总用时：02:05", text(report, R.id.tv_do_for_time));
        List<String> cells = new ArrayList<>();
        for (View cell : cells(report)) {
            // Each cell is labelled by its number and by the resource name its background came
            // from, so the colour state can be compared as text.
            cells.add(((TextView) cell.findViewById(R.id.tvCat)).getText() + ":" + report.getResources().getResourceEntryName(
                    shadowOf(cell.findViewById(R.id.tvCat).getBackground()).getCreatedFromResId()));
        }
        // Cells 1 and 4 (questions 1 and 41) are right and cell 2 is wrong. Cell 3 (the short
        // answer, never sent) and cell 5 (question 42, sent blank) are grey.
        assertEquals("[1:choosed_bg1, 2:choosed_bg_red1, 3:choosed_bg_gay1, 4:choosed_bg1, 5:choosed_bg_gay1]", cells.toString());
    }

    @Test
    public void aCellOpensItsQuestionInAnalysis() {
        int practiceId = handIn("practice/paper?paperId=1", "B", "A");
        AnswerActivity report = open("paper", practiceId);
        // Cell 2 opens the analysis at question 2, carried in parentPager.
        assertEquals(2, analysis(report, cells(report).get(1), "answer", practiceId).getIntExtra("parentPager", 0));
    }

    @Test
    public void theKnowledgeTreeOpensAndCloses() {
        ListView tree = open("paper", handIn("practice/paper?paperId=1", "B", "A")).findViewById(R.id.examination_situation_listview);
        ListAdapter rows = tree.getAdapter();
        // At first only the top-level rows are listed.
        assertEquals(2, rows.getCount());
        View top = rows.getView(0, null, tree);
        // Four fields joined: name, count, right count and rate. That gives 4 questions, 2 right,
        // 2/4 = 50.0%.
        assertEquals("行测共4题，答对2题，正确率50.0%", text(top, R.id.tv_name) + text(top, R.id.tv_count)
                + text(top, R.id.tv_correct_count) + text(top, R.id.tv_correct_rate));
        top.findViewById(R.id.rela_item).performClick();
        // Expanding the top row adds three child rows (2 → 5). A second click removes them again.
        assertEquals(5, rows.getCount());
        assertEquals("言语理解与表达", text(rows.getView(1, null, tree), R.id.tv_name));
        top.findViewById(R.id.rela_item).performClick();
        assertEquals(2, rows.getCount());
    }

    @Test
    public void aRecommendedCourseOpensItsDetail() {
        AnswerActivity report = open("paper", handIn("practice/paper?paperId=1", "B", "A"));
        RecyclerView courses = report.findViewById(R.id.recommend);
        assertEquals("行测刷题班", text(courses.getChildAt(0), R.id.tv_title_course));
        courses.getChildAt(0).findViewById(R.id.rl_images).performClick();
        // The first recommended course opens course 1's detail screen, with tagID as a string.
        assertEquals("1", next(report, CourseDetailActivity.class).getStringExtra("tagID"));
    }

    @Test
    public void wrongAnalysisOpensTheWrongQuestionsOrSaysThereAreNone() {
        int practiceId = handIn("practice/special?knowledgeId=1", "B", "A");
        AnswerActivity report = open("special", practiceId);
        // One answer is wrong, so wrong analysis opens in someAnswer mode; the practice id travels
        // in the knowledgeId extra.
        analysis(report, report.findViewById(R.id.tv_wrong), "someAnswer", practiceId);
        // Answering question 2 with A,C makes it right too. With nothing wrong, only a toast shows
        // and no screen starts.
        AnswerActivity allRight = open("special", handIn("practice/special?knowledgeId=1", "B", "A,C"));
        allRight.findViewById(R.id.tv_wrong).performClick();
        assertEquals("本次练习没有错题", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(allRight).getNextStartedActivity());
    }

    @Test
    public void allAnalysisOpensEveryQuestion() {
        int practiceId = handIn("practice/paper?paperId=1", "B", "A");
        AnswerActivity report = open("paper", practiceId);
        // tv_all_wrong opens every question in answer mode.
        analysis(report, report.findViewById(R.id.tv_all_wrong), "answer", practiceId);
    }

    @Test
    public void againRedoesTheKnowledgePoint() {
        AnswerActivity report = open("special", handIn("practice/special?knowledgeId=1", "B", "A"));
        // a special practice's results by knowledge point show above
        assertEquals(4, ((RecyclerView) report.findViewById(R.id.rcv_powder)).getAdapter().getItemCount());
        // Again reopens the practice screen in special mode for knowledge point 1.
        report.findViewById(R.id.tv_all_again).performClick();
        Intent again = next(report, NewTopicActivity.class);
        assertEquals("special", again.getStringExtra("type"));
        assertEquals(1, again.getIntExtra("knowledgeId", 0));
    }

    @Test
    public void backClosesTheReport() {
        AnswerActivity report = open("paper", handIn("practice/paper?paperId=1", "B", "A"));
        report.findViewById(R.id.back_my).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void theChartDrawsThePastScores() {
        // The first hand-in scores 50. The second, with question 2 at A,C, scores 3/4 = 75, so the
        // chart has two past scores.
        handIn("practice/paper?paperId=1", "B", "A");
        AnswerActivity report = open("paper", handIn("practice/paper?paperId=1", "B", "A,C"));
        // Laid out to the same 400x300 as the canvas that draw() uses.
        report.lineChart.layout(0, 0, 400, 300);
        // The first wait ends once some draw has painted circles. Then 3 s of main-looper time
        // run, so any animation is over before the final draw.
        await(() -> draw(report).getCirclePaintHistoryCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowCanvas chart = draw(report);
        // scores 50 and 75 at x 0 and 1/2 of the plot from (60, 260) to (380, 20)
        assertEquals(2, chart.getCirclePaintHistoryCount());
        // Traced: x = 60 + 0 = 60 and 60 + 320/2 = 220; y = 260 − 0.5·240 = 140 and 260 − 0.75·240
        // = 80.
        assertEquals("60.0,140.0 220.0,80.0", chart.getDrawnCircle(0).centerX + "," + chart.getDrawnCircle(0).centerY
                + " " + chart.getDrawnCircle(1).centerX + "," + chart.getDrawnCircle(1).centerY);
    }

    private static ShadowCanvas draw(AnswerActivity report) {
        // A fresh canvas for each call limits the shadow's draw history to this one draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        report.lineChart.draw(canvas);
        return shadowOf(canvas);
    }

    /** Opens a practice, hands in answers to questions 1 and 2 (and 41 right, 42 blank) in 125 s; answers its id. */
    private int handIn(String practice, String first, String second) {
        // A GET on the practice path starts a practice and returns its practiceId.
        int practiceId = JSON.parseObject(call(practice, null)).getIntValue("practiceId");
        JSONArray details = new JSONArray();
        // Question 3 is left out of the submission, so it counts as not sent. Question 42 is sent
        // with an empty answer.
        String[][] answers = {{"1", first}, {"2", second}, {"41", "A"}, {"42", ""}};
        for (String[] answer : answers) details.add(new JSONObject().fluentPut("questionId", answer[0]).fluentPut("userAnswer", answer[1]));
        // Posted as a finished practice that took 125 s.
        call("practice/submit", new JSONObject().fluentPut("practiceId", practiceId).fluentPut("practiceStatus", "finish")
                .fluentPut("totalSecond", 125).fluentPut("practiceSubmitDetails", details).toJSONString());
        return practiceId;
    }

    private String call(String path, String json) {
        // The base URL comes from the api.base system property, and the token header goes with
        // every call.
        Request.Builder request = new Request.Builder().url(System.getProperty("api.base") + path).header("token", token);
        // With a body the request becomes a POST; without one it stays the builder's default GET.
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json));
        try {
            // Runs synchronously on the test thread. Any I/O error or missing body comes out as
            // IllegalStateException.
            return new OkHttpClient().newCall(request.build()).execute().body().string();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static AnswerActivity open(String type, int practiceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("type", type).putExtra("practiceId", practiceId);
        // The report loads after creation, so open() waits for a non-empty grade before returning.
        AnswerActivity report = Robolectric.buildActivity(AnswerActivity.class, intent).setup().visible().get();
        await(() -> text(report, R.id.tv_grade).length() > 0);
        return report;
    }

    /** The answer card's cells, group after group. */
    private static List<View> cells(AnswerActivity report) {
        List<View> cells = new ArrayList<>();
        RecyclerView groups = report.findViewById(R.id.rv_wrong_answer);
        // getChildCount on a RecyclerView counts only attached children, so the walk sees only
        // laid-out groups and cells.
        for (int i = 0; i < groups.getChildCount(); i++) {
            ViewGroup grid = groups.getChildAt(i).findViewById(R.id.rv_items);
            for (int j = 0; j < grid.getChildCount(); j++) cells.add(grid.getChildAt(j));
        }
        return cells;
    }

    /** Taps the view and checks that it opens the practice's questions with their analysis, in the given mode. */
    private static Intent analysis(AnswerActivity report, View view, String type, int practiceId) {
        // Checks the mode, the practice id and IsAnswer, then returns the intent for further
        // checks.
        view.performClick();
        Intent intent = next(report, NewTopicActivity.class);
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(practiceId, intent.getIntExtra("knowledgeId", 0));
        assertTrue(intent.getBooleanExtra("IsAnswer", false));
        return intent;
    }

    private static Intent next(AnswerActivity report, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each call sees the next one, and null
        // when none is left.
        Intent intent = shadowOf(report).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(AnswerActivity report, int id) {
        return text(report.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void againAndWrongAnalysisWaitForTheReport() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtra("type", "special")
                .putExtra("practiceId", handIn("practice/special?knowledgeId=1", "B", "A"));
        // Only create(), so the report hasn't loaded yet, and the first taps on again and wrong
        // analysis must start nothing.
        AnswerActivity report = Robolectric.buildActivity(AnswerActivity.class, intent).create().get();
        report.findViewById(R.id.tv_all_again).performClick();
        report.findViewById(R.id.tv_wrong).performClick();
        assertNull(shadowOf(report).getNextStartedActivity());
        // Once the grade appears, again works and passes knowledge point 1.
        await(() -> text(report, R.id.tv_grade).length() > 0);
        report.findViewById(R.id.tv_all_again).performClick();
        assertEquals(1, next(report, NewTopicActivity.class).getIntExtra("knowledgeId", 0));
    }

    @Test
    public void aRateShowsAsAPercentageWithOneDecimal() throws Exception {
        ListView tree = new ListView(RuntimeEnvironment.getApplication());
        // Gson reads correctRate '0.29'. The adapter shows it as 0.29 × 100 with one decimal, i.e.
        // 29.0%.
        List<QuestionListBean> rows = Arrays.asList(new Gson().fromJson("[{id:10,name:'行测',count:7,correctCount:2,correctRate:'0.29'}]", QuestionListBean[].class));
        View row = new AnswerSituationAdapter<>(tree, RuntimeEnvironment.getApplication(), rows, 0).getView(0, null, tree);
        assertEquals("正确率29.0%", text(row, R.id.tv_correct_rate));
    }
}
