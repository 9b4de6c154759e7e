/*
 * Drives MainActivity's question bank tab under Robolectric against the server reached through
 * Backend, covering the paper list with practice figures, keyword search over questions and
 * micro-courses with paging, and the wrong-question tree with ticking and export. Each test logs
 * in, seeds or trims the server's JSON data, then builds a fresh MainActivity through bank().
 * bank() taps the tab and waits for its views. Rows are read by creating and binding holders or
 * views directly instead of relying on layout. Opened screens are checked through the
 * application's queue of started activities.
 */
package com.example.zonghenggongkao.View.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.MainActivity;
import com.example.zonghenggongkao.View.activity.newTopic.CourseDetailActivity;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;
import com.example.zonghenggongkao.View.adapter.WrongQuestionTreeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import static com.example.zonghenggongkao.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The question bank tab as MainActivity shows it, against the backend stand-in: papers, search, wrong-question export. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String mobile;
    private JSONObject user;

    @Before
    public void login() {
        Backend.server();
        mobile = Backend.login("secret1");
        // The live server record for this mobile; edits here reach the next requests.
        user = Backend.server().users.get(mobile);
    }

    private View bank() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.tap(main.findViewById(R.id.rela_question));
        // The tab's views are added asynchronously, so this waits until the paper list exists.
        await(() -> main.findViewById(R.id.rv_paper) != null);
        // The content root, so lookups reach search, export and clear views alike.
        return main.findViewById(android.R.id.content);
    }

    private Intent next(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent next() {
        // Activities may start only after an asynchronous reply, so this waits;
        // getNextStartedActivity then takes the intent off the queue.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent;
    }

    /** The row at position, bound afresh. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // Creates and binds a new holder for the position, so rows beyond the visible area, such
        // as the 21st, can be read.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        // Trimmed, so expectations ignore padding spaces around the shown text.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    private static RecyclerView loaded(View bank, int id) {
        RecyclerView list = bank.findViewById(id);
        await(() -> list.getAdapter() != null);
        return list;
    }

    private static void search(View bank, String word) {
        ((EditText) bank.findViewById(R.id.et_search)).setText(word);
        bank.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void papersShowTheirPracticeFiguresAndOpen() {
        JSONObject details = new JSONObject().fluentPut("1", new JSONObject().fluentPut("status", "correct"))
                .fluentPut("2", new JSONObject().fluentPut("status", "incorrect"));
        user.put("practices", new JSONArray().fluentAdd(new JSONObject().fluentPut("kind", "paper:1").fluentPut("practiceStatus", "finish")
                .fluentPut("details", details)));
        // Only this user stays, so the figures come from the single practice seeded above.
        Backend.server().users.keySet().retainAll(Collections.singleton(mobile)); // earlier tests' users and their practices go
        RecyclerView papers = loaded(bank(), R.id.rv_paper);
        assertEquals(2, papers.getAdapter().getItemCount());
        View paper = row(papers, 0);
        assertEquals("2023年国考行测", text(paper, R.id.tv_province_titele));
        // One finished practice, counted once; one correct answer out of two gives 50.0.
        assertEquals("1 1 50.0", text(paper, R.id.tv_complete) + " " + text(paper, R.id.tv_count_do) + " " + text(paper, R.id.tv_score));
        paper.performClick();
        Intent intent = next(NewTopicActivity.class);
        assertEquals("paper", intent.getStringExtra("type"));
        assertEquals(1, intent.getIntExtra("paperId", 0));
    }

    @Test
    public void aWordFindsQuestionsAndMicroCoursesWhichOpen() {
        View bank = bank();
        search(bank, "资料分析");
        RecyclerView questions = loaded(bank, R.id.rv_search_special), courses = loaded(bank, R.id.rv_search_tiny);
        assertEquals(2, questions.getAdapter().getItemCount());
        assertEquals(1, courses.getAdapter().getItemCount());
        View question = row(questions, 1);
        // The title may be set after binding, so this waits for it.
        await(() -> text(question, R.id.tv_title_special).equals("能从材料中得出的有"));
        assertEquals("来源2023年国考", text(question, R.id.tv_source_special));
        question.performClick();
        Intent intent = next(NewTopicActivity.class);
        assertEquals("search", intent.getStringExtra("type"));
        assertEquals(4, intent.getIntExtra("knowledgeId", 0));
        View course = row(courses, 0);
        assertEquals("行测刷题班 资料分析 王老师", text(course, R.id.tv_search_title) + " " + text(course, R.id.tv_search_name)
                + " " + text(course, R.id.tv_search_teacher));
        course.performClick();
        assertEquals("1", next(CourseDetailActivity.class).getStringExtra("tagID"));
    }

    @Test
    public void moreLoadsTheNextPageOfQuestions() {
        JSONArray seeded = Backend.server().data.getJSONObject("practice").getJSONArray("questions");
        // 21 extra questions sharing one stem prefix, one more than a page.
        for (int i = 1; i <= 21; i++) {
            seeded.add(new JSONObject().fluentPut("questionId", 900 + i).fluentPut("stem", "速算第" + i + "题").fluentPut("source", ""));
        }
        View bank = bank();
        search(bank, "速算");
        RecyclerView questions = loaded(bank, R.id.rv_search_special);
        // 20 questions on page 1 plus the load-more footer = 21.
        assertEquals(21, questions.getAdapter().getItemCount());
        View more = row(questions, 20);
        assertEquals("继续加载", text(more, R.id.tv_foot));
        more.performClick();
        // After loading more, 21 questions plus the footer = 22, and position 20 becomes the 21st
        // question.
        await(() -> questions.getAdapter().getItemCount() == 22);
        View last = row(questions, 20);
        await(() -> text(last, R.id.tv_title_special).equals("速算第21题"));
    }

    private static View node(ListView tree, int position) {
        // A null convertView makes the adapter build a fresh view for the node.
        return tree.getAdapter().getView(position, null, tree);
    }

    private static ListView tree(View bank) {
        ListView tree = bank.findViewById(R.id.lv_wrong);
        await(() -> tree.getAdapter() != null);
        // Clicking the first node's label expands it, so its children become rows.
        node(tree, 0).findViewById(R.id.left_list_item).performClick();
        return tree;
    }

    @Test
    public void tickedCategoriesExportTheirWrongQuestionsAsADocument() throws Exception {
        // Question ids 1 and 41 are marked wrong for this user.
        user.put("wrong", new JSONArray().fluentAdd(1).fluentAdd(41));
        View bank = bank();
        ListView tree = tree(bank);
        // 5 rows once the first node is expanded.
        assertEquals(5, tree.getAdapter().getCount());
        assertEquals("行测 2/4", text(node(tree, 0), R.id.title_name) + " " + text(node(tree, 0), R.id.do_count));
        assertEquals("判断推理 0题", text(node(tree, 3), R.id.title_name) + " " + text(node(tree, 3), R.id.do_count));
        // Ticking the parent also ticks its children, as the check on node 2 shows.
        node(tree, 0).findViewById(R.id.item_checkbox).performClick();
        assertTrue(((CheckBox) node(tree, 2).findViewById(R.id.item_checkbox)).isChecked());
        bank.findViewById(R.id.tv_export).performClick();
        // Export opens the written file with ACTION_VIEW; the file is then read back from
        // MyApplication.fileDir.
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("wrongQuestions.txt"));
        String document = new String(Files.readAllBytes(Paths.get(MyApplication.fileDir, "wrongQuestions.txt")), StandardCharsets.UTF_8);
        assertTrue(document.contains("1. 下列词语中，没有错别字的一项是") && document.contains("2. 2022年该市粮食产量约为多少万吨？"));
        // A question not in the wrong list stays out of the document.
        assertFalse(document.contains("能从材料中得出的有"));
    }

    @Test
    public void clearingTheSelectionUnticksTheNodes() {
        ListView tree = tree(bank());
        node(tree, 0).findViewById(R.id.item_checkbox).performClick();
        // getRootView reaches the clear button outside the list.
        tree.getRootView().findViewById(R.id.tv_clear).performClick();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            assertFalse(((CheckBox) node(tree, i).findViewById(R.id.item_checkbox)).isChecked());
        }
    }

    @Test
    public void twentyCoursesFoundShowTheTwentieth() {
        // 20 extra courses with one shared name prefix, so the search returns them all.
        JSONArray seeded = Backend.server().data.getJSONObject("bank").getJSONArray("microCourses");
        for (int i = 1; i <= 20; i++) {
            seeded.add(new JSONObject().fluentPut("microCourseId", 100 + i).fluentPut("name", "冲刺课" + i).fluentPut("category", "").fluentPut("teacher", ""));
        }
        View bank = bank();
        search(bank, "冲刺课");
        // Position 19 is the last of the 20 results.
        assertEquals("冲刺课20", text(row(loaded(bank, R.id.rv_search_tiny), 19), R.id.tv_search_title));
    }

    @Test
    public void questionWithARelativeImagePathStillShows() {
        // The stem holds an image with a relative src ahead of its text.
        Backend.server().data.getJSONObject("practice").getJSONArray("questions")
                .add(new JSONObject().fluentPut("questionId", 950).fluentPut("stem", "<img src=\"img/1.png\">看图作答").fluentPut("source", ""));
        View bank = bank();
        search(bank, "看图作答");
        View question = row(loaded(bank, R.id.rv_search_special), 0);
        await(() -> text(question, R.id.tv_title_special).endsWith("看图作答"));
    }

    @Test
    public void tickingEveryChildExportsTheParentToo() {
        ListView tree = tree(bank());
        // Nodes 1 to 3 are the expanded children of node 0.
        for (int i = 1; i <= 3; i++) node(tree, i).findViewById(R.id.item_checkbox).performClick();
        assertTrue(((CheckBox) node(tree, 0).findViewById(R.id.item_checkbox)).isChecked());
        // Every child ticked ticks the parent, and the checked ids cover ids 1 to 5.
        assertEquals("[1, 2, 3, 4, 5]", ((WrongQuestionTreeAdapter<?>) tree.getAdapter()).getCheckedIds());
    }

    @Test
    public void untickingAParentDropsAChildTickedBefore() {
        ListView tree = tree(bank());
        // Tick a child, then tick and untick its parent; the untick clears the child too, leaving
        // no ids.
        node(tree, 1).findViewById(R.id.item_checkbox).performClick();
        node(tree, 0).findViewById(R.id.item_checkbox).performClick();
        node(tree, 0).findViewById(R.id.item_checkbox).performClick();
        assertEquals("[]", ((WrongQuestionTreeAdapter<?>) tree.getAdapter()).getCheckedIds());
    }
}
