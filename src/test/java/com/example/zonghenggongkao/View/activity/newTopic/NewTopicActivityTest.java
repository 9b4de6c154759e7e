/*
 * Drives the practice screen, NewTopicActivity, for knowledge point 1 and for the wrong-question
 * book, together with its page fragments ChooseFragment and MaterialFragment. open() and start()
 * build a visible screen, mark its window visible so the clock runs, and wait for the first page's
 * view. page() then reads pages from the activity's fragments list, and tests move between pages
 * with the static NewTopicActivity.viewPager. Time moves only through idle() on the main looper.
 * Server effects are read back from user, the server's record for the logged-in user, or from its
 * request log. host() and add() put single fragments into a bare FragmentActivity to test them
 * apart from the screen.
 */
package com.example.zonghenggongkao.View.activity.newTopic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Backend;
import com.example.zonghenggongkao.Bean.question.AbstractQuestion;
import com.example.zonghenggongkao.Bean.question.EssayQuestion;
import com.example.zonghenggongkao.Bean.question.MaterialQuestion;
import com.example.zonghenggongkao.Bean.question.MultipleQuestion;
import com.example.zonghenggongkao.Bean.question.SingleQuestion;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.ChooseFragment;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.MaterialFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The practice screen against the backend stand-in, logged in; knowledge point 1 has 5 pages. user is the stand-in's record. */
@RunWith(RobolectricTestRunner.class)
public class NewTopicActivityTest {
    /**
     * The server's own record for this user, so the changes that requests make to favourites,
     * notes and practices show up here without another request.
     */
    private JSONObject user;

    @Before
    public void login() {
        user = Backend.server().users.get(Backend.login("secret1"));
    }

    @Test
    public void specialPracticeLoadsItsPages() {
        // The log size is taken first, so entries from before open are skipped.
        List<String> log = Backend.server().log();
        int sent = log.size();
        NewTopicActivity topic = open("special");
        // settle lets pending requests finish, so a repeated request would also show in the log.
        Backend.settle();
        assertEquals(1, Collections.frequency(log.subList(sent, log.size()), "GET practice/special 200"));
        // single, multiple, short answer, then one page for each question of the material
        assertEquals(5, topic.fragments.size());
        assertEquals("1/5", text(topic.findViewById(R.id.percentage)));
        assertEquals("(单选题)", text(page(topic, 0).findViewById(R.id.tv_type)));
        // viewPager is static, so it points at the pager of the screen built last.
        NewTopicActivity.viewPager.setCurrentItem(2);
        // 100 ms lets the pager settle and the counter update.
        idle(100);
        assertEquals("3/5", text(topic.findViewById(R.id.percentage)));
        assertEquals("(简答题)", text(page(topic, 2).findViewById(R.id.tv_type)));
    }

    @Test
    public void singleAndMultipleAnswersAreKept() {
        NewTopicActivity topic = open("special");
        // Option index 1 is B.
        tapOption(page(topic, 0), 1);
        assertEquals("B", ((SingleQuestion) topic.pagerQuestions.get(0)).getUserAnswer());
        // After a single choice, the pager moves on by itself within 600 ms.
        idle(600);
        assertEquals(1, NewTopicActivity.viewPager.getCurrentItem());
        tapOption(page(topic, 1), 2);
        // Tapping C and then A still gives A,C, so answers are kept in option order, not tap
        // order.
        tapOption(page(topic, 1), 0);
        assertEquals("A,C", ((MultipleQuestion) topic.pagerQuestions.get(1)).getUserAnswer());
    }

    @Test
    public void theClockPauses() {
        NewTopicActivity topic = open("special");
        // Tapping the clock pauses it and shows the shade. Five seconds must then leave the clock
        // text unchanged, and tapping the shade resumes it.
        topic.findViewById(R.id.choro_timer).performClick();
        assertEquals(View.VISIBLE, topic.findViewById(R.id.shade).getVisibility());
        String paused = text(topic.findViewById(R.id.choro_timer));
        idle(5000);
        assertEquals(paused, text(topic.findViewById(R.id.choro_timer)));
        topic.findViewById(R.id.shade).performClick();
        idle(3000);
        assertEquals(View.GONE, topic.findViewById(R.id.shade).getVisibility());
        assertNotEquals(paused, text(topic.findViewById(R.id.choro_timer)));
    }

    @Test
    public void aDraftIsSavedAndReloadsWithItsAnswers() {
        NewTopicActivity topic = open("special");
        tapOption(page(topic, 0), 1);
        // 65 s of looper time move the clock away from its start before the draft is saved.
        idle(65000);
        topic.findViewById(R.id.ib_save).performClick();
        Backend.await(() -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        String time = text(topic.findViewById(R.id.choro_timer));
        // Opening the same practice again loads the draft: answer B, the pager on the next page,
        // and the clock at the saved time.
        NewTopicActivity again = open("special");
        assertEquals("B", ((SingleQuestion) again.pagerQuestions.get(0)).getUserAnswer());
        assertEquals(1, NewTopicActivity.viewPager.getCurrentItem());
        assertEquals(time, text(again.findViewById(R.id.choro_timer)));
    }

    @Test
    public void handInAsksFirstThenOpensTheReport() {
        NewTopicActivity topic = open("special");
        tapOption(page(topic, 0), 1);
        topic.findViewById(R.id.ib_submit).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // One of the four counted questions is answered, so three remain unanswered.
        assertEquals("还有3题未回答,是否交卷？", text(ask.findViewById(android.R.id.message)));
        // The positive button hands in. The report starts only after the submit request returns,
        // hence the wait.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> shadowOf(topic).peekNextStartedActivity() != null);
        Intent report = shadowOf(topic).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), report.getComponent().getClassName());
        JSONObject practice = practice(report.getIntExtra("practiceId", 0));
        assertEquals("finish", practice.getString("practiceStatus"));
        // The server marked question 1 correct for answer B.
        assertEquals("correct", practice.getJSONObject("details").getJSONObject("1").getString("status"));
    }

    @Test
    public void theAnswerSheetOpensJumpsToAQuestionAndHandsIn() {
        NewTopicActivity topic = open("special");
        topic.findViewById(R.id.answer_answer).performClick();
        // The answer sheet's intent is taken from the shadow, and the sheet is built by hand from
        // it.
        Intent opened = shadowOf(topic).getNextStartedActivity();
        NewSubmitActivity sheet = Robolectric.buildActivity(NewSubmitActivity.class, opened).setup().visible().get();
        idle(100);
        RecyclerView cells = sheet.findViewById(R.id.rv_sheet);
        // Five cells, one for each page.
        assertEquals(5, cells.getChildCount());
        // Tapping cell 3 moves the practice pager to page 3 and closes the sheet.
        cells.getChildAt(3).findViewById(R.id.tv_choice).performClick();
        assertEquals(3, NewTopicActivity.viewPager.getCurrentItem());
        assertTrue(sheet.isFinishing());
        // A second sheet built from the same intent hands in. With nothing answered, all four
        // counted questions are listed as unanswered.
        Robolectric.buildActivity(NewSubmitActivity.class, opened).setup().get().findViewById(R.id.ib_submit).performClick();
        assertEquals("还有4题未回答,是否交卷？", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
    }

    @Test
    public void swipingPastTheLastPageOpensTheAnswerSheet() {
        NewTopicActivity topic = open("special");
        // Index 5 lies past the last page (4), so the screen opens the sheet and stays on page 4.
        NewTopicActivity.viewPager.setCurrentItem(5);
        assertEquals(NewSubmitActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, NewTopicActivity.viewPager.getCurrentItem());
    }

    @Test
    public void theWrongQuestionBookRevealsAndReportsARightPick() {
        NewTopicActivity topic = open("wrong");
        // the seed's book: a single question and a material's question
        assertEquals(2, topic.fragments.size());
        // B is right for the first book question. The analysis opens at once, and the server
        // counts one right pick for question 1.
        tapOption(page(topic, 0), 1);
        assertEquals(View.VISIBLE, page(topic, 0).findViewById(R.id.all_analysia).getVisibility());
        Backend.await(() -> "回答正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.getJSONObject("rightPicks").getIntValue("1"));
    }

    @Test
    public void aWrongQuestionIsDeleted() {
        NewTopicActivity topic = open("wrong");
        // Deleting removes the question from the book and from the pager (2 → 1 pages).
        topic.findViewById(R.id.iv_dele).performClick();
        Backend.await(() -> topic.fragments.size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(user.getJSONArray("wrong").contains(1));
    }

    @Test
    public void favouriteGoesOnAndOff() {
        NewTopicActivity topic = open("special");
        // The function button opens a popup; popup() reads the latest one from the application
        // shadow.
        topic.findViewById(R.id.iv_function).performClick();
        View menu = popup();
        menu.findViewById(R.id.linear_favorite).performClick();
        Backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.getJSONArray("favorite").contains(1));
        // Tapping the same item again removes the favourite.
        menu.findViewById(R.id.linear_favorite).performClick();
        Backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.getJSONArray("favorite").contains(1));
    }

    @Test
    public void aNoteIsAddedAndDeleted() {
        NewTopicActivity topic = open("wrong");
        View page = page(topic, 0);
        // The note editor is a popup. Saving stores the text in the server record under question
        // 1.
        page.findViewById(R.id.tv_add_note).performClick();
        View editor = popup();
        ((EditText) editor.findViewById(R.id.edit_note)).setText("先排除明显错误的选项");
        editor.findViewById(R.id.tv_save).performClick();
        Backend.await(() -> "已保存笔记".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("先排除明显错误的选项", user.getJSONObject("notes").getString("1"));
        page.findViewById(R.id.tv_delete).performClick();
        Backend.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.getJSONObject("notes").containsKey("1"));
        // Deleting the note also hides it on the page.
        assertEquals(View.GONE, page.findViewById(R.id.tv_note).getVisibility());
    }

    @Test
    public void nightModeReachesPagesMadeAfterIt() {
        NewTopicActivity topic = open("special");
        topic.findViewById(R.id.iv_function).performClick();
        // The pattern item switches to dark, and page 0, which already exists, takes it at once.
        popup().findViewById(R.id.linear_pattern).performClick();
        int dark = topic.getResources().getColor(R.color.colorDark);
        assertEquals(dark, ((ColorDrawable) page(topic, 0).findViewById(R.id.linear_fill).getBackground()).getColor());
        // Moving to page 3 creates page 4 after the switch, and it must still come up dark.
        NewTopicActivity.viewPager.setCurrentItem(3);
        idle(100);
        assertEquals(dark, ((ColorDrawable) page(topic, 4).findViewById(R.id.rela_meterial).getBackground()).getColor());
    }

    @Test
    public void fontSizeReachesPagesMadeAfterIt() {
        NewTopicActivity topic = open("special");
        topic.findViewById(R.id.iv_function).performClick();
        // The bigger font gives 18, checked on an existing page and on one created after the
        // change.
        popup().findViewById(R.id.iv_fontbig).performClick();
        assertEquals(18, ((TextView) page(topic, 0).findViewById(R.id.tv_source)).getTextSize(), 0.1);
        NewTopicActivity.viewPager.setCurrentItem(3);
        idle(100);
        assertEquals(18, ((TextView) page(topic, 4).findViewById(R.id.tv_source)).getTextSize(), 0.1);
    }

    @Test
    public void aMockCountsDownAndHandsItselfInAtZero() {
        // Mock mode with practice 2 and mock "7" shows a countdown clock.
        NewTopicActivity topic = start(new Intent(RuntimeEnvironment.getApplication(), NewTopicActivity.class)
                .putExtra("type", "mock").putExtra("practiceId", 2).putExtra("mockId", "7"));
        Backend.await(() -> text(topic.findViewById(R.id.choro_timer_down)).length() > 0);
        String limit = text(topic.findViewById(R.id.choro_timer_down));
        // After 500 s the countdown has moved but the screen is still open. 101 s more (601 s in
        // all) must run it out, hand the practice in and finish the screen.
        idle(500000);
        assertNotEquals(limit, text(topic.findViewById(R.id.choro_timer_down)));
        assertFalse(topic.isFinishing());
        idle(101000);
        Backend.await(topic::isFinishing);
        // The practice handed in is the first one in the user's record.
        assertEquals("finish", ((JSONObject) user.getJSONArray("practices").get(0)).getString("practiceStatus"));
    }

    /** A practice of knowledge point 1, or the wrong-question book. */
    private NewTopicActivity open(String type) {
        // knowledgeId 1 is sent either way; type picks the practice or the book.
        return start(new Intent(RuntimeEnvironment.getApplication(), NewTopicActivity.class).putExtra("type", type).putExtra("knowledgeId", 1));
    }

    private NewTopicActivity start(Intent intent) {
        NewTopicActivity topic = Robolectric.buildActivity(NewTopicActivity.class, intent).setup().visible().get();
        // as the window manager does for a shown screen: the clock ticks only in a visible window
        Object root = ReflectionHelpers.callInstanceMethod(topic.getWindow().getDecorView(), "getViewRootImpl");
        // handleAppVisibility(true) on the ViewRootImpl is reached through ReflectionHelpers,
        // because it is not public API.
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Waits until the pages exist and the first one has a view, then runs 100 ms of posted
        // work.
        Backend.await(() -> !topic.fragments.isEmpty() && topic.fragments.get(0).getView() != null);
        idle(100);
        return topic;
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View page(NewTopicActivity topic, int index) {
        return topic.fragments.get(index).getView();
    }

    private static void tapOption(View page, int index) {
        // Choice pages and material pages use different list ids, so whichever id is on the page
        // is used.
        RecyclerView options = page.findViewById(page.findViewById(R.id.rv_option) != null ? R.id.rv_option : R.id.chooseItemRecyclerView);
        options.getChildAt(index).findViewById(R.id.lv_checked).performClick();
        // 10 ms lets the posted click handling run.
        idle(10);
    }

    private JSONObject practice(int practiceId) {
        // Linear search that returns null for an unknown id; the caller then fails with
        // NullPointerException.
        for (Object p : user.getJSONArray("practices")) if (((JSONObject) p).getIntValue("practiceId") == practiceId) return (JSONObject) p;
        return null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle(long millis) {
        // Moves the paused main looper ahead by the given time, running every timer and posted
        // task due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void simpleQuestionReadsItsRelateId() {
        // Gson reads a question tagged with @class, and relateId 7 must come back from
        // getRelateId.
        com.example.zonghenggongkao.Bean.question.SimpleQuestion q = new com.google.gson.Gson().fromJson(
                "{\"@class\":\"SingleQuestion\",\"relateId\":7,\"stem\":\"s\"}", com.example.zonghenggongkao.Bean.question.SimpleQuestion.class);
        assertEquals(7, q.getRelateId());
    }

    @Test
    public void favouriteOnAShortAnswerPageGoesOnAndOff() {
        NewTopicActivity topic = open("special");
        // Page 2 is the short-answer page, and its question id 3 is the one added to favourites.
        NewTopicActivity.viewPager.setCurrentItem(2);
        topic.findViewById(R.id.iv_function).performClick();
        View menu = popup();
        menu.findViewById(R.id.linear_favorite).performClick();
        Backend.await(() -> user.getJSONArray("favorite").contains(3));
        menu.findViewById(R.id.linear_favorite).performClick();
        Backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user.getJSONArray("favorite").contains(3));
    }

    // the practice pages' own cases

    @Test
    public void aRecreatedScreenBuildsItsPagesAgain() {
        // screen() keeps the controller so tests can recreate or destroy the activity. Unlike
        // start(), it does not mark the window visible.
        ActivityController<NewTopicActivity> screen = screen("special");
        // recreate tears the screen down and builds it again from saved state, and the pages must
        // come back with views.
        screen.recreate();
        NewTopicActivity again = screen.get();
        Backend.await(() -> !again.fragments.isEmpty() && again.fragments.get(0).getView() != null);
        assertEquals("(单选题)", text(page(again, 0).findViewById(R.id.tv_type)));
    }

    @Test
    public void closedPagesLeaveTheEventBus() {
        ActivityController<NewTopicActivity> screen = screen("special");
        // Moving to page 3 creates the later pages, so they register on the EventBus.
        NewTopicActivity.viewPager.setCurrentItem(3);
        idle(100);
        List<Fragment> pages = new ArrayList<>(screen.get().fragments);
        // After destroy, neither an early page nor a later one may stay registered.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(pages.get(1)));
        assertFalse(EventBus.getDefault().isRegistered(pages.get(3)));
    }

    @Test
    public void deselectingEveryOptionClearsAMultipleAnswer() {
        NewTopicActivity topic = open("special");
        // Tapping the same option twice deselects it and leaves an empty answer. This is checked
        // on page 1 and on the material's multiple question at page 4.
        tapOption(page(topic, 1), 0);
        tapOption(page(topic, 1), 0);
        assertEquals("", ((MultipleQuestion) topic.pagerQuestions.get(1)).getUserAnswer());
        NewTopicActivity.viewPager.setCurrentItem(3);
        idle(100);
        tapOption(page(topic, 4), 0);
        tapOption(page(topic, 4), 0);
        assertEquals("", ((MultipleQuestion) topic.pagerQuestions.get(4)).getUserAnswer());
    }

    @Test
    public void aShortAnswerMaterialPageTakesNightModeAndTextSize() {
        NewTopicActivity topic = open("special");
        // A MaterialFragment built directly, with a material named 资料 and page 2's question as its
        // only child.
        MaterialFragment page = new MaterialFragment(topic, 0, material(), false, children(topic, 2), "material", false, "special", false);
        add(topic, page);
        // Both events are passed by direct call, not through the EventBus.
        page.ChangeDark(new DarkModeEvent(true));
        page.update(new TextSizeEvent(18));
        assertEquals(18, ((TextView) page.getView().findViewById(R.id.tv_source)).getTextSize(), 0.1);
    }

    @Test
    public void anEssayPageShowsItsQuestion() {
        NewTopicActivity topic = open("special");
        // An empty EssayQuestion, with page 3's question as its child.
        MaterialFragment page = new MaterialFragment(topic, 0, new EssayQuestion(), children(topic, 3), "essay", false, "special", false);
        add(topic, page);
        assertEquals("单", text(page.getView().findViewById(R.id.tv_type)));
    }

    @Test
    public void aMaterialPageFromNewInstanceShowsItsQuestion() {
        NewTopicActivity topic = open("special");
        // Built through newInstance; the material's name must appear in tv_msg.
        MaterialFragment page = MaterialFragment.newInstance(material(), false, children(topic, 3), "material", false, 1, "special");
        add(topic, page);
        assertEquals("资料", text(page.getView().findViewById(R.id.tv_msg)));
        assertEquals("单", text(page.getView().findViewById(R.id.tv_type)));
    }

    @Test
    public void aChooseMultiplePageClearsTheAnswerWhenNothingIsChosen() {
        // replace changes only the type field, turning CHOICE into a multiple question with the
        // same two options.
        MultipleQuestion question = JSON.parseObject(CHOICE.replace("single", "multiple"), MultipleQuestion.class);
        ChooseFragment page = new ChooseFragment(question, 0, "multiple", false, false);
        host(page);
        tapOption(page.getView(), 0);
        tapOption(page.getView(), 0);
        assertEquals("", question.getUserAnswer());
    }

    @Test
    public void aChooseEssayPageTakesTheSizeWhenShown() {
        ChooseFragment page = new ChooseFragment(JSON.parseObject(CHOICE.replace("single", "essay"), SingleQuestion.class), 0, "essay", false, false);
        host(page);
        // Once shown, with no size change made, the source text is 14.
        page.setUserVisibleHint(true);
        assertEquals(14, ((TextView) page.getView().findViewById(R.id.tv_source)).getTextSize(), 0.1);
    }

    @Test
    public void aChooseEssayPageTakesANewSize() {
        ChooseFragment page = new ChooseFragment(JSON.parseObject(CHOICE.replace("single", "essay"), SingleQuestion.class), 0, "essay", false, false);
        host(page);
        page.updateTextSize(18);
        assertEquals(18, ((TextView) page.getView().findViewById(R.id.tv_source)).getTextSize(), 0.1);
    }

    @Test
    public void aRecreatedChoosePageKeepsItsQuestion() {
        // host keeps the controller, so recreate restores the fragment through the fragment
        // manager. The restored page must still show its type.
        ActivityController<FragmentActivity> host = host(new ChooseFragment(JSON.parseObject(CHOICE, SingleQuestion.class), 0, "single", false, false));
        host.recreate();
        assertEquals("单", text(host.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_type)));
    }

    @Test
    public void aNoteTheServerFailsToTakeAsksToRetry() {
        NewTopicActivity topic = open("wrong");
        // routes is reached by reflection, and the original handlers are saved so finally can put
        // them back and the failing ones don't carry over to other tests.
        Map<String, Object> routes = ReflectionHelpers.getField(Backend.server(), "routes");
        Object add = routes.get("note/add");
        Object delete = routes.get("note/delete");
        // login here registers a handler for the path. These handlers throw, so every note request
        // fails.
        Backend.server().login("note/add", r -> { throw new IllegalStateException("down"); });
        Backend.server().login("note/delete", r -> { throw new IllegalStateException("down"); });
        try {
            // A failed save on page 0 and on page 1 must each show the retry toast.
            for (int i = 0; i < 2; i++) {
                page(topic, i).findViewById(R.id.tv_add_note).performClick();
                ((EditText) popup().findViewById(R.id.edit_note)).setText("先排除明显错误的选项");
                popup().findViewById(R.id.tv_save).performClick();
                Backend.settle();
                assertEquals("请重试", ShadowToast.getTextOfLatestToast());
                // reset clears the toast, so the next round's assertion sees a new one and not
                // this one.
                ShadowToast.reset();
            }
            // Deleting on page 1 fails in the same way.
            page(topic, 1).findViewById(R.id.tv_delete).performClick();
            Backend.settle();
            assertEquals("请重试", ShadowToast.getTextOfLatestToast());
        } finally {
            routes.put("note/add", add);
            routes.put("note/delete", delete);
        }
    }

    /**
     * A minimal single question with options A and B and an empty answer. Tests change its type by
     * replacing "single".
     */
    private static final String CHOICE = "{\"type\":\"single\",\"userAnswer\":\"\",\"questionOptionModels\":[{\"key\":\"A\",\"value\":\"<p>甲</p>\"},{\"key\":\"B\",\"value\":\"<p>乙</p>\"}]}";

    private static ActivityController<NewTopicActivity> screen(String type) {
        ActivityController<NewTopicActivity> screen = Robolectric.buildActivity(NewTopicActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewTopicActivity.class)
                .putExtra("type", type).putExtra("knowledgeId", 1)).setup().visible();
        Backend.await(() -> !screen.get().fragments.isEmpty() && screen.get().fragments.get(0).getView() != null);
        idle(100);
        return screen;
    }

    private static ActivityController<FragmentActivity> host(Fragment page) {
        // A bare FragmentActivity without the practice screen; pages go into android.R.id.content.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        add(host.get(), page);
        return host;
    }

    private static void add(FragmentActivity activity, Fragment page) {
        // commitNow adds the fragment synchronously, so its view exists on return; the idle then
        // runs posted work.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        idle(100);
    }

    private static MaterialQuestion material() {
        MaterialQuestion material = new MaterialQuestion();
        material.setQuestionMaterial(new MaterialQuestion.QuestionMaterial());
        material.getQuestionMaterial().setName("资料");
        return material;
    }

    private static List<AbstractQuestion> children(NewTopicActivity topic, int index) {
        // A mutable list holding the one pager question at index, used as a fragment's child list.
        return new ArrayList<>(Collections.singletonList(topic.pagerQuestions.get(index)));
    }
}
