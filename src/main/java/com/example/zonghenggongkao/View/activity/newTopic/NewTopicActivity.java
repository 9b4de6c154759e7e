/*
 * An Android screen that downloads a practice set, turns its questions into pages of a ViewPager,
 * and lets the user answer, time, favorite, delete and submit them. initContent reads the intent
 * extras and sets which buttons show, and refreshData calls loadData, which picks a request by
 * practiceType. On success the JSON is parsed into rawQuestions, and setupQuestions,
 * setupWrongOrFavorite or setupSearchQuestion fill fragments and pagerQuestions side by side
 * before setupPager or setupWrongPager attaches the adapter and a page listener that rewrites the
 * "n/total" label. Answers leave either through buildSubmit and then submitPractice or saveDraft,
 * which post to the server, or through submitAll, which hands every page's answer to
 * NewSubmitActivity. The static viewPager, percentageText, questionWrapper and totalQuestionCount
 * are shared with other classes and keep their values across instances of this screen.
 */
package com.example.zonghenggongkao.View.activity.newTopic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.DeleteErrorBean;
import com.example.zonghenggongkao.Bean.NewSubmitAllTypeBean;
import com.example.zonghenggongkao.Bean.question.AbstractCompositeQuestion;
import com.example.zonghenggongkao.Bean.question.AbstractQuestion;
import com.example.zonghenggongkao.Bean.question.AbstractQuestionWrapper;
import com.example.zonghenggongkao.Bean.question.AbstractSimpleQuestion;
import com.example.zonghenggongkao.Bean.question.EssayQuestion;
import com.example.zonghenggongkao.Bean.question.MaterialQuestion;
import com.example.zonghenggongkao.Bean.question.MultipleQuestion;
import com.example.zonghenggongkao.Bean.question.PracticeQuestion;
import com.example.zonghenggongkao.Bean.question.QuestionOption;
import com.example.zonghenggongkao.Bean.question.ShortAnswerQuestion;
import com.example.zonghenggongkao.Bean.question.SingleQuestion;
import com.example.zonghenggongkao.Bean.study.PracticeSubmit;
import com.example.zonghenggongkao.Bean.study.PracticeSubmitDetail;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.Utils.DisplayUtils;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.HomePagerAdapter;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.MaterialFragment;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.QuestionFragment;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewTopicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Response of the last wrong-question or favorite load. Because it is static it can still hold
     * that response after another mode is opened, and setupPager checks it for null to choose
     * which total to show.
     */
    public static AbstractQuestionWrapper questionWrapper;
    /**
     * One page fragment per pager page, handed to HomePagerAdapter. The page listener and the
     * resume scan read this list and pagerQuestions with the same pager position.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Night-mode flag, first read from the "isDark" preference and then flipped by the popup's
     * mode switch.
     */
    private boolean isDark = false;
    /**
     * selectedIndex is the page position recorded when delete is tapped, and it is reused to
     * restore the page after the reload. relateId and questionId come from loadCurrentQuestionInfo
     * and go into the favorite URLs. previewFlag is 1 when reviewing and 0 otherwise, and it is
     * sent as the preview parameter.
     */
    private int selectedIndex, relateId, questionId, previewFlag;
    /**
     * Every top-level question parsed only as AbstractQuestion. The page listener uses its size as
     * a bound on child indexes.
     */
    private List<AbstractQuestion> allQuestions = new ArrayList<>();
    /**
     * The question behind each page. For a material question each kept child gets its own entry,
     * built by setupQuestions and setupWrongOrFavorite.
     */
    List<AbstractQuestion> pagerQuestions = new ArrayList<>();
    /**
     * Mock-exam time limit in seconds, parsed from the server message in fetchTimeLimit.
     */
    private int totalSeconds;
    /**
     * currentIndex is the pager position last read by loadCurrentQuestionInfo, and toggleFavorite
     * uses it to find the question to mark.
     */
    private int currentIndex, currentSubIndex;
    /**
     * Favorite state of the current page. It is reloaded by loadCurrentQuestionInfo, but only for
     * single, multiple and shortAnswer pages.
     */
    private boolean isFavorite;
    /**
     * currentQuestionType is overwritten by each step of the setup loops and by the search load.
     * currentType is the type of the page last inspected. practiceType is the intent's "type"
     * extra and selects the request, the buttons and the exit behaviour.
     */
    private String currentQuestionType, currentType, paperType, practiceType;
    /**
     * Number of wrong questions shown in "someAnswer" mode. filterIncorrectQuestions sets it to 0
     * and setupPager then adds each page's question count to it.
     */
    public static int totalQuestionCount;
    /**
     * Countdown for mock exams. When it finishes it submits the practice as finished.
     */
    private ExamCountDownTimer countDownTimer;
    private HomePagerAdapter pagerAdapter;
    public int practiceId;

    /**
     * Pattern used by ExamCountDownTimer to show the remaining minutes and seconds. onTick
     * prepends whole hours separately.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    /**
     * Page count, recorded after each setup pass.
     */
    public int pagerCount;

    private int knowledgeId;
    /**
     * Request code that onRequestPermissionsResult matches before it shows the storage-permission
     * result.
     */
    private static final int storagePermissionCode = 10;

    /**
     * JSON copies of the wrong questions, filled in the same order as the list returned by
     * filterIncorrectQuestions. The someAnswer branch of the page listener reads it by pager
     * position.
     */
    List incorrectQuestions = new ArrayList();
    /**
     * Detail list that is not filled by the shown code. buildSubmit builds its own local list.
     */
    List<PracticeSubmitDetail> submitDetails = new ArrayList<>();

    private Chronometer chronometer;
    /**
     * One entry for each unanswered single or multiple question that buildDetailFromJson sees.
     * buildSubmit clears it first, so its size matches the model it returns, and showSaveDialog
     * reads that size.
     */
    private List<String> noneAnswers = new ArrayList<>();
    /**
     * One entry for each submit detail whose userAnswer is exactly "". It is rebuilt by
     * collectUnanswered before the submit confirmation.
     */
    private List<String> unansweredList = new ArrayList<>();
    private ImageButton backButton, saveButton, submitButton, answerButton, draftButton, functionButton;
    private LinearLayout timerLayout;
    /**
     * currentQuestion is the page read by loadCurrentQuestionInfo. questionToDelete is the page
     * that was showing when delete was tapped.
     */
    private AbstractQuestion currentQuestion, questionToDelete;
    private ImageView deleteButton;
    private TextView countdownText;
    /**
     * Static "position/total" label above the pager, rewritten on every page change.
     */
    public static TextView percentageText;
    private Context context;
    /**
     * isExercise and isFavoriteMode come from the intent. backToFindOut is true when the screen
     * was opened from the answer report, and then submitPractice only closes screens.
     */
    private boolean isExercise, isFavoriteMode, backToFindOut;
    private RelativeLayout titleLayout, darkFillLayout, shadeLayout;
    /**
     * Static flag set whenever a finished submission is started from this screen.
     */
    private static boolean submitted = false;
    /**
     * Static pager assigned in initViews. Other classes can reach it without a reference to this
     * activity.
     */
    public static ViewPager viewPager;

    private boolean isDrillMode;
    /**
     * True only for practiceType "wrong". It is passed to every QuestionFragment.
     */
    public boolean isWrongMode = false;
    //计时器
    private boolean timerRunning = true;

    /**
     * isAnswer comes from the "IsAnswer" extra. When set, the chronometer is kept stopped and its
     * tap is ignored.
     */
    private boolean isAnswer;
    /**
     * Review flag from the "is_Checked" extra. It hides the timer and the submit and save buttons,
     * and it makes previewFlag 1.
     */
    private boolean isChecked;
    /**
     * Question list from the last response. Each element is turned back into JSON text with
     * toString before it is parsed into its concrete class.
     */
    private List<?> rawQuestions;
    /**
     * Chronometer base computed in onPause from the shown time. onRestart uses it to continue from
     * where the clock stopped.
     */
    long pauseTime = 0;
    /**
     * The practice from the server. For wrong and favorite modes it is built locally and carries
     * only the question list.
     */
    private PracticeQuestion practiceQuestion;

    // 防抖时间戳，避免重复点击
    private long lastClickTime = 0;

    /**
     * The "questionType" extra. The value 2 keeps the chronometer stopped, refuses submission and
     * lets the back button close the screen without the save dialog.
     */
    private int questionTypeMode;

    /**
     * 初始化视图组件
     */
    private void initViews() {

        draftButton = findViewById(R.id.ib_draft);
        draftButton.setOnClickListener(this);

        backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);

        saveButton = findViewById(R.id.ib_save);
        saveButton.setOnClickListener(this);

        countdownText = findViewById(R.id.choro_timer_down);
        chronometer = findViewById(R.id.choro_timer);
        chronometer.setOnClickListener(this);

        timerLayout = findViewById(R.id.tiemr_ll);

        answerButton = findViewById(R.id.answer_answer);
        answerButton.setOnClickListener(this);

        submitButton = findViewById(R.id.ib_submit);
        submitButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.iv_dele);
        deleteButton.setOnClickListener(this);

        titleLayout = findViewById(R.id.title_top);

        darkFillLayout = findViewById(R.id.rela_dark_fill);

        shadeLayout = findViewById(R.id.shade);
        shadeLayout.setOnClickListener(this);
        // Written to the static field, so later code and other classes use this instance's pager.
        viewPager = findViewById(R.id.view_pager);

        functionButton = findViewById(R.id.iv_function);
        percentageText = findViewById(R.id.percentage);

        // Delete starts hidden. initContent shows it only for practiceType "wrong".
        deleteButton.setVisibility(View.GONE);

    }

    /**
     * Pager position of the page on screen. It is also used as a child index by
     * checkCurrentQuestion and by the page listener.
     */
    private int currentPosition() {

        return viewPager.getCurrentItem();
    }
    /**
     * Returns with no effect when there are no pages. When there are pages but no fragments, it
     * shows a toast saying this practice has no wrong questions. Otherwise it casts the current
     * page to the class named by its type, so the type string and the runtime class must agree or
     * the cast throws.
     */
    private void checkCurrentQuestion() {
        if (pagerQuestions.size() == 0) return;
        if (fragments.size() == 0) {
            Toast.makeText(context, "本次练习没有错题", Toast.LENGTH_SHORT).show();
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        String type = pagerQuestions.get(currentItem).getType();
        if (type.equals("material")) {

            AbstractCompositeQuestion materialQuestion = (MaterialQuestion) pagerQuestions.get(currentItem);
            // The child index is the pager position clamped to the last child. For example,
            // position 5 with 3 children gives 2.
            int childIndex = currentPosition();
            if (childIndex >= materialQuestion.getAbstractSimpleQuestions().size()) {
                childIndex = materialQuestion.getAbstractSimpleQuestions().size() - 1;
            }
            List<?> simpleQuestions = materialQuestion.getAbstractSimpleQuestions();
            // An empty child list returns here, before the get below could be called with index
            // -1.
            if (simpleQuestions.size() == 0) {
                return;
            }
            if (simpleQuestions.get(childIndex) instanceof SingleQuestion) {
                SingleQuestion singleQuestion = (SingleQuestion) simpleQuestions.get(childIndex);
            }
            if (simpleQuestions.get(childIndex) instanceof MultipleQuestion) {
                MultipleQuestion multipleQuestion = (MultipleQuestion) simpleQuestions.get(childIndex);
            }
        } else if (type.equals("single")) {
            SingleQuestion singleQuestion = (SingleQuestion) pagerQuestions.get(currentItem);
        } else if (type.equals("multiple")) {
            MultipleQuestion multipleQuestion = (MultipleQuestion) pagerQuestions.get(currentItem);
        }
    }

    /**
     * Only an answer equal to "" counts, and a null answer would not. buildDetailFromJson turns a
     * missing answer into "", so each unanswered single or multiple question is counted.
     */
    private void collectUnanswered(PracticeSubmit model) {
        List<PracticeSubmitDetail> list = model.getPracticeSubmitDetails();
        unansweredList.clear();
        for (int i = 0; i < list.size(); i++) {

            if ("".equals(list.get(i).getUserAnswer())) unansweredList.add("nullAnwser");
        }
    }

    /**
     * Fills currentIndex, currentQuestion, relateId, currentType and questionId from the page on
     * screen. On other page types isFavorite keeps its previous value, because it is only read for
     * single, multiple and shortAnswer.
     */
    private void loadCurrentQuestionInfo() {
        currentIndex = viewPager.getCurrentItem();
        currentQuestion = pagerQuestions.get(currentIndex);
        relateId = currentQuestion.getRelateId();
        currentType = currentQuestion.getType();
        questionId = currentQuestion.getQuestionId();
        if ("single".equals(currentType) || "multiple".equals(currentType) || "shortAnswer".equals(currentType)) {
            isFavorite = currentQuestion.getFavorite();
        }

    }
    /**
     * 训练计时
     */
    private void fetchTimeLimit() {
        // Asks for the mock time limit using the "mockId" extra. The response message must be an
        // integer number of seconds, or parseInt throws. For example, "5400" starts a countdown of
        // 5,400,000 ms that ticks every second. The chronometer is reset to zero and then runs,
        // unless isAnswer is set.
        new BaseHttpListRequest("get") {

            @Override
            public String getUrl() {
                return ApiUrls.MOCK_TIME_LIMIT + getIntent().getStringExtra("mockId");
            }

            @Override
            protected void onSuccess(String stringResult) {
                if (stringResult == null) return;
                totalSeconds = Integer.parseInt(JSON.parseObject(stringResult, Common.class).getMessage());
                countDownTimer = new ExamCountDownTimer(totalSeconds * 1000, 1000);
                countDownTimer.start();
                chronometer.setBase(ContentFormatter.getInstance().toBaseTime("00:00"));
                if (isAnswer) {
                    chronometer.stop();
                } else {
                    chronometer.start();
                }

            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(this);
    }

    /**
     * Builds a "pause" submission from the displayed elapsed time and from every page.
     * pagerQuestions is serialized to JSON and walked: single and multiple questions give one
     * detail each, each child of a material gives one detail, and other types give none.
     */
    private PracticeSubmit buildSubmit() {
        String timeStr = chronometer.getText().toString();
        //获取答题时间
        int totalSecond = ContentFormatter.getInstance().toSeconds(timeStr);
        PracticeSubmit model = new PracticeSubmit();
        model.setPracticeId(practiceId);
        model.setPracticeStatus("pause");
        model.setTotalSecond(totalSecond);
        List<PracticeSubmitDetail> details = new ArrayList<>();
        // Cleared so the unanswered count reflects only this build. showSaveDialog relies on that
        // count.
        noneAnswers.clear();
        // The JSON round trip lets each page be read as a JSONObject, whatever its concrete class
        // is.
        List<Object> questionList = JSON.parseArray(JSON.toJSONString(pagerQuestions));

            for (int index = 0; index < questionList.size(); index++) {
                JSONObject questionObject = JSONObject.parseObject(questionList.get(index).toString());
                String type = questionObject.getString("type");
                if ("single".equals(type) || "multiple".equals(type)) {
                    details.add(buildDetailFromJson(questionObject, index));
                }
                if ("material".equals(type)) {
                    // The material is re-parsed as MaterialQuestion, and each child is turned back
                    // into a JSONObject so buildDetailFromJson can read it by key.
                    List<?> simpleQuestions = JSONObject.parseObject(questionList.get(index).toString(), MaterialQuestion.class).getAbstractSimpleQuestions();
                    for (int j = 0; j < simpleQuestions.size(); j++) {
                        details.add(buildDetailFromJson(JSONObject.parseObject(simpleQuestions.get(j).toString()), index));
                    }
                }
            }

        model.setPracticeSubmitDetails(details);
        return model;
    }

    /**
     * Posts the model as it is, normally with status "pause" from buildSubmit, and shows a toast
     * when it is saved. Unlike submitPractice it leaves the screen open.
     */
    private void saveDraft(final PracticeSubmit model) {
        new BaseHttpListRequest("post") {

            @Override
            public String getUrl() {
                return ApiUrls.SUBMIT_PRACTICE;
            }

            @Override
            protected String getBody() {
                return JSON.toJSONString(model);
            }

            @Override
            protected void onSuccess(String stringResult) {
                if (stringResult == null) return;
                ToastUtils.show(context, "保存成功!");
            }
        }.execute(this);
    }

    /**
     * Works with the noneAnswers count from the buildSubmit that produced the model. With
     * unanswered questions it asks before saving as "pause", and cancel does nothing. With none it
     * submits at once as "finish".
     */
    private void showSaveDialog(final PracticeSubmit model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (noneAnswers.size() > 0) {
            builder.setTitle("温馨提示")
                    .setMessage("您有" + noneAnswers.size() + "题没有作答，是否保存，以便下次继续答题，如果没有完成答题，则不会解锁后续的答题或学习直播课任务")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            model.setPracticeStatus("pause");
                            submitPractice(model);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setCancelable(false);
            builder.create().show();
        } else {
            model.setPracticeStatus("finish");
            submitted = true;
            submitPractice(model);
        }
    }

    /**
     * Keeps only single and multiple questions whose status is "incorrect" and numbers them 1, 2,
     * 3 in someSort, across top-level questions and material children in order. For example, an
     * incorrect single followed by a material with children correct, incorrect, incorrect gives
     * someSort 1, 2 and 3. A material is always kept, with its children reduced to the incorrect
     * ones.
     */
    private List<?> filterIncorrectQuestions() {
        incorrectQuestions.clear();
        List<Object> list = new ArrayList<>();
        // Reset here because setupPager later adds to this total for someAnswer mode.
        totalQuestionCount = 0;
        int someSort = 0;
        for (int i = 0; i < rawQuestions.size(); i++) {
            JSONObject questionObject = JSONObject.parseObject(rawQuestions.get(i).toString());
            String type = questionObject.getString("type");
            if (type.equals("single")) {
                SingleQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), SingleQuestion.class);
                String status = model.getStatus();
                if ("incorrect".equals(status)) {
                    model.setSomeSort(++someSort);
                    // The same JSON form goes into both lists, so the returned list and
                    // incorrectQuestions stay the same length and order.
                    list.add(JSON.toJSON(model));
                    incorrectQuestions.add(JSON.toJSON(model));
                }
            }
            if (type.equals("multiple")) {
                MultipleQuestion multipleQuestion = JSONObject.parseObject(rawQuestions.get(i).toString(), MultipleQuestion.class);
                String status = multipleQuestion.getStatus();
                if ("incorrect".equals(status)) {
                    multipleQuestion.setSomeSort(++someSort);
                    list.add(JSON.toJSON(multipleQuestion));
                    incorrectQuestions.add(JSON.toJSON(multipleQuestion));
                }
            }
            if (type.equals("material")) {
                AbstractCompositeQuestion materialQuestion = JSONObject.parseObject(rawQuestions.get(i).toString(), MaterialQuestion.class);
                // Children are re-read through their JSON text so each one can be parsed by its
                // own "type" key.
                List<?> jsonList = JSONObject.parseArray(materialQuestion.getAbstractSimpleQuestions().toString());
                List subList = new ArrayList<>();
                for (int j = 0; j < jsonList.size(); j++) {
                    JSONObject childObject = JSONObject.parseObject(jsonList.get(j).toString());
                    String childType = childObject.getString("type");
                    if (childType.equals("single")) {
                        SingleQuestion singleQuestion = JSONObject.parseObject(jsonList.get(j).toString(), SingleQuestion.class);
                        String status = singleQuestion.getStatus();
                        if ("incorrect".equals(status)) {
                            singleQuestion.setSomeSort(++someSort);
                            subList.add(singleQuestion);
                        }
                    }
                    if (childType.equals("multiple")) {
                        MultipleQuestion multipleQuestion = JSONObject.parseObject(jsonList.get(j).toString(), MultipleQuestion.class);
                        String status = multipleQuestion.getStatus();
                        if ("incorrect".equals(status)) {
                            multipleQuestion.setSomeSort(++someSort);
                            subList.add(multipleQuestion);
                        }
                    }
                }

                // The material keeps only its incorrect children. With none it is still added,
                // with an empty list.
                materialQuestion.setAbstractSimpleQuestions(subList);
                list.add(JSON.toJSON(materialQuestion));
                incorrectQuestions.add(JSON.toJSON(materialQuestion));

            }
        }
        return list;
    }

    /**
     * The dialog cannot be dismissed, so the user must choose. "保存退出" submits the model as
     * "pause", which closes the screen in submitPractice, and "继续答题" leaves everything as it is.
     */
    private void showExitDialog(final PracticeSubmit model) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("保存答题后，可以在我的练习里继续答题哦~").setPositiveButton("保存退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                model.setPracticeStatus("pause");
                submitPractice(model);
            }
        })
                .setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false);
        builder.create().show();
    }
    /**
     * Rebuilds every page from rawQuestions. Top-level single, multiple and shortAnswer questions
     * get one QuestionFragment each, with parentIndex -1 and currentIndex equal to the top-level
     * position. Each kept material child gets its own MaterialFragment page, with parentIndex set
     * to the material's position and currentIndex to the child's position.
     */
    private void setupQuestions() {
        fragments.clear();
        pagerQuestions.clear();
        allQuestions.clear();
        // Nothing is built before a response has set rawQuestions. The three lists are already
        // cleared at this point.
        if (rawQuestions == null) return;
        if ("someAnswer".equals(practiceType))
            rawQuestions = filterIncorrectQuestions();
        for (int i = 0; i < rawQuestions.size(); i++) {
            AbstractQuestion abstractQuestion = JSONObject.parseObject(rawQuestions.get(i).toString(), AbstractQuestion.class);
            allQuestions.add(abstractQuestion);
            currentQuestionType = abstractQuestion.getType();

            if (currentQuestionType.equals("single")) {
                SingleQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), SingleQuestion.class);
                String status = model.getStatus();
                if ("someAnswer".equals(practiceType)) {
                    if ("incorrect".equals(status)) {
                        QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                        fragments.add(fragment);
                        model.setParentIndex(-1);
                        model.setCurrentIndex(i);
                        pagerQuestions.add(model);
                    }
                } else {
                    QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                    fragments.add(fragment);
                    model.setParentIndex(-1);
                    model.setCurrentIndex(i);
                    pagerQuestions.add(model);
                }
            }
            if (currentQuestionType.equals("multiple")) {
                MultipleQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), MultipleQuestion.class);
                String status = model.getStatus();
                if ("someAnswer".equals(practiceType)) {
                    if ("incorrect".equals(status)) {
                        QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                        fragments.add(fragment);
                        model.setParentIndex(-1);
                        model.setCurrentIndex(i);
                        pagerQuestions.add(model);
                    }
                } else {
                    QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                    fragments.add(fragment);
                    model.setParentIndex(-1);
                    model.setCurrentIndex(i);
                    pagerQuestions.add(model);
                }
            }
            if (currentQuestionType.equals("shortAnswer")) {
                ShortAnswerQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), ShortAnswerQuestion.class);
                // Short-answer questions use the shorter constructor. They are never filtered by
                // status, even in someAnswer mode.
                QuestionFragment fragment = new QuestionFragment(context, i, model, isWrongMode);
                fragments.add(fragment);
                model.setParentIndex(-1);
                model.setCurrentIndex(i);
                pagerQuestions.add(model);
            }
            if (currentQuestionType.equals("material")) {
                MaterialQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), MaterialQuestion.class);
                // Children are re-read as JSON so each can be parsed by its "type" key.
                List<?> simpleQuestions = JSONObject.parseArray(model.getAbstractSimpleQuestions().toString());
                List<AbstractQuestion> subList = new ArrayList<>();
                for (int j = 0; j < simpleQuestions.size(); j++) {
                    JSONObject childObject = JSONObject.parseObject(simpleQuestions.get(j).toString());
                    String type = childObject.getString("type");

                    if (type.equals("single")) {
                        SingleQuestion singleQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), SingleQuestion.class);
                        String status = singleQuestion.getStatus();
                        if ("someAnswer".equals(practiceType)) {
                            if ("incorrect".equals(status)) {
                                singleQuestion.setParentIndex(i);
                                singleQuestion.setCurrentIndex(j);
                                subList.add(singleQuestion);
                            }
                        } else {
                            singleQuestion.setParentIndex(i);
                            singleQuestion.setCurrentIndex(j);
                            subList.add(singleQuestion);
                        }
                    }
                    if (type.equals("multiple")) {
                        MultipleQuestion multipleQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), MultipleQuestion.class);
                        String status = multipleQuestion.getStatus();
                        if ("someAnswer".equals(practiceType)) {
                            if ("incorrect".equals(status)) {
                                multipleQuestion.setParentIndex(i);
                                multipleQuestion.setCurrentIndex(j);
                                subList.add(multipleQuestion);
                            }
                        } else {
                            multipleQuestion.setParentIndex(i);
                            multipleQuestion.setCurrentIndex(j);
                            subList.add(multipleQuestion);
                        }
                    }
                    if (type.equals("shortAnswer")) {
                        ShortAnswerQuestion shortAnswerQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), ShortAnswerQuestion.class);
                        shortAnswerQuestion.setParentIndex(i);
                        shortAnswerQuestion.setCurrentIndex(j);
                        subList.add(shortAnswerQuestion);
                    }
                    // subList grows by one for each kept child, so an equal size means nothing was
                    // kept at this j. This also happens for a child filtered out as not incorrect.
                    // Removing it and stepping j back keeps j equal to the index of the next kept
                    // child. For example, with children single, essay, multiple, the essay is
                    // removed and the multiple becomes subList.get(1) on the second page.
                    if (subList.size() == j) {
                        // a child of another kind gets no page
                        simpleQuestions.remove(j);
                        j--;
                        continue;
                    }
                    // Each child page receives its own index j, the shared subList, the material
                    // model and rawQuestions.
                    MaterialFragment materialFragment = new MaterialFragment(context, j, model, isChecked, subList, currentQuestionType, isAnswer, practiceType, isFavoriteMode);

                    model.setAbstractSimpleQuestions(subList);
                    materialFragment.setQuestionModels(rawQuestions);
                    if ("someAnswer".equals(practiceType)) {
                        if (subList.size() != 0) {
                            fragments.add(materialFragment);
                        }
                    } else {
                        fragments.add(materialFragment);
                    }
                    // The page records the child just kept, not the material itself, so a material
                    // page's entry in pagerQuestions carries the child's type.
                    pagerQuestions.add(subList.get(j));
                }
            }
        }
        // With two pages or fewer the answer button stops responding to taps.
        if (pagerQuestions.size() <= 2) {
            answerButton.setClickable(false);
        }
        pagerCount = pagerQuestions.size();
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        setupPager();
    }

    // 设置收藏/错题模式下的题目数据
    private void setupWrongOrFavorite() {
        // Same page building as setupQuestions, but without the null check and without the
        // someAnswer filtering step. It ends with setupWrongPager and returns to selectedIndex, so
        // after a delete reloads the list the pager goes back to the same position, which
        // ViewPager clamps to the last page when the list has shrunk.
        fragments.clear();
        pagerQuestions.clear();
        allQuestions.clear();
        for (int i = 0; i < rawQuestions.size(); i++) {
            AbstractQuestion abstractQuestion = JSONObject.parseObject(rawQuestions.get(i).toString(), AbstractQuestion.class);
            allQuestions.add(abstractQuestion);
            currentQuestionType = abstractQuestion.getType();
            if (currentQuestionType.equals("single")) {
                SingleQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), SingleQuestion.class);
                String status = model.getStatus();
                if ("someAnswer".equals(practiceType)) {
                    if ("incorrect".equals(status)) {
                        QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                        fragments.add(fragment);
                        model.setParentIndex(-1);
                        model.setCurrentIndex(i);
                        pagerQuestions.add(model);
                    }
                } else {
                    QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                    fragments.add(fragment);
                    model.setParentIndex(-1);
                    model.setCurrentIndex(i);
                    pagerQuestions.add(model);
                }
            }
            if (currentQuestionType.equals("multiple")) {
                MultipleQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), MultipleQuestion.class);
                String status = model.getStatus();
                if ("someAnswer".equals(practiceType)) {
                    if ("incorrect".equals(status)) {
                        QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                        fragments.add(fragment);
                        model.setParentIndex(-1);
                        model.setCurrentIndex(i);
                        pagerQuestions.add(model);
                    }
                } else {
                    QuestionFragment fragment = new QuestionFragment(context, i, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
                    fragments.add(fragment);
                    model.setParentIndex(-1);
                    model.setCurrentIndex(i);
                    pagerQuestions.add(model);
                }
            }
            if (currentQuestionType.equals("shortAnswer")) {
                ShortAnswerQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), ShortAnswerQuestion.class);
                QuestionFragment fragment = new QuestionFragment(context, i, model, isWrongMode);
                fragments.add(fragment);
                model.setParentIndex(-1);
                model.setCurrentIndex(i);
                pagerQuestions.add(model);
            }
            if (currentQuestionType.equals("material")) {
                MaterialQuestion model = JSONObject.parseObject(rawQuestions.get(i).toString(), MaterialQuestion.class);
                List<?> simpleQuestions = JSONObject.parseArray(model.getAbstractSimpleQuestions().toString());
                List<AbstractQuestion> subList = new ArrayList<>();
                for (int j = 0; j < simpleQuestions.size(); j++) {
                    JSONObject childObject = JSONObject.parseObject(simpleQuestions.get(j).toString());
                    String type = childObject.getString("type");
                    if (type.equals("single")) {
                        SingleQuestion singleQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), SingleQuestion.class);
                        String status = singleQuestion.getStatus();
                        if ("someAnswer".equals(practiceType)) {
                            if ("incorrect".equals(status)) {
                                singleQuestion.setParentIndex(i);
                                singleQuestion.setCurrentIndex(j);
                                subList.add(singleQuestion);
                            }
                        } else {
                            singleQuestion.setParentIndex(i);
                            singleQuestion.setCurrentIndex(j);
                            subList.add(singleQuestion);
                        }
                    }
                    if (type.equals("multiple")) {
                        MultipleQuestion multipleQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), MultipleQuestion.class);
                        String status = multipleQuestion.getStatus();
                        if ("someAnswer".equals(practiceType)) {
                            if ("incorrect".equals(status)) {
                                multipleQuestion.setParentIndex(i);
                                multipleQuestion.setCurrentIndex(j);
                                subList.add(multipleQuestion);
                            }
                        } else {
                            multipleQuestion.setParentIndex(i);
                            multipleQuestion.setCurrentIndex(j);
                            subList.add(multipleQuestion);
                        }
                    }
                    if (type.equals("shortAnswer")) {
                        ShortAnswerQuestion shortAnswerQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), ShortAnswerQuestion.class);
                        shortAnswerQuestion.setParentIndex(i);
                        shortAnswerQuestion.setCurrentIndex(j);
                        subList.add(shortAnswerQuestion);
                    }
                    // Same removal as in setupQuestions, so j keeps pointing at the next kept
                    // child.
                    if (subList.size() == j) {
                        // a child of another kind gets no page
                        simpleQuestions.remove(j);
                        j--;
                        continue;
                    }
                    MaterialFragment materialFragment = new MaterialFragment(context, j, model, isChecked, subList, currentQuestionType, isAnswer, practiceType, isFavoriteMode);

                    model.setAbstractSimpleQuestions(subList);
                    materialFragment.setQuestionModels(rawQuestions);
                    if ("someAnswer".equals(practiceType)) {
                        if (subList.size() != 0) {
                            fragments.add(materialFragment);
                        }
                    } else {
                        fragments.add(materialFragment);
                    }
                    pagerQuestions.add(subList.get(j));
                }
            }
        }
        pagerCount = pagerQuestions.size();
        viewPager.setOffscreenPageLimit(1);
        setupWrongPager();
        // selectedIndex is 0 unless a delete has recorded a position.
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Builds pages for the single question in a search response and marks each of them wrong. It
     * adds to the lists without clearing them. A material becomes one MaterialFragment holding all
     * of its children, and pagerQuestions holds the material itself rather than a child.
     */
    private void setupSearchQuestion(String currentQuestionType, String stringResult) {
        if (currentQuestionType.equals("single")) {
            SingleQuestion model = JSONObject.parseObject(stringResult, SingleQuestion.class);
            QuestionFragment fragment = new QuestionFragment(context, 0, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
            fragment.setWrong(true);
            fragments.add(fragment);
            model.setParentIndex(-1);
            model.setCurrentIndex(0);
            pagerQuestions.add(model);
        }
        if (currentQuestionType.equals("multiple")) {
            MultipleQuestion model = JSONObject.parseObject(stringResult, MultipleQuestion.class);
            QuestionFragment fragment = new QuestionFragment(context, 0, model, isChecked, isAnswer, isWrongMode, isFavoriteMode);
            fragment.setWrong(true);
            fragments.add(fragment);
            model.setParentIndex(-1);
            model.setCurrentIndex(0);
            pagerQuestions.add(model);
        }
        if (currentQuestionType.equals("shortAnswer")) {
            ShortAnswerQuestion model = JSONObject.parseObject(stringResult, ShortAnswerQuestion.class);
            QuestionFragment fragment = new QuestionFragment(context, 0, model, isWrongMode);
            fragment.setWrong(true);
            fragments.add(fragment);
            model.setParentIndex(-1);
            model.setCurrentIndex(0);
            pagerQuestions.add(model);
        }
        if (currentQuestionType.equals("material")) {
            MaterialQuestion model = JSONObject.parseObject(stringResult, MaterialQuestion.class);
            List<?> simpleQuestions = JSONObject.parseArray(model.getAbstractSimpleQuestions().toString());
            List<AbstractQuestion> subList = new ArrayList<>();
            for (int j = 0; j < simpleQuestions.size(); j++) {
                // Null entries in the child list are skipped and do not get an index of their own
                // in subList.
                if (simpleQuestions.get(j) != null) {
                    JSONObject childObject = JSONObject.parseObject(simpleQuestions.get(j).toString());
                    String type = childObject.getString("type");
                    if (type.equals("single")) {
                        SingleQuestion singleQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), SingleQuestion.class);
                        singleQuestion.setParentIndex(0);
                        singleQuestion.setCurrentIndex(j);
                        subList.add(singleQuestion);
                    }
                    if (type.equals("multiple")) {
                        MultipleQuestion multipleQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), MultipleQuestion.class);
                        multipleQuestion.setParentIndex(0);
                        multipleQuestion.setCurrentIndex(j);
                        subList.add(multipleQuestion);
                    }
                    if (type.equals("shortAnswer")) {
                        ShortAnswerQuestion shortAnswerQuestion = JSONObject.parseObject(simpleQuestions.get(j).toString(), ShortAnswerQuestion.class);
                        shortAnswerQuestion.setParentIndex(0);
                        shortAnswerQuestion.setCurrentIndex(j);
                        subList.add(shortAnswerQuestion);
                    }
                }
            }
            MaterialFragment materialFragment = new MaterialFragment(context, 0, model, isChecked, subList, currentQuestionType, isAnswer, practiceType, isFavoriteMode);
            materialFragment.setWrong(true);
            model.setAbstractSimpleQuestions(subList);
            fragments.add(materialFragment);
            model.setAbstractSimpleQuestions(subList);
            pagerQuestions.add(model);
        }
        viewPager.setOffscreenPageLimit(1);
        setupPager();
    }

    /**
     * Compares the user's answer with rightAnswer as strings. The checks run in order and the last
     * matching one wins: an empty answer first matches "incorrect" and is then overwritten with
     * "none". A null answer makes equals throw. Essay and shortAnswer leave the detail with only
     * its defaults.
     */
    private PracticeSubmitDetail buildSubmitDetail(String currentQuestionType, AbstractQuestion abstractQuestion) {
        PracticeSubmitDetail detail = new PracticeSubmitDetail();
        if ("single".equals(currentQuestionType)) {
            SingleQuestion singleQuestion = (SingleQuestion) abstractQuestion;
            String userAnswer = singleQuestion.getUserAnswer();
            detail.setUserAnswer(userAnswer);
            detail.setRelateId(singleQuestion.getRelateId());
            detail.setQuestionId(singleQuestion.getQuestionId());
            detail.setPracticeDetailId(singleQuestion.getPracticeDetailId());
            if (!userAnswer.equals(singleQuestion.getRightAnswer())) detail.setDetailStatus("incorrect");
            if (userAnswer.equals(singleQuestion.getRightAnswer())) detail.setDetailStatus("correct");
            if ("".equals(userAnswer)) detail.setDetailStatus("none");
        }
        if ("multiple".equals(currentQuestionType)) {
            MultipleQuestion multipleQuestion = (MultipleQuestion) abstractQuestion;
            String userAnswer = multipleQuestion.getUserAnswer();
            detail.setUserAnswer(userAnswer);
            detail.setRelateId(multipleQuestion.getRelateId());
            detail.setQuestionId(multipleQuestion.getQuestionId());
            detail.setPracticeDetailId(multipleQuestion.getPracticeDetailId());
            if (userAnswer.equals(multipleQuestion.getRightAnswer())) detail.setDetailStatus("correct");
            if (!userAnswer.equals(multipleQuestion.getRightAnswer())) detail.setDetailStatus("incorrect");
            if ("".equals(userAnswer)) detail.setDetailStatus("none");
        }
        if (currentQuestionType.equals("essay")) {

        }
        if ("shortAnswer".equals(currentQuestionType)) {

        }
        return detail;
    }

    /**
     * Reviewing shows the elapsed-time chronometer and keeps it stopped. Otherwise the countdown
     * text is shown and the time limit is requested.
     */
    private void setupTimerVisibility() {
        if (isChecked) {
            chronometer.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
            chronometer.stop();
        } else {
            chronometer.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
            fetchTimeLimit();
        }
    }

    /**
     * Attaches a new adapter over fragments and a listener that rewrites the label on each page
     * change. Then, outside the answer modes, it resumes at the first unanswered page; in answer
     * modes it jumps to the question numbered by the "parentPager" extra.
     */
    private void setupPager() {
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A selected page past the last fragment is treated as moving beyond the end. The
                // pager is sent back to the last page and the answers are handed to submitAll, at
                // most once per second, using the same timestamp as the answer button.
                int pageNumber = position + 1;
                if (pageNumber > fragments.size()) {
                    viewPager.setCurrentItem(fragments.size() - 1);
                    if (System.currentTimeMillis() - lastClickTime <= 1000) return;
                    lastClickTime = System.currentTimeMillis();
                    submitAll();
                    return;
                } else {
                    // Without a sort number the label is the page number over questionCount, or
                    // over the list size when questionCount is null. For example, position 4 of 30
                    // shows "5/30".
                    if (pagerQuestions.get(position).getSort() == null) {
                        if (practiceQuestion.getQuestionCount() == null) {
                            percentageText.setText(pageNumber + "/" + practiceQuestion.getAbstractQuestions().size());
                        } else {
                            percentageText.setText(pageNumber + "/" + practiceQuestion.getQuestionCount());
                            if (pagerQuestions.get(position).getType().equals("material")) {
                                if (pagerQuestions.get(position) == null) {
                                    return;
                                }
                                List<?> simpleQuestions = ((MaterialQuestion) pagerQuestions.get(position)).getAbstractSimpleQuestions();
                                if (simpleQuestions.size() == 0) {
                                    return;
                                }
                                MaterialFragment someFrag = (MaterialFragment) fragments.get(position);
                                // The child index starts at the pager position and is pulled back
                                // by one if it equals the number of top-level questions or of
                                // fragments.
                                int childIndex = currentPosition();
                                if (childIndex >= allQuestions.size()) {
                                    childIndex--;
                                }
                                if (childIndex == fragments.size()) {
                                    childIndex--;
                                }
                                if (someFrag.fragments.size() == 0) {
                                    return;
                                }
                                // For a material child the label uses the child's own sort number
                                // instead of the page number.
                                if (simpleQuestions.get(childIndex) instanceof AbstractQuestion) {
                                    String someSort = ((AbstractQuestion) simpleQuestions.get(childIndex)).getSort() + "";
                                    percentageText.setText(someSort + "/" + practiceQuestion.getQuestionCount());
                                }
                            }
                        }
                    } else if (practiceQuestion.getQuestionCount() == null) {
                        percentageText.setText(pageNumber + "/" + practiceQuestion.getAbstractQuestions().size());
                    } else {
                        percentageText.setText(pageNumber + "/" + practiceQuestion.getQuestionCount());
                    }
                    // In someAnswer mode the label is replaced by the someSort number from
                    // filterIncorrectQuestions, over totalQuestionCount.
                    if ("someAnswer".equals(practiceType)) {
                        JSONObject questionObject = JSON.parseObject(JSON.toJSONString(pagerQuestions.get(position)));
                        if (questionObject.getString("type").equals("single") || questionObject.getString("type").equals("multiple")) {
                            String someSort = questionObject.getString("someSort");
                            percentageText.setText(someSort + "/" + totalQuestionCount);
                        } else if (JSON.parseObject(incorrectQuestions.get(position).toString(), AbstractQuestion.class).getType().equals("material")) {
                            MaterialFragment someFrag = (MaterialFragment) fragments.get(position);
                            int subIndex = currentSubIndex;
                            if (subIndex == allQuestions.size()) {
                                subIndex--;
                            }
                            List<?> simpleQuestions = JSON.parseObject(incorrectQuestions.get(position).toString(), MaterialQuestion.class).getAbstractSimpleQuestions();
                                someFrag.setQuestionModels(simpleQuestions);
                                JSONObject childObject = JSON.parseObject(simpleQuestions.get(subIndex).toString());
                                if (childObject.getString("type").equals("single") || childObject.getString("type").equals("multiple")) {
                                    String someSort = childObject.getString("someSort");
                                    percentageText.setText(someSort + "/" + totalQuestionCount);

                            }
                        }
                    }
                }
                // Runs after every page change, including the step back from beyond the last page.
                checkCurrentQuestion();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        checkCurrentQuestion();
        // Outside answer and someAnswer modes, the pager resumes at the first single or multiple
        // page whose answer is "". For example, if pages 0 and 1 are answered and page 2 is not,
        // the pager jumps to 2.
        if (!"answer".equals(practiceType) && !"someAnswer".equals(practiceType)) {

            // The label starts at "1/" over the practice's questionCount, or over the page count
            // when there is no practice.
            if (practiceQuestion != null) {
                percentageText.setText("1" + "/" + practiceQuestion.getQuestionCount());
            } else {
                percentageText.setText("1" + "/" + fragments.size());
            }
            for (int i = 0; i < pagerQuestions.size(); i++) {
                if (pagerQuestions.get(i).getType().equals("single")) {
                    SingleQuestion singleQuestion = (SingleQuestion) pagerQuestions.get(i);
                    String userAnswer = singleQuestion.getUserAnswer();
                    if ("".equals(userAnswer)) {
                        if (questionWrapper == null) {
                            if (practiceQuestion != null) {
                                percentageText.setText("1" + "/" + practiceQuestion.getQuestionCount());
                            } else {
                                percentageText.setText("1" + "/" + fragments.size());
                            }
                        } else if (practiceType.equals("wrong") || practiceType.equals("favorite")) {
                            percentageText.setText("1" + "/" + questionWrapper.getQuestionCount());
                        } else {
                            if (practiceQuestion != null) {
                                percentageText.setText("1" + "/" + practiceQuestion.getQuestionCount());
                            } else {
                                percentageText.setText("1" + "/" + fragments.size());
                            }
                        }
                        viewPager.setCurrentItem(i);
                        break;
                    }
                } else if (pagerQuestions.get(i).getType().equals("multiple")) {
                    if ("".equals(((MultipleQuestion) pagerQuestions.get(i)).getUserAnswer())) {
                        viewPager.setCurrentItem(i);
                        break;
                    }
                } else if (pagerQuestions.get(i).getType().equals("material")) {
                    AbstractCompositeQuestion materialQuestion = (MaterialQuestion) pagerQuestions.get(i);
                    MaterialFragment materialFragment = (MaterialFragment) fragments.get(i);
                    List<?> simpleQuestions = materialQuestion.getAbstractSimpleQuestions();
                    for (int j = 0; j < simpleQuestions.size(); j++) {
                        if (simpleQuestions.get(j) instanceof SingleQuestion) {
                            SingleQuestion singleQuestion = (SingleQuestion) simpleQuestions.get(j);
                            String userAnswer = singleQuestion.getUserAnswer();
                            if ("".equals(userAnswer)) {
                                if (questionWrapper == null) {
                                    if (practiceQuestion != null) {
                                        percentageText.setText("1" + "/" + practiceQuestion.getQuestionCount());
                                    } else {
                                        percentageText.setText("1" + "/" + fragments.size());
                                    }
                                } else {
                                    percentageText.setText("1" + "/" + fragments.size());

                                }
                                viewPager.setCurrentItem(i);
                                // The material page selects the unanswered child within itself and
                                // the label shows that child's sort number. The method returns
                                // here, so the scan ends at the first unanswered material child.
                                if (materialFragment.fragments.size() == 0) {
                                    materialFragment.setCurrentPosition(j);
                                    if (practiceQuestion != null) {
                                        percentageText.setText(singleQuestion.getSort() + "/" + practiceQuestion.getQuestionCount());
                                    } else {
                                        percentageText.setText(singleQuestion.getSort() + "/" + fragments.size());
                                    }
                                    return;
                                } else {
                                    if (practiceQuestion != null) {
                                        percentageText.setText(singleQuestion.getSort() + "/" + practiceQuestion.getQuestionCount());
                                    } else if (questionWrapper != null) {
                                        percentageText.setText(singleQuestion.getSort() + "/" + questionWrapper.getQuestionCount());
                                    } else {
                                        percentageText.setText(singleQuestion.getSort() + "/" + fragments.size());
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // The 1-based question number to open, set when the screen is opened from an answer
            // report. It defaults to -1, which matches no sort number, so the pager then stays on
            // page 0.
            int parentPager = getIntent().getIntExtra("parentPager", -1);
            percentageText.setText("1" + "/" + practiceQuestion.getQuestionCount());
            if ("someAnswer".equals(practiceType)) {
                // Adds one for each page and each child of each material page. For example, two
                // singles and a material with 3 children give 5.
                for (int index = 0; index < pagerQuestions.size(); index++) {
                    if (pagerQuestions.get(index).getType().equals("material")) {
                        List<?> simpleQuestions = ((AbstractCompositeQuestion) pagerQuestions.get(index)).getAbstractSimpleQuestions();
                        totalQuestionCount = totalQuestionCount + simpleQuestions.size();
                    } else {
                        totalQuestionCount = totalQuestionCount + 1;
                    }
                }
                percentageText.setText("1" + "/" + totalQuestionCount);
            }
            for (int i = 0; i < pagerQuestions.size(); i++) {
                String type = pagerQuestions.get(i).getType();
                if (type.equals("single") || type.equals("multiple") || type.equals("shortAnswer")) {
                    AbstractSimpleQuestion abstractSimpleQuestion = (AbstractSimpleQuestion) pagerQuestions.get(i);
                    // The first page whose sort equals the requested number is shown, and the
                    // adapter is told its data changed.
                    if (abstractSimpleQuestion.getSort() == parentPager) {
                        viewPager.setCurrentItem(i);
                        /**
                         * 点击答案报告，就是当前的试题序号，传进来就要切换到对应的页面
                         * 遍历，找到当前对应的试题序号，做切换
                         */
                        pagerAdapter.notifyDataSetChanged();
                        break;
                    }
                } else if (type.equals("material") || type.equals("essay")) {
                    AbstractCompositeQuestion compositeQuestion = (AbstractCompositeQuestion) pagerQuestions.get(i);
                    List<?> abstractSimpleQuestions = compositeQuestion.getAbstractSimpleQuestions();
                    for (int j = 0; j < abstractSimpleQuestions.size(); j++) {
                        AbstractSimpleQuestion abstractSimpleQuestion = (AbstractSimpleQuestion) abstractSimpleQuestions.get(j);
                        if (abstractSimpleQuestion.getSort() == parentPager) {

                            // For a composite page the pager moves to the page and the page then
                            // selects the matching child.
                            MaterialFragment fragment = (MaterialFragment) fragments.get(i);
                            viewPager.setCurrentItem(i);
                            fragment.setCurrentPosition(j);
                            percentageText.setText(parentPager + "/" + practiceQuestion.getQuestionCount());

                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same role as setupPager for the wrong and favorite modes. It needs questionWrapper to be
     * set, and it uses questionCount, or the list size when questionCount is 0, as the total.
     */
    private void setupWrongPager() {
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        if (questionWrapper.getQuestionCount() != 0) {
            percentageText.setText("1" + "/" + questionWrapper.getQuestionCount());
        } else {
            percentageText.setText("1" + "/" + questionWrapper.getAbstractQuestions().size());
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int pageNumber = position + 1;
                // Same end-of-pager submission as in setupPager, with the shared one-second guard.
                if (pageNumber > fragments.size()) {
                    viewPager.setCurrentItem(fragments.size() - 1);
                    if (System.currentTimeMillis() - lastClickTime <= 1000) return;
                    lastClickTime = System.currentTimeMillis();
                    submitAll();
                    return;
                } else {
                    String type = pagerQuestions.get(position).getType();
                    // Single and multiple pages show their own sort number over the wrapper's
                    // total.
                    if (type.equals("single")) {
                        SingleQuestion question = (SingleQuestion) pagerQuestions.get(position);
                        percentageText.setText(question.getSort() + "/" + questionWrapper.getQuestionCount());
                    }
                    if (type.equals("multiple")) {
                        MultipleQuestion question = (MultipleQuestion) pagerQuestions.get(position);
                        percentageText.setText(question.getSort() + "/" + questionWrapper.getQuestionCount());
                    }
                    if (type.equals("material")) {
                        if (pagerQuestions.get(position) == null) {
                            return;
                        }
                        if (fragments.get(position) == null) {
                            return;
                        }
                        List<AbstractQuestion> childQuestions = new ArrayList<>();
                        AbstractCompositeQuestion abstractCompositeQuestion = JSON.parseObject(JSON.toJSONString(pagerQuestions.get(position)), MaterialQuestion.class);
                        // The outer loop repeats the whole inner pass once per child. With 3
                        // children, childQuestions holds 9 entries (the 3 children three times over in
                        // order), and it is then indexed by pager position rather than by child
                        // index.
                        for (int j = 0; j < abstractCompositeQuestion.getAbstractSimpleQuestions().size(); j++) {
                            // Each child is parsed by its "type" key. Single, multiple and essay
                            // children are collected, and other kinds are skipped.
                            List<?> childList = JSONObject.parseArray(abstractCompositeQuestion.getAbstractSimpleQuestions().toString());
                            for (int k = 0; k < childList.size(); k++) {
                                JSONObject childObject = JSONObject.parseObject(childList.get(k).toString());
                                String childType = childObject.getString("type");
                                if (childType.equals("single")) {
                                    SingleQuestion singleQuestion = JSONObject.parseObject(childList.get(k).toString(), SingleQuestion.class);
                                    childQuestions.add(singleQuestion);
                                }
                                if (childType.equals("multiple")) {
                                    MultipleQuestion multipleQuestion = JSONObject.parseObject(childList.get(k).toString(), MultipleQuestion.class);
                                    childQuestions.add(multipleQuestion);
                                }
                                if (childType.equals("essay")) {
                                    EssayQuestion essayQuestion = JSONObject.parseObject(childList.get(k).toString(), EssayQuestion.class);
                                    childQuestions.add(essayQuestion);
                                }
                            }
                        }

                        // The label takes the sort number of the collected entry at the pager
                        // position, whichever of the three classes it is.
                        if (childQuestions.get(position) instanceof SingleQuestion) {
                            String someSort = ((SingleQuestion) childQuestions.get(position)).getSort() + "";
                            percentageText.setText(someSort + "/" + questionWrapper.getQuestionCount());
                        }
                        if (childQuestions.get(position) instanceof MultipleQuestion) {
                            MultipleQuestion multipleQuestion = (MultipleQuestion) childQuestions.get(position);
                            percentageText.setText(multipleQuestion.getSort() + "/" + questionWrapper.getQuestionCount());

                        }
                        if (childQuestions.get(position) instanceof EssayQuestion) {
                            EssayQuestion essayQuestion = (EssayQuestion) childQuestions.get(position);
                            percentageText.setText(essayQuestion.getSort() + "/" + questionWrapper.getQuestionCount());
                        }
                    } else {
                        // Other types show the page number over questionCount, or over the list
                        // size when questionCount is 0.
                        if (questionWrapper.getQuestionCount() == 0) {
                            percentageText.setText(pageNumber + "/" + questionWrapper.getAbstractQuestions().size());
                        } else {
                            percentageText.setText(pageNumber + "/" + questionWrapper.getQuestionCount());
                        }
                    }
                }
                checkCurrentQuestion();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Outside the answer modes the label starts at "1/total" and the pager moves to the first
        // single question whose answer is "". Multiple and material pages do not stop the scan.
        if (!"answer".equals(practiceType) && !"someAnswer".equals(practiceType)) {
            if (questionWrapper.getQuestionCount() == 0) {
                percentageText.setText("1" + "/" + questionWrapper.getAbstractQuestions().size());
            } else {
                percentageText.setText("1" + "/" + questionWrapper.getQuestionCount());
            }
            for (int i = 0; i < pagerQuestions.size(); i++) {
                if (pagerQuestions.get(i).getType().equals("single")) {
                    SingleQuestion singleQuestion = (SingleQuestion) pagerQuestions.get(i);
                    String userAnswer = singleQuestion.getUserAnswer();
                    if ("".equals(userAnswer)) {
                        percentageText.setText("1" + "/" + questionWrapper.getQuestionCount());
                        viewPager.setCurrentItem(i);
                        break;
                    }
                } else if (pagerQuestions.get(i).getType().equals("multiple")) {
                    MultipleQuestion m = (MultipleQuestion) pagerQuestions.get(i);

                } else if (pagerQuestions.get(i).getType().equals("material")) {
                    MaterialQuestion materialQuestion = (MaterialQuestion) pagerQuestions.get(i);

                }
            }

        } else {
            // In the answer modes the pager opens the question numbered by the "parentPager" extra
            // through jumpToParentPage.
            int parentPager = getIntent().getIntExtra("parentPager", -1);
            percentageText.setText("1" + "/" + questionWrapper.getQuestionCount());
            jumpToParentPage(parentPager);

        }


    }

    /**
     * Sends the delete request for one question. On success it reloads the whole practice through
     * loadData, so the pages are rebuilt from a fresh response. In both cases it shows the
     * server's message.
     */
    private void requestDeleteError(int relateId, int simpleID, String compositeType) {
        new BaseHttpListRequest("get") {

            @Override
            public String getUrl() {
                return ApiUrls.DELETE_WRONG_QUESTION + relateId + "&questionSimpleId=" + simpleID + "&questionType=" + compositeType;
            }

            @Override
            protected void onSuccess(String stringResult) {
                if (stringResult == null)
                    return;
                Common result = JSONObject.parseObject(stringResult, Common.class);
                if (result.isSuccess()) {
                    loadData();
                    ToastUtils.show(context, result.getMessage());
                } else {
                    ToastUtils.show(context, result.getMessage());
                }
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.execute(context);

    }
    /**
     * Flips the current page's favorite flag in its local model, then sends a cancel or add
     * request using the relateId and questionId that loadCurrentQuestionInfo set. It does not
     * change the isFavorite field, which is read again from the model on the next
     * loadCurrentQuestionInfo. loadCurrentQuestionInfo must run first so that currentType,
     * currentIndex and the ids match the page on screen.
     */
    private void toggleFavorite() {
        String currentQuestionType = currentType; // the type of the page shown
        if (isFavorite) {
            if (currentQuestionType.equals("material")) {
                if (fragments.get(currentIndex) instanceof MaterialFragment) {
                    if (currentType.equals("single")) {
                        ((SingleQuestion) pagerQuestions.get(currentIndex)).setFavorite(false);
                    }
                    if (currentType.equals("multiple")) {
                        ((MultipleQuestion) pagerQuestions.get(currentIndex)).setFavorite(false);
                    }
                }
            } else {
                // For simple pages the model is cast by its type and its flag cleared.
                if (currentQuestionType.equals("single"))
                    ((SingleQuestion) pagerQuestions.get(currentIndex)).setFavorite(false);
                if (currentQuestionType.equals("multiple"))
                    ((MultipleQuestion) pagerQuestions.get(currentIndex)).setFavorite(false);
                if (currentQuestionType.equals("shortAnswer"))
                    ((ShortAnswerQuestion) pagerQuestions.get(currentIndex)).setFavorite(false);
            }
            new BaseHttpRequest("get") {

                @Override
                public String getUrl() {

                    // Single and multiple questions are sent as "simple". shortAnswer and any
                    // other type are sent as "composite".
                    if ("single".equals(currentQuestionType) || "multiple".equals(currentQuestionType)) {
                        return ApiUrls.CANCEL_FAVORITE + relateId + "&questionSimpleId=" + questionId + "&questionType=" + "simple";
                    } else {
                        return ApiUrls.CANCEL_FAVORITE + relateId + "&questionSimpleId=" + questionId + "&questionType=" + "composite";
                    }

                }

                // The toast is shown whenever the request succeeds, without reading the response.
                @Override
                protected void onSuccess(String stringResult) {
                    ToastUtils.showToast(context, "取消成功");
                }

                @Override
                protected String getBody() {
                    return null;
                }
            }.execute(this);
        } else {
            if (currentQuestionType.equals("material")) {
                if (fragments.get(currentIndex) instanceof MaterialFragment) {
                    if (currentType.equals("single")) {
                        ((SingleQuestion) pagerQuestions.get(currentIndex)).setFavorite(true);
                    }
                    if (currentType.equals("multiple")) {
                        ((MultipleQuestion) pagerQuestions.get(currentIndex)).setFavorite(true);
                    }
                }
            } else {
                // Mirror of the cancel branch above: the model's flag is set, then the add request
                // is sent.
                if (currentQuestionType.equals("single"))
                    ((SingleQuestion) pagerQuestions.get(currentIndex)).setFavorite(true);
                if (currentQuestionType.equals("multiple"))
                    ((MultipleQuestion) pagerQuestions.get(currentIndex)).setFavorite(true);
                if (currentQuestionType.equals("shortAnswer"))
                    ((ShortAnswerQuestion) pagerQuestions.get(currentIndex)).setFavorite(true);
            }
            new BaseHttpRequest("get") {

                @Override
                public String getUrl() {
                    if ("single".equals(currentQuestionType) || "multiple".equals(currentQuestionType)) {
                        return ApiUrls.ADD_FAVORITE + relateId + "&questionSimpleId=" + questionId + "&questionType=" + "simple";
                    } else {
                        return ApiUrls.ADD_FAVORITE + relateId + "&questionSimpleId=" + questionId + "&questionType=" + "composite";
                    }
                }

                @Override
                protected void onSuccess(String stringResult) {
                    ToastUtils.showToast(context, "收藏成功");
                }

                @Override
                protected String getBody() {
                    return null;
                }
            }.execute(this);
        }
    }

    /**
     * Posts the model and decides where to go after success. When coming from the answer report,
     * or when the status is "pause", it only closes this screen and NewSubmitActivity. A finished
     * "paper" opens AnswerActivity. Mock, exercise, "competeSt" and "miniTest" only close. Every
     * other finished practice opens AnswerActivity.
     */
    private void submitPractice(final PracticeSubmit model) {
        new BaseHttpListRequest("post") {

            @Override
            public String getUrl() {
                return ApiUrls.SUBMIT_PRACTICE;
            }

            @Override
            protected String getBody() {
                return JSON.toJSONString(model);
            }

            @Override
            protected void onSuccess(String stringResult) {
                if (stringResult == null) return;
                if (backToFindOut) {
                    AppManager.getInstance().finishActivity(NewTopicActivity.class);
                    AppManager.getInstance().finishActivity(NewSubmitActivity.class);
                } else {
                    if (model.getPracticeStatus().equals("pause")) {
                        AppManager.getInstance().finishActivity(NewTopicActivity.class);
                        AppManager.getInstance().finishActivity(NewSubmitActivity.class);
                        return;
                    }
                    if ("paper".equals(practiceType)) {
                        Intent intent = new Intent(context, AnswerActivity.class);
                        intent.putExtra("type", practiceType);
                        intent.putExtra("practiceId", practiceId);
                        // The report screen is started before this screen and NewSubmitActivity
                        // are closed.
                        startActivity(intent);
                        AppManager.getInstance().finishActivity(NewTopicActivity.class);
                        AppManager.getInstance().finishActivity(NewSubmitActivity.class);
                    } else if ("mock".equals(practiceType) || isExercise || "competeSt".equals(practiceType) || "miniTest".equals(practiceType)) {
                        AppManager.getInstance().finishActivity(NewTopicActivity.class);
                        AppManager.getInstance().finishActivity(NewSubmitActivity.class);
                    } else {
                        Intent intent = new Intent(context, AnswerActivity.class);
                        intent.putExtra("type", practiceType);
                        intent.putExtra("practiceId", practiceId);
                        startActivity(intent);
                        AppManager.getInstance().finishActivity(NewTopicActivity.class);
                        AppManager.getInstance().finishActivity(NewSubmitActivity.class);
                    }
                }
            }

        }.execute(this);
    }

    /**
     * 将JSONObject数据构建为PracticeSubmitDetail对象
     *
     * @param questionObject 包含试题数据的JSONObject
     * @param index 题目索引
     * @return PracticeSubmitDetail对象
     */
    private PracticeSubmitDetail buildDetailFromJson(JSONObject questionObject, int index) {
        // Builds the detail only for single and multiple questions. Other types come back with
        // only the defaults of a new PracticeSubmitDetail.
        PracticeSubmitDetail detail = new PracticeSubmitDetail();
        String type = questionObject.getString("type");
        // A missing answer becomes "", so the comparisons below never see null and unanswered
        // questions are recognised by "".
        String userAnswer = questionObject.getString("userAnswer") != null ? questionObject.getString("userAnswer") : "";

        if ("single".equals(type) || "multiple".equals(type)) {
            // 设置基本信息
            detail.setUserAnswer(userAnswer);
            // A missing relateId or practiceDetailId is sent as 0. questionId is passed through as
            // it is.
            Integer relateId = questionObject.getInteger("relateId");
            detail.setRelateId(relateId != null ? questionObject.getInteger("relateId") : 0);
            detail.setQuestionId(questionObject.getInteger("questionId"));
            detail.setPracticeDetailId(questionObject.getInteger("practiceDetailId") != null ? 
                    questionObject.getInteger("practiceDetailId") : 0);

            // 判断答案正确性
            List<?> optionList = JSON.parseArray(questionObject.getJSONArray("questionOptionModels").toString(), QuestionOption.class);
            
            // For a single question every option marked right is checked against the answer key.
            // With one right option, answer "B" and key "B" give "correct". If several options are
            // marked right, the last one decides.
            if ("single".equals(type)) {
                for (int i = 0; i < optionList.size(); i++) {
                    QuestionOption option = (QuestionOption) optionList.get(i);
                    if (option.getRight()) {
                        if (userAnswer.equals(option.getKey())) {
                            detail.setDetailStatus("correct");
                        } else {
                            detail.setDetailStatus("incorrect");
                        }
                    }
                }
                // An empty answer overrides the result with "none" and adds to the count that
                // showSaveDialog reports.
                if ("".equals(userAnswer)) {
                    detail.setDetailStatus("none");
                    noneAnswers.add("none");
                }
            }
            
            if ("multiple".equals(type)) {
                // A multiple answer must equal rightAnswer exactly as a string. For example, "AB"
                // against "AB" is correct, and "BA" against "AB" is incorrect.
                if (questionObject.getString("rightAnswer").equals(userAnswer)) detail.setDetailStatus("correct");
                if (!questionObject.getString("rightAnswer").equals(userAnswer)) detail.setDetailStatus("incorrect");
                if ("".equals(userAnswer)) {
                    detail.setDetailStatus("none");
                    noneAnswers.add("none");
                }
            }
        }

        return detail;
    }


    /**
     * Delete error questions
     *
     * @param type The type of deletion: single, shortAnswer, multiple, material
     */
    public void deleteQuestion(String type) {
        // Single, multiple and shortAnswer questions are deleted directly. They are sent as
        // "simple" when their relateId equals their questionId, and as "composite" otherwise.
        int abstractQuestionRelateId;
        int abstractQuestionId;
        switch (type) {
            case "single":
            case "shortAnswer":
            case "multiple":
                abstractQuestionRelateId = questionToDelete.getRelateId();
                abstractQuestionId = questionToDelete.getQuestionId();

                if (abstractQuestionRelateId == abstractQuestionId) {
                    requestDeleteError(abstractQuestionRelateId, abstractQuestionId, "simple");
                } else {
                    requestDeleteError(abstractQuestionRelateId, abstractQuestionId, "composite");
                }
                break;

            case "material":
                //delete the related questions
                List<DeleteErrorBean> beans = new ArrayList<>();
                // For a material, children of every page are collected in order, which needs every
                // page to be a MaterialQuestion for the cast to succeed.
                for (int i = 0; i < pagerQuestions.size(); i++) {
                    AbstractCompositeQuestion materialQuestion = (MaterialQuestion) pagerQuestions.get(i);
                    for (int j = 0; j < materialQuestion.getAbstractSimpleQuestions().size(); j++) {
                        if (materialQuestion.getAbstractSimpleQuestions().get(j) instanceof SingleQuestion) {

                            //Deletion of error questions
                            SingleQuestion question = JSONObject.parseObject(JSON.toJSONString(materialQuestion.getAbstractSimpleQuestions().get(j)), SingleQuestion.class);
                            DeleteErrorBean deleteErrorBean = new DeleteErrorBean();
                            String name = question.getStem();
                            int relateId = question.getRelateId();
                            int questionId = question.getQuestionId();
                            deleteErrorBean.setName(name);
                            deleteErrorBean.setRelateId(relateId);
                            deleteErrorBean.setQuestionId(questionId);
                            beans.add(deleteErrorBean);
                        }
                        if (materialQuestion.getAbstractSimpleQuestions().get(j) instanceof MultipleQuestion) {
                            //Deletion of error questions
                            MultipleQuestion question = JSONObject.parseObject(JSON.toJSONString(materialQuestion.getAbstractSimpleQuestions().get(j)), MultipleQuestion.class);
                            DeleteErrorBean deleteErrorBean = new DeleteErrorBean();
                            String name = question.getStem();
                            int relateId = question.getRelateId();
                            int questionId = question.getQuestionId();
                            deleteErrorBean.setName(name);
                            deleteErrorBean.setRelateId(relateId);
                            deleteErrorBean.setQuestionId(questionId);
                            beans.add(deleteErrorBean);
                        }

                        if (materialQuestion.getAbstractSimpleQuestions().get(j) instanceof ShortAnswerQuestion) {
                            //Deletion of error questions
                            ShortAnswerQuestion question = JSONObject.parseObject(JSON.toJSONString(materialQuestion.getAbstractSimpleQuestions().get(j)), ShortAnswerQuestion.class);
                            DeleteErrorBean deleteErrorBean = new DeleteErrorBean();
                            String name = question.getStem();
                            int relateId = question.getRelateId();
                            int questionId = question.getQuestionId();
                            deleteErrorBean.setName(name);
                            deleteErrorBean.setRelateId(relateId);
                            deleteErrorBean.setQuestionId(questionId);
                            beans.add(deleteErrorBean);
                        }
                    }
                }
                // Repeats are dropped using DeleteErrorBean's equals, keeping the first
                // occurrence. The entry at the page position selectedIndex is then deleted as
                // "composite".
                List<DeleteErrorBean> uniqueBeans = new ArrayList<>();
                for (int i = 0; i < beans.size(); i++) {
                    if (uniqueBeans.contains(beans.get(i))) {
                        continue;
                    }
                    uniqueBeans.add(beans.get(i));

                }
                // selectedIndex must be smaller than the number of unique children, or get throws.
                int childRelateId = uniqueBeans.get(selectedIndex).getRelateId();
                int childQuestionId = uniqueBeans.get(selectedIndex).getQuestionId();
                requestDeleteError(childRelateId, childQuestionId, "composite");
                break;
        }

    }
    /**
     * Number of pages currently built.
     */
    public int getFragmentCount() {
        return fragments.size();
    }

    /**
     * Chooses the request by practiceType and builds the pages from the response. A null
     * practiceType throws at the switch, as a switch on a null String does in Java.
     */
    public void loadData() {
        if (isChecked) {
            previewFlag = 1;
        } else {
            previewFlag = 0;
        }

        // 根据不同的练习类型加载数据
        switch (practiceType) {
            case "special":
            case "someAnswer": 
            case "answer":
            case "specialRecord":
            case "inspector":
            case "note":
            case "hancePractice":

                // Practice, record, answer-review, inspector, note and enhance modes share one
                // request whose URL depends on the mode. The response is a PracticeQuestion.
                new BaseHttpListRequest("get") {
                    @Override
                    public String getUrl() {
                        // 根据练习类型构建不同的URL
                        if ("inspector".equals(practiceType)) {
                            // The inspector URL carries the task, paper and type ids from the
                            // intent, each defaulting to 0.
                            return ApiUrls.INSPECTOR_PRACTICE + getIntent().getIntExtra("superTaskId", 0) +
                                    "&paperId=" + getIntent().getIntExtra("paperId", 0) +
                                    "&type=" + getIntent().getIntExtra("typeId", 0);
                        } else if ("search".equals(practiceType)) {
                            return ApiUrls.SEARCH_QUESTION + knowledgeId;
                        }else if ("specialRecord".equals(practiceType) || "answer".equals(practiceType) || "someAnswer".equals(practiceType)) {
                            // The answer and record modes ask for the practice by knowledgeId with
                            // the preview flag.
                            return ApiUrls.PAPER_PRACTICE + knowledgeId + "&preview=" + previewFlag;
                        } else if ("special".equals(practiceType)) {
                            return ApiUrls.SPECIAL_PRACTICE + knowledgeId + "&preview=" + previewFlag;
                        } else if ("hancePractice".equals(practiceType)) {
                            return ApiUrls.ENHANCE_PRACTICE + getIntent().getIntExtra("id", 0) +
                                    "&paperId=" + getIntent().getIntExtra("paperId", 0);
                        } else if ("note".equals(practiceType)) {
                            return ApiUrls.NOTE_PRACTICE + getIntent().getIntExtra("noteId", 0);
                        }
                        return null;
                    }

                    @Override
                    protected void onSuccess(String stringResult) {
                        if (stringResult == null) return;
                        //所有试题题型
                        practiceQuestion = JSON.parseObject(stringResult, PracticeQuestion.class);
                        // The pages are built from this list, after the clock is set.
                        rawQuestions = practiceQuestion.getAbstractQuestions();
                        // A missing practiceId becomes 0, which is then sent with any save or
                        // submit.
                        practiceId = practiceQuestion.getPracticeId() != null ? practiceQuestion.getPracticeId() : 0;
                        long seconds = 0;
                        if (practiceQuestion.getTotalSecond() != null) {
                            seconds = practiceQuestion.getTotalSecond();
                        }
                        // The clock is set from the stored seconds. 7 seconds gives "00:7" and 125
                        // seconds gives "2:5", which ContentFormatter turns into a chronometer
                        // base.
                        if (seconds == 0) {
                            chronometer.setBase(ContentFormatter.getInstance().toBaseTime("00:00"));
                        } else {
                            if (seconds < 60) {
                                chronometer.setBase(ContentFormatter.getInstance().toBaseTime("00:" + seconds));
                            } else {
                                int min = (int) (seconds / 60);
                                int sec = (int) (seconds % 60);
                                chronometer.setBase(ContentFormatter.getInstance().toBaseTime(min + ":" + sec));
                            }
                        }

                        // Pages are built before the chronometer is started below.
                        setupQuestions();

                        // 处理计时器
                        if (!isChecked) {
                            // Answer modes keep the clock stopped. Mode 2 also keeps it stopped,
                            // and every other mode starts it unless reviewing.
                            if ("answer".equals(practiceType) || "someAnswer".equals(practiceType)) {
                                chronometer.stop();
                            } else if (questionTypeMode != 2) {
                                chronometer.start();
                            } else {
                                chronometer.stop();
                            }
                        }
                    }

                    @Override
                    protected String getBody() {
                        return null;
                    }
                }.execute(this);
                break;

            case "wrong":
            case "favorite":
                new BaseHttpListRequest("get") {
                    @Override
                    public String getUrl() {
                        // 根据不同的模式选择不同的URL
                        if (practiceType.equals("wrong")) {
                            // The wrong flag is set here, before the response arrives, so the
                            // fragments built later receive it.
                            isWrongMode = true;
                            return ApiUrls.WRONG_QUESTIONS + getIntent().getIntExtra("wrongId", 0);
                        } else {
                            isWrongMode = false;
                            return ApiUrls.FAVORITE_QUESTIONS + getIntent().getIntExtra("favoriteId", 0);
                        }
                    }

                    @Override
                    protected void onSuccess(String stringResult) {
                        if (stringResult == null) return;
                        // 解析数据
                        questionWrapper = JSON.parseObject(stringResult, AbstractQuestionWrapper.class);
                        rawQuestions = questionWrapper.getAbstractQuestions();
                        // Only the question list is set on the practice built here. The page
                        // listeners read their totals from questionWrapper instead.
                        practiceQuestion = new PracticeQuestion();
                        practiceQuestion.setAbstractQuestions(rawQuestions);
                        setupWrongOrFavorite();
                        chronometer.setBase(ContentFormatter.getInstance().toBaseTime("00:00"));
                    }

                    @Override
                    protected String getBody() {
                        return null;
                    }
                }.execute(this);
                break;

            case "mock":
            case "paper":
            case "competeSt":
            case "combo":
            case "novice":
                // Mock, paper, contest, combo and novice modes share one request. Here the clock
                // is set and started before the pages are built.
                new BaseHttpListRequest("get") {
                    @Override
                    public String getUrl() {
                        // 根据不同的模式选择不同的URL
                        if ("novice".equals(practiceType)) {
                            return ApiUrls.NOVICE_PRACTICE +
                                    getIntent().getIntExtra("noviceUserId", 0) +
                                    "&paperId=" + getIntent().getIntExtra("paperId", 0) +
                                    "&type=" + getIntent().getIntExtra("status", 0) +
                                    "&kind=" + getIntent().getIntExtra("kind", 0) +
                                    "&preview=false";
                        } else if ("paper".equals(practiceType)) {
                            return ApiUrls.PAPER_PRACTICE + getIntent().getIntExtra("paperId", 0) + "&preview=" + previewFlag;
                        } else if ("mock".equals(practiceType)) {
                            return ApiUrls.PAPER_PRACTICE + getIntent().getIntExtra("practiceId", 0) + "&preview=" + previewFlag;
                        } else if ("combo".equals(practiceType)) {
                            return ApiUrls.COMBO_PRACTICE + getIntent().getIntExtra("paperId", 0) + "&preview=" + previewFlag;
                        } else if ("competeSt".equals(practiceType)) {
                            return ApiUrls.PAPER_PRACTICE + getIntent().getIntExtra("paperId", 0);
                        }
                        return null;
                    }

                    @Override
                    protected void onSuccess(String stringResult) {
                        if (stringResult == null) return;
                        // 解析数据
                        practiceQuestion = JSON.parseObject(stringResult, PracticeQuestion.class);
                        rawQuestions = practiceQuestion.getAbstractQuestions();
                        // Unlike the first group, practiceId and totalSecond are unboxed without a
                        // null check here, so a missing value throws.
                        practiceId = practiceQuestion.getPracticeId();
                        long seconds = practiceQuestion.getTotalSecond();
                        if (seconds == 0) {
                            chronometer.setBase(ContentFormatter.getInstance().toBaseTime("00:00"));
                        } else {
                            if (seconds < 60) {
                                chronometer.setBase(ContentFormatter.getInstance().toBaseTime("00:" + seconds));
                            } else {
                                int min = (int) (seconds / 60);
                                int sec = (int) (seconds % 60);
                                chronometer.setBase(ContentFormatter.getInstance().toBaseTime(min + ":" + sec));
                            }
                        }

                        // 处理计时器
                        if (!isChecked) {
                            if (isAnswer) {
                                chronometer.stop();
                            } else {
                                chronometer.start();
                            }
                        }

                        // 模拟考试显示倒计时
                        if ("mock".equals(practiceType)) {
                            setupTimerVisibility();
                        }

                        setupQuestions();
                    }

                    @Override
                    protected String getBody() {
                        return null;
                    }
                }.execute(this);
                break;

            case "search":
                new BaseHttpListRequest("get") {
                    @Override
                    public String getUrl() {
                        return ApiUrls.SEARCH_QUESTION + getIntent().getIntExtra("knowledgeId", 0);
                    }

                    @Override
                    protected void onSuccess(String stringResult) {
                        if (stringResult == null) return;
                        // The search response is a single question, and its top-level "type"
                        // selects how it is built.
                        JSONObject json = JSON.parseObject(stringResult);
                        currentQuestionType = json.getString("type");
                        Log.e("SearchType", currentQuestionType);
                        setupSearchQuestion(currentQuestionType, stringResult);

                        chronometer.stop();
                    }

                    @Override
                    protected String getBody() {
                        return null;
                    }

                }.execute(this);
                break;
        }
    }

    /**
     * Locks phones to portrait, reads the mode extras, and sets which buttons are shown. It then
     * applies the stored theme. Wrong mode shows the answer and delete buttons; the answer modes
     * show the answer button; reviewing and the non-submitting modes hide the timer, submit and
     * save.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        context = NewTopicActivity.this;

        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_new_topic);
        initViews();
        // Registered with AppManager so submitPractice and finishActivity can close this screen by
        // its class.
        AppManager.getInstance().addActivity(this);
        isFavoriteMode = getIntent().getBooleanExtra("favorite", false);
        isDrillMode = getIntent().getBooleanExtra("isShuaTi", false);
        isChecked = getIntent().getBooleanExtra("is_Checked", false);
        //从答题报告返回，不需要跳转到答题报告页面
        backToFindOut = getIntent().getBooleanExtra("backFindOutAct",false);
        // Read from the intent extras that the caller supplies.
        paperType = getIntent().getStringExtra("papertype");
        practiceType = getIntent().getStringExtra("type");
        knowledgeId = getIntent().getIntExtra("knowledgeId", 0);
        isAnswer = getIntent().getBooleanExtra("IsAnswer", false);
        isExercise = getIntent().getBooleanExtra("isExercise", false);
        questionTypeMode = getIntent().getIntExtra("questionType", 0);
        if (practiceType.equals("wrong")) {
            isWrongMode = true;
        } else {
            isWrongMode = false;
        }
        if (practiceType != null) {
            if (practiceType.equals("wrong")) {
                answerButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                timerLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
            } else if (practiceType.equals("someAnswer") || practiceType.equals("answer")) {
                answerButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }
        }
        if (isChecked) {
            timerLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else if (practiceType.equals("wrong") || practiceType.equals("favorite") || practiceType.equals("someAnswer") || practiceType.equals("answer")) {
            timerLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
        functionButton.setOnClickListener(this);

        // The stored theme is applied before any page exists. Pages learn later changes through
        // the sticky DarkModeEvent.
        isDark = (boolean) SpUtils.get(context, "isDark", false);
        if (isDark) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }

    }

    /**
     * The base screen's refresh hook. It simply reloads the whole practice.
     */
    @Override
    protected void refreshData() {
        loadData();
    }

    /**
     * Intentionally empty. All setup happens in initContent and refreshData.
     */
    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * Stops the clock and builds one NewSubmitAllTypeBean per page, then starts NewSubmitActivity
     * with those beans as JSON plus the elapsed seconds and the mode flags. Material and essay
     * pages write each child into the same bean, so the bean ends up with the fields of the last
     * child of a known type.
     */
    public void submitAll() {
        chronometer.stop();

        List<NewSubmitAllTypeBean> submitBeans = new ArrayList<>();
        for (int i = 0; i < pagerQuestions.size(); i++) {
            NewSubmitAllTypeBean submitBean = new NewSubmitAllTypeBean();
            String questionType = pagerQuestions.get(i).getType();
            if ("single".equals(questionType)) {
                SingleQuestion question = (SingleQuestion) pagerQuestions.get(i);
                submitBean.setType(questionType);
                submitBean.setQuestionId(question.getQuestionId());
                submitBean.setQuestionSimpleId(question.getQuestionId());
                // For single questions a missing relateId or practiceDetailId becomes 0, and a
                // missing answer becomes "".
                submitBean.setRelateId((question.getRelateId()) != null ? question.getRelateId() : 0);
                submitBean.setPracticeDetailId((question.getPracticeDetailId()) != null ? question.getPracticeDetailId() : 0);
                submitBean.setParentindex(question.getParentIndex());
                submitBean.setUserAnswer((question.getUserAnswer()) != null ? question.getUserAnswer() : "");
                submitBean.setQuestionOptionModels(question.getQuestionOptionModels());
            }
            if ("multiple".equals(questionType)) {
                // Multiple questions also carry rightAnswer so the next screen can grade them.
                MultipleQuestion question = JSON.parseObject(JSON.toJSONString(pagerQuestions.get(i)), MultipleQuestion.class);
                submitBean.setType(questionType);
                submitBean.setQuestionId(question.getQuestionId());
                submitBean.setQuestionSimpleId(question.getQuestionId());
                submitBean.setRelateId(question.getRelateId());
                submitBean.setPracticeDetailId(question.getPracticeDetailId());
                submitBean.setParentindex(question.getParentIndex());
                submitBean.setUserAnswer(question.getUserAnswer());
                submitBean.setRightAnswer(question.getRightAnswer());
                submitBean.setQuestionOptionModels(question.getQuestionOptionModels());
            }
            if ("shortAnswer".equals(questionType)) {
                ShortAnswerQuestion question = JSON.parseObject(JSON.toJSONString(pagerQuestions.get(i)), ShortAnswerQuestion.class);
                submitBean.setType(questionType);
                submitBean.setQuestionId(question.getQuestionId());
                submitBean.setQuestionSimpleId(question.getQuestionId());
                submitBean.setRelateId(question.getRelateId());
                submitBean.setPracticeDetailId(question.getPracticeDetailId());
                submitBean.setParentindex(question.getParentIndex());
            }
            if ("material".equals(questionType)) {
                List<?> abstractQuestions = JSON.parseObject(JSON.toJSONString(pagerQuestions.get(i)), MaterialQuestion.class).getAbstractSimpleQuestions();
                for (int j = 0; j < abstractQuestions.size(); j++) {
                    JSONObject childObject = JSONObject.parseObject(abstractQuestions.get(j).toString());
                    String type = childObject.getString("type");
                    if (type.equals("single")) {
                        SingleQuestion question = JSONObject.parseObject(abstractQuestions.get(j).toString(), SingleQuestion.class);
                        submitBean.setType(type);
                        submitBean.setQuestionId(question.getQuestionId());
                        submitBean.setQuestionSimpleId(question.getQuestionId());
                        submitBean.setRelateId(question.getRelateId());
                        submitBean.setPracticeDetailId(question.getPracticeDetailId());
                        submitBean.setQuestionOptionModels(question.getQuestionOptionModels());
                        submitBean.setUserAnswer(question.getUserAnswer());
                        submitBean.setParentindex(question.getParentIndex());
                    }
                    if (type.equals("multiple")) {
                        MultipleQuestion question = JSONObject.parseObject(abstractQuestions.get(j).toString(), MultipleQuestion.class);
                        submitBean.setType(type);
                        submitBean.setQuestionId(question.getQuestionId());
                        submitBean.setQuestionSimpleId(question.getQuestionId());
                        submitBean.setRelateId(question.getRelateId());
                        submitBean.setPracticeDetailId(question.getPracticeDetailId());
                        submitBean.setQuestionOptionModels(question.getQuestionOptionModels());
                        submitBean.setUserAnswer(question.getUserAnswer());
                        submitBean.setRightAnswer(question.getRightAnswer());
                        submitBean.setParentindex(question.getParentIndex());
                    }
                    if (type.equals("shortAnswer")) {
                        ShortAnswerQuestion question = JSONObject.parseObject(abstractQuestions.get(j).toString(), ShortAnswerQuestion.class);
                        submitBean.setType(type);
                        submitBean.setQuestionId(question.getQuestionId());
                        submitBean.setQuestionSimpleId(question.getQuestionId());
                        submitBean.setRelateId(question.getRelateId());
                        submitBean.setPracticeDetailId(question.getPracticeDetailId());
                        submitBean.setParentindex(question.getParentIndex());
                    }

                }
            }
            if ("essay".equals(questionType)) {
                List<?> abstractQuestions = JSON.parseObject(JSON.toJSONString(pagerQuestions.get(i)), EssayQuestion.class).getAbstractSimpleQuestions();
                for (int j = 0; j < abstractQuestions.size(); j++) {
                    JSONObject childObject = JSONObject.parseObject(abstractQuestions.get(j).toString());
                    String type = childObject.getString("type");
                    if (type.equals("single")) {
                        SingleQuestion question = JSONObject.parseObject(abstractQuestions.get(j).toString(), SingleQuestion.class);
                        submitBean.setType(type);
                        submitBean.setQuestionId(question.getQuestionId());
                        submitBean.setQuestionSimpleId(question.getQuestionId());
                        submitBean.setRelateId(question.getRelateId());
                        submitBean.setPracticeDetailId(question.getPracticeDetailId());
                        submitBean.setQuestionOptionModels(question.getQuestionOptionModels());
                        submitBean.setUserAnswer(question.getUserAnswer());
                        submitBean.setParentindex(question.getParentIndex());
                    }
                    if (type.equals("shortAnswer")) {
                        ShortAnswerQuestion question = JSONObject.parseObject(abstractQuestions.get(j).toString(), ShortAnswerQuestion.class);
                        submitBean.setType(type);
                        submitBean.setQuestionId(question.getQuestionId());
                        submitBean.setQuestionSimpleId(question.getQuestionId());
                        submitBean.setRelateId(question.getRelateId());
                        submitBean.setPracticeDetailId(question.getPracticeDetailId());
                        submitBean.setParentindex(question.getParentIndex());
                    }
                }
            }
            submitBeans.add(submitBean);
        }

        // Elapsed time is taken from the chronometer's displayed text after it has been stopped.
        String timeStr = chronometer.getText().toString();
        //读题时间
        int totalSecond = ContentFormatter.getInstance().toSeconds(timeStr);

        Intent intent = new Intent(this, NewSubmitActivity.class);

        intent.putExtra("practiceSubmit", JSON.toJSONString(submitBeans));
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("isAnswer", isAnswer);
        intent.putExtra("isExercise", isExercise);
        intent.putExtra("backFindOutAct",backToFindOut);
        intent.putExtra("isTime", totalSecond);
        intent.putExtra("questionTypes", questionTypeMode);
        intent.putExtra("isShuaTi", isDrillMode);
        // The mock flag tells NewSubmitActivity whether this was a timed exam.
        if ("mock".equals(practiceType)) {
            intent.putExtra("isMock", true);
        } else {
            intent.putExtra("isMock", false);
        }
        intent.putExtra("type", practiceType);
        intent.putExtra("is_Checked", isChecked);
        startActivity(intent);
    }

    /**
     * Light colours for the title bar, back button, fill area and pager background.
     */
    public void applyLightTheme() {
        titleLayout.setBackgroundResource(R.color.colorTextChecked);
        backButton.setBackgroundResource(R.color.colorTextChecked);
        darkFillLayout.setBackgroundResource(R.color.colorTextChecked);
        viewPager.setBackgroundResource(R.color.colorWhite);
    }

    /**
     * Opens the question whose sort number is parentPager. If the first page is a composite, its
     * children are searched; the first child whose sort matches shows that composite's page, and
     * the label uses the composite's own sort. MyApplication.materialChildIndex and materialJump
     * are written for each child visited, so after a match they hold the matching child's index.
     */
    public void jumpToParentPage(int parentPager) {
        checkCurrentQuestion();
        for (int i = 0; i < pagerQuestions.size(); i++) {
            String type = pagerQuestions.get(i).getType();
            //单选题和多选题都是单独的情况
            if (type.equals("single") || type.equals("multiple") || type.equals("shortAnswer")) {
                // If the first page is single, multiple or shortAnswer, the 1-based parentPager
                // names the page and the loop stops at once. For example, 4 selects index 3 and
                // shows "4/20" for 20 pages.
                viewPager.setCurrentItem(parentPager - 1);
                percentageText.setText(parentPager + "/" + pagerQuestions.size());
                pagerAdapter.notifyDataSetChanged();
                break;
            } else if (type.equals("material") || type.equals("essay")) {
                AbstractCompositeQuestion abstractCompositeQuestion = (AbstractCompositeQuestion) pagerQuestions.get(i);
                List<?> abstractSimpleQuestions = abstractCompositeQuestion.getAbstractSimpleQuestions();
                for (int j = 0; j < abstractSimpleQuestions.size(); j++) {
                    MyApplication.materialChildIndex = j;
                    MyApplication.materialJump = true;
                    AbstractSimpleQuestion abstractSimpleQuestion = (AbstractSimpleQuestion) abstractSimpleQuestions.get(j);
                    if (abstractSimpleQuestion.getSort() == (parentPager)) {
                        if (viewPager == null) return;
                        viewPager.setCurrentItem(i);
                        percentageText.setText(abstractCompositeQuestion.getSort() + "/" + pagerQuestions.size());

                        return;
                    }
                }
            }
        }
    }

    /**
     * Dark counterpart of applyLightTheme, using the same views.
     */
    public void applyDarkTheme() {
        titleLayout.setBackgroundResource(R.color.colorDark_back);
        backButton.setBackgroundResource(R.color.colorDark_back);
        darkFillLayout.setBackgroundResource(R.color.colorDark_back);
        viewPager.setBackgroundResource(R.color.colorDark);
    }

    /**
     * Review-type modes close at once. Practice modes offer to save as "pause" before leaving.
     * Unlike the back button, questionTypeMode 2 does not skip the dialog here.
     */
    @Override
    public void onBackPressed() {
        if (isChecked || "answer".equals(practiceType) || "someAnswer".equals(practiceType) || "search".equals(practiceType) || "wrong".equals(practiceType) || "favorite".equals(practiceType)) {
            finishActivity();
        } else {
            showExitDialog(buildSubmit());
        }
    }

    /**
     * Routes every click registered in initViews and initContent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Mode 2, reviewing and the non-submitting modes close directly. Otherwise the
                // exit dialog offers to save progress.
                if (questionTypeMode == 2 || isChecked || "answer".equals(practiceType) || "someAnswer".equals(practiceType) || "search".equals(practiceType) || "favorite".equals(practiceType) || "wrong".equals(practiceType)) {
                    finishActivity();
                } else {
                    showExitDialog(buildSubmit());
                }
                break;
            case R.id.choro_timer:
                // With isAnswer the clock cannot be paused or resumed.
                if (isAnswer) break;
                // Pausing stops the clock and shows the shade. Resuming starts it and rebases from
                // the shown text, so counting continues from the displayed time and not from the
                // time spent paused.
                if (timerRunning) {
                    chronometer.stop();
                    timerRunning = false;
                    shadeLayout.setVisibility(View.VISIBLE);
                } else {
                    chronometer.start();
                    chronometer.setBase(ContentFormatter.getInstance().toBaseTime(chronometer.getText().toString()));
                    timerRunning = true;
                }
                break;
            // Tapping the shade resumes from the shown time unless reviewing, in isAnswer mode or
            // in an answer mode, which all keep the clock stopped.
            case R.id.shade:
                shadeLayout.setVisibility(View.GONE);
                chronometer.setBase(ContentFormatter.getInstance().toBaseTime(chronometer.getText().toString()));
                timerRunning = true;
                if (isChecked) {
                    chronometer.stop();
                } else if (isAnswer) {
                    chronometer.stop();
                } else {
                    chronometer.start();
                }
                if ("answer".equals(practiceType) || "someAnswer".equals(practiceType)) chronometer.stop();
                break;

            // The model is built before the checks, so noneAnswers is refreshed even when
            // submission is refused. Exercises submit only in drill mode, through showSaveDialog.
            // Other practices confirm with the unanswered count, and "是" submits as "finish".
            case R.id.ib_submit:
                PracticeSubmit model = buildSubmit();
                if ("answer".equals(practiceType) || "wrong".equals(practiceType) || "favorite".equals(practiceType) || "search".equals(practiceType) || "someAnswer".equals(practiceType)) {
                    Toast.makeText(context, "无需提交", Toast.LENGTH_SHORT).show();
                } else {

                    if (questionTypeMode == 2) {
                        Toast.makeText(context, "无需提交", Toast.LENGTH_SHORT).show();
                    } else {
                        if (isChecked) {
                            Toast.makeText(context, "无需提交", Toast.LENGTH_SHORT).show();
                        } else {
                            if (isExercise) {
                                if (isDrillMode) {
                                    showSaveDialog(model);
                                }
                            } else {
                                // Set before the confirmation dialog, so it stays true even if the
                                // user then answers "否".
                                submitted = true;
                                collectUnanswered(model);
                                if (unansweredList.size() > 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle("温馨提示").setMessage("还有" + unansweredList.size() + "题未回答,是否交卷？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            model.setPracticeStatus("finish");
                                            submitPractice(model);
                                        }
                                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setCancelable(false);
                                    builder.create().show();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle("温馨提示").setMessage("已经全部回答,是否交卷？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            model.setPracticeStatus("finish");
                                            submitPractice(model);
                                        }
                                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).setCancelable(false);
                                    builder.create().show();
                                }
                            }

                        }
                    }
                }
                break;
            case R.id.ib_save:
                saveDraft(buildSubmit());
                break;
            case R.id.ib_draft:

                // Adds a new drawing fragment over the page, tagged "paper". Each tap adds another
                // one.
                getSupportFragmentManager().beginTransaction().add(R.id.paint_frame, new PaintViewFragment(), "paper").commit();
                break;
            case R.id.answer_answer:
                if (isAnswer) chronometer.stop();
                // Taps within one second of the last submission attempt, including one started by
                // paging past the end, are ignored.
                if (System.currentTimeMillis() - lastClickTime <= 1000) return;
                lastClickTime = System.currentTimeMillis();
                submitAll();
                break;
            case R.id.iv_dele:
                // The page position is kept so deleteQuestion can index the material children and
                // so the reload can return to this page.
                selectedIndex = currentPosition();
                questionToDelete = pagerQuestions.get(selectedIndex);
                deleteQuestion(questionToDelete.getType());
                break;
            case R.id.iv_function:
                // Builds a focusable popup with the theme switch, the favorite toggle and three
                // font sizes, showing the current state of each.
                View contentView = View.inflate(context, R.layout.more_popwindow, null);
                PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                ImageView mediumFont = contentView.findViewById(R.id.iv_font);
                ImageView smallFont = contentView.findViewById(R.id.iv_fontsmall);
                ImageView bigFont = contentView.findViewById(R.id.iv_fontbig);
                ImageView modeIcon = contentView.findViewById(R.id.iv_day);
                TextView paper = contentView.findViewById(R.id.tv_paper);
                LinearLayout favoriteLayout = contentView.findViewById(R.id.linear_favorite);
                LinearLayout modeLayout = contentView.findViewById(R.id.linear_pattern);

                ImageView favoriteIcon = contentView.findViewById(R.id.iv_sc);
                TextView favoriteText = contentView.findViewById(R.id.tv_sc);
                TextView modeText = contentView.findViewById(R.id.tv_day);

                if (isDark) {
                    modeIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_day));
                    modeText.setText(R.string.day);
                } else {
                    modeIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_night));
                    modeText.setText(R.string.night);
                }

                favoriteLayout.setVisibility(View.VISIBLE);

                // Refreshes isFavorite from the page on screen, so the popup shows that page's
                // state.
                loadCurrentQuestionInfo();

                if (isFavorite) {
                    favoriteIcon.setBackgroundResource(R.drawable.icon_shoucang_white_active);
                    favoriteText.setText(R.string.cancel_favorite);

                } else {
                    favoriteIcon.setBackgroundResource(R.drawable.icon_shoucang_white);
                    favoriteText.setText(R.string.add_favorite);
                }

                // Shown below the function button, shifted 65 dp left and 20 dp down.
                popupWindow.showAsDropDown(functionButton, -DisplayUtils.dp2px(65), DisplayUtils.dp2px(20));
                modeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDark) {
                            modeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_night));
                            modeText.setText(R.string.night);
                            isDark = false;
                            applyLightTheme();
                            // The event is posted sticky so page fragments that subscribe later
                            // still get the current theme. The choice is also saved under
                            // "isDark".
                            EventBus.getDefault().postSticky(new DarkModeEvent(isDark));
                            SpUtils.put(context, "isDark", isDark);
                        } else {
                            modeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_day));
                            modeText.setText(R.string.day);
                            isDark = true;
                            applyDarkTheme();
                            EventBus.getDefault().postSticky(new DarkModeEvent(isDark));
                            SpUtils.put(context, "isDark", isDark);
                        }
                    }
                });
                favoriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon flip below uses the isFavorite value from before the toggle,
                        // because toggleFavorite does not change that field.
                        loadCurrentQuestionInfo();
                        toggleFavorite();

                        if (isFavorite) {
                            favoriteIcon.setBackgroundResource(R.drawable.icon_shoucang_white);
                            favoriteText.setText(R.string.add_favorite);

                        } else {
                            favoriteIcon.setBackgroundResource(R.drawable.icon_shoucang_white_active);
                            favoriteText.setText(R.string.cancel_favorite);

                        }

                    }
                });
                // The size is stored under "TiKuFragment" with a default of 16. 14 highlights
                // smallFont, 16 highlights mediumFont, and any other value highlights bigFont, which
                // sets 18.
                int fontSize = (int) SpUtils.get(context, "TiKuFragment", 16);
                // Highlights the stored size. The three click handlers below move the highlight,
                // post a sticky TextSizeEvent and store the new size.
                if (fontSize == 14) {
                    smallFont.setBackgroundResource(R.drawable.newtopic_font_w);
                } else if (fontSize == 16) {
                    mediumFont.setBackgroundResource(R.drawable.newtopic_font_w);

                } else {
                    bigFont.setBackgroundResource(R.drawable.newtopic_font_w);
                }
                mediumFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mediumFont.setBackgroundResource(R.drawable.newtopic_font_w);
                        smallFont.setBackgroundResource(R.drawable.newtopic_font_y);
                        bigFont.setBackgroundResource(R.drawable.newtopic_font_y);

                        EventBus.getDefault().postSticky(new TextSizeEvent(16));
                        SpUtils.remove(context, "TiKuFragment");
                        // The old value is removed before the new size is stored under the same
                        // key.
                        SpUtils.put(context, "TiKuFragment", 16);


                    }
                });
                bigFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bigFont.setBackgroundResource(R.drawable.newtopic_font_w);
                        mediumFont.setBackgroundResource(R.drawable.newtopic_font_y);
                        smallFont.setBackgroundResource(R.drawable.newtopic_font_y);

                        EventBus.getDefault().postSticky(new TextSizeEvent(18));
                        SpUtils.remove(context, "TiKuFragment");
                        SpUtils.put(context, "TiKuFragment", 18);


                    }
                });
                smallFont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smallFont.setBackgroundResource(R.drawable.newtopic_font_w);
                        bigFont.setBackgroundResource(R.drawable.newtopic_font_y);
                        mediumFont.setBackgroundResource(R.drawable.newtopic_font_y);

                        EventBus.getDefault().postSticky(new TextSizeEvent(14));
                        SpUtils.remove(context, "TiKuFragment");
                        SpUtils.put(context, "TiKuFragment", 14);

                    }
                });
                break;

        }
    }

    /**
     * Keeps the screen on for as long as this window is shown.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * super is not called, so no page state goes into the bundle: the pages keep their questions
     * only in fields, and a recreated screen loads its questions and builds its pages anew.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Closes this screen through AppManager rather than calling finish directly.
     */
    public void finishActivity() {
        AppManager.getInstance().finishActivity(NewTopicActivity.class);
    }

    /**
     * Removes every sticky event so the theme and font events no longer reach later subscribers.
     * The countdown is cancelled when the screen was not opened for review.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().removeAllStickyEvents();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        chronometer.stop();
        if (fragments.size() > 0) {
            fragments = null;
        }
        if (!isChecked) {
            if (countDownTimer != null) countDownTimer.cancel();
        }
    }

    /**
     * Stops the clock and turns the shown time into a base for onRestart. It also writes the shown
     * time under "time" with commit, which writes synchronously.
     */
    @Override
    protected void onPause() {
        super.onPause();
        chronometer.stop();
        pauseTime = ContentFormatter.getInstance().toBaseTime(chronometer.getText().toString());
        AppPrefs.getInstance().getPreferences().edit().putString("time", chronometer.getText().toString()).commit();


    }

    /**
     * Reports whether the storage request made with storagePermissionCode was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == storagePermissionCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "申请读写sd卡成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "申请sd卡读写失败，这可能会影响到下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * If the user had not paused the clock, review mode resets it to zero, isAnswer keeps it
     * stopped, and other modes continue from the base saved in onPause. A clock paused by the user
     * stays stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (timerRunning) {
            if (isChecked) {
                chronometer.setBase(ContentFormatter.getInstance().toBaseTime("00:00"));
            } else if (isAnswer) {
                chronometer.stop();
            } else {
                chronometer.setBase(pauseTime);
                chronometer.start();
            }
        } else {
            chronometer.stop();
        }

    }

    /**
     * This two-argument variant still calls super, unlike the one-argument override above.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * The clock stops whenever the screen is no longer visible. onRestart decides whether to
     * resume it.
     */
    @Override
    public void onStop() {
        super.onStop();
        chronometer.stop();
    }

    /**
     * Countdown for mock exams. It shows the remaining time each tick and submits the practice as
     * finished when time runs out.
     */
    class ExamCountDownTimer extends CountDownTimer {

        public ExamCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * More than an hour shows whole hours and then mm:ss of the rest; for example, 5,400,000
         * ms shows "1:30:00". Between a minute and an hour it shows mm:ss. Under a minute it shows
         * "00:" and the seconds rounded up; for example, 9,500 ms shows "00:10". Exactly 60,000 ms
         * matches no branch and leaves the text unchanged.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > 3600000) {
                countdownText.setText(millisUntilFinished / 3600000 + ":" + timeFormat.format(millisUntilFinished - 3600000));

            } else if (millisUntilFinished > 60000) {
                countdownText.setText(timeFormat.format(millisUntilFinished + 1));
            } else if (millisUntilFinished < 60000) {
                countdownText.setText("00:" + (millisUntilFinished / 1000 + 1));
            }
        }

        /**
         * Builds the submission from the current pages and the shown elapsed time, then submits it
         * as finished. submitPractice then closes this screen and NewSubmitActivity for mock
         * practices.
         */
        @Override
        public void onFinish() {
            PracticeSubmit submitModel = buildSubmit();
            if (submitModel == null) return;
            submitModel.setPracticeStatus("finish");
            submitPractice(submitModel);
        }

    }
}
