/*
 * Shows one exam question per ViewPager page and writes the user's choice back into the question
 * object. The typed constructors and newInstance store the question and its flags in the arguments
 * Bundle. onCreate reads them back into fields, and onCreateView inflates the layout and calls
 * fillQuestion, which binds the texts, marks saved options and installs the click listeners.
 * Single and multiple pages are chosen by question.getType(), short-answer and essay pages by the
 * questionType argument. A single-choice tap also moves the pager on after a delay, or calls
 * NewTopicActivity.submitAll on the last page.
 */
package com.example.zonghenggongkao.View.activity.newTopic.Fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.zonghenggongkao.Bean.question.AbstractQuestion;
import com.example.zonghenggongkao.Bean.question.AbstractSimpleQuestion;
import com.example.zonghenggongkao.Bean.question.AbstractSingleMultipleQuestion;
import com.example.zonghenggongkao.Bean.question.MultipleQuestion;
import com.example.zonghenggongkao.Bean.question.QuestionOption;
import com.example.zonghenggongkao.Bean.question.ShortAnswerQuestion;
import com.example.zonghenggongkao.Bean.question.SingleQuestion;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.ChooseOptionsAdapter;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.OptionClickListener;
import com.example.zonghenggongkao.View.activity.newTopic.ContentFormatter;
import com.example.zonghenggongkao.View.fragment.base.BaseFragment;

//答题的Fragment，题型共有四个，单选，多选，案例分析（申论），简答(简述题：解释名词)。
@SuppressLint("ValidFragment")
public class ChooseFragment extends BaseFragment {

    /**
     * One pager page that shows a single, multiple, short-answer or essay question.
     * The isChecked and isAnswer flags decide whether options can be tapped and whether the
     * analysis is shown.
     */
    private RecyclerView recyclerView;
    /**
     * Options adapter built in fillQuestion. It stays null unless question.getType() is multiple
     * or single.
     */
    public ChooseOptionsAdapter adapter;
    /**
     * The question seen through its single/multiple base type. It feeds the stem, answer and
     * statistics getters, and the multiple, single and essay branches of fillQuestion set it.
     */
    private AbstractSingleMultipleQuestion singleMultipleQuestion;
    private SingleQuestion singleQuestion;
    private MultipleQuestion multipleQuestion;
    private ShortAnswerQuestion shortAnswerQuestion;
    /**
     * Either flag makes option taps return early. isChecked starts the analysis collapsed behind
     * lookButton, while isAnswer alone shows it at once.
     */
    private boolean isChecked, isAnswer;
    private AbstractSimpleQuestion question;
    private String questionType;
    /**
     * Position of this page. The single-choice handler compares index + 1 with pageCount and moves
     * viewPager to index + 1.
     */
    private int index;
    private TextView titleView, typeView;
    private TextView lookButton;
    private TextView conditionView;
    private TextView analyzeView, analyzeSourceView, sourceView, analysisKnowledgeView, knowledgeView, analysisStatsView, personStatsView, allStatsView, fallibleView;
    private LinearLayout statisticsLayout, analysisLayout;
    /**
     * The same object as singleQuestion, set in the single branch and used by its click handler.
     */
    private SingleQuestion selectedSingleQuestion;
    /**
     * Shared by every analysis toggle listener on this page. False means collapsed, and each click
     * flips it.
     */
    private boolean isExpanded = false;
    /**
     * pageCount comes from setPageCount and marks the last page for the single-choice handler.
     * maxIndex only appears in a log line.
     */
    private int maxIndex, pageCount;
    /**
     * Read only inside fillQuestion, so setWrong has to be called before onCreateView for it to
     * have any effect.
     */
    private boolean isWrong;
    public boolean isOpened;
    /**
     * Pager advanced by the single-choice handler on pages that are not last. It comes from
     * setViewPager, which must have run before such a tap.
     */
    public ViewPager viewPager;
    private boolean isInitialized;
    /**
     * Set in onViewCreated. setUserVisibleHint waits for it because the text views are null until
     * onCreateView has run.
     */
    private boolean viewCreated;
    public ScrollView chooseScroll;
    private View rootView;
    /**
     * Time in ms of the last submitAll call. It starts at 0, so the first submit is never skipped
     * by the 1000 ms check.
     */
    long lastClickTime;

    /**
     * These constructors also put the question into the arguments Bundle, as newInstance does, so
     * it survives the fragment being recreated.
     */
    public ChooseFragment(ShortAnswerQuestion question, int index, String questionType, boolean isAnswer, boolean isChecked) {
        this.isChecked = isChecked;
        this.isAnswer = isAnswer;
        this.index = index;
        this.question = question;
        this.shortAnswerQuestion = question;
        this.questionType = questionType;
        // newInstance builds a second fragment only to borrow its Bundle. onCreate later refills
        // the fields above from that Bundle.
        setArguments(newInstance(question, index, questionType, isAnswer, isChecked).getArguments());
    }

    public ChooseFragment(MultipleQuestion question, int index, String questionType, boolean isAnswer, boolean isChecked) {
        this.isChecked = isChecked;
        this.isAnswer = isAnswer;
        this.index = index;
        this.question = question;
        this.multipleQuestion = question;
        this.questionType = questionType;
        setArguments(newInstance(question, index, questionType, isAnswer, isChecked).getArguments());
    }

    public ChooseFragment(SingleQuestion question, int index, String questionType, boolean isAnswer, boolean isChecked) {
        this.isChecked = isChecked;
        this.singleQuestion = question;
        this.question = question;
        this.index = index;
        this.questionType = questionType;
        this.isAnswer = isAnswer;
        setArguments(newInstance(question, index, questionType, isAnswer, isChecked).getArguments());
    }



    /**
     * The framework uses this constructor when it recreates the fragment. All state then comes
     * from the arguments read in onCreate.
     */
    public ChooseFragment() {
    }

    /**
     * onCreate reads back the keys written here: singleModel for the question, type for
     * questionType, plus the flags and index. Renaming one key on only one side loses that value.
     */
    public static ChooseFragment newInstance(AbstractQuestion question, int index, String questionType, boolean isAnswer, boolean isChecked) {
        ChooseFragment fragment = new ChooseFragment();
        Bundle args = new Bundle();
        args.putParcelable("singleModel", question);
        args.putBoolean("isChecked", isChecked);
        args.putBoolean("isAnswer", isAnswer);
        args.putInt("index", index);
        args.putString("type", questionType);
        fragment.setArguments(args);
        return fragment;
    }



    /**
     * The thread policy applies to the calling thread and only logs disk and network access. The
     * VM policy is process-wide, and because of penaltyDeath a leaked SQLite object ends the
     * process. Both policies are set again on every onCreateView.
     */
    public static void applyStrictMode() {
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(threadPolicy);
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build();
        StrictMode.setVmPolicy(vmPolicy);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        applyStrictMode();
        rootView = inflater.inflate(R.layout.frag_choose, container, false);
        recyclerView = rootView.findViewById(R.id.chooseItemRecyclerView);
        statisticsLayout = rootView.findViewById(R.id.choice_statistics);
        titleView = rootView.findViewById(R.id.tvTitle);
        typeView = rootView.findViewById(R.id.tv_type);
        lookButton = rootView.findViewById(R.id.tv_look);
        conditionView = rootView.findViewById(R.id.condition);
        analyzeView = rootView.findViewById(R.id.iv_analyze);
        analyzeSourceView = rootView.findViewById(R.id.analyze_laiyuan);
        sourceView = rootView.findViewById(R.id.tv_source);
        analysisKnowledgeView = rootView.findViewById(R.id.analyze_kaodian);
        knowledgeView = rootView.findViewById(R.id.tv_centre);
        analysisStatsView = rootView.findViewById(R.id.analyze_tongji);
        personStatsView = rootView.findViewById(R.id.tv_person_statistics);
        allStatsView = rootView.findViewById(R.id.tv_all_statistics);
        fallibleView = rootView.findViewById(R.id.tv_fallible);
        analysisLayout = rootView.findViewById(R.id.all_analysia);
        chooseScroll=rootView.findViewById(R.id.choose_scroll);

        // One option per row in a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setVisibility(View.VISIBLE);
        // Needs every view looked up above, plus question and questionType restored in onCreate.
        fillQuestion();
        return rootView;
    }

    @Override
    protected void setListeners() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each typed field is filled only when the stored question is that subtype. The others
        // keep their constructor value, or stay null after recreation.
        if (getArguments() != null) {
            question = getArguments().getParcelable("singleModel");
            if (question instanceof SingleQuestion) {
                singleQuestion = getArguments().getParcelable("singleModel");
            }
            if (question instanceof MultipleQuestion) {
                multipleQuestion = getArguments().getParcelable("singleModel");
            }
            if (question instanceof ShortAnswerQuestion) {
                shortAnswerQuestion = getArguments().getParcelable("singleModel");
            }

            isChecked = getArguments().getBoolean("isChecked");
            isAnswer = getArguments().getBoolean("isAnswer");
            index = getArguments().getInt("index");
            questionType = getArguments().getString("type");
        }
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        viewCreated=true;

     }

    /**
     * Null until onCreateView has run.
     */
    public View getRootView(){
        return rootView;
    }

    /**
     * Lets the single-choice handler tell whether this page is the last one.
     */
    public void setPageCount(int count) {
        pageCount = count;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当页面可见时，并且 view 已经创建完毕
        if (isVisibleToUser && viewCreated) {
            applyTextSize();
        }
    }
    /**
     * Must be called before a single-choice tap on any page that is not last, since the handler
     * calls setCurrentItem on this pager.
     */
    public void setViewPager(ViewPager pager){
        viewPager=pager;
    }

    /**
     * The multiple and single branches test question.getType(), while the shortAnswer and essay
     * branches test questionType. The shared analysis setup between them runs for every page, and
     * the later branches then override the type label, texts and visibility for their page kind.
     */
    private void fillQuestion() {
        if ("multiple".equals(question.getType())) {
            typeView.setText("多");
            String answer = multipleQuestion.getUserAnswer();
            singleMultipleQuestion = (AbstractSingleMultipleQuestion) question;
            titleView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getStem()));
            sourceView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getSource()));
            knowledgeView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getKnowledgeName()));
            // Example for the unchecked case: right answer B with userAnswer A,C gives
            // 正确选项是：B您的选项是：A,C. A userAnswer of "" or the literal text "null" appends 您没有作答
            // instead.
            if (isChecked) {
                bindAnalysisToggle();
                conditionView.setText("正确选项是：" + singleMultipleQuestion.getRightAnswer());
            } else {
                conditionView.setText("正确选项是：" + singleMultipleQuestion.getRightAnswer() +
                        (singleMultipleQuestion.getUserAnswer().equals("") || singleMultipleQuestion.getUserAnswer().equals("null") ? "您没有作答" : "您的选项是：" + singleMultipleQuestion.getUserAnswer()));
            }
            // isWrong overrides both cases above and leaves only the right answer.
            if (isWrong) {
                conditionView.setText("正确选项是：" + singleMultipleQuestion.getRightAnswer());
            }
            fallibleView.setText("易错项：" + ContentFormatter.getInstance().format(singleMultipleQuestion.getPracticeFallible()));
            // For example, 5 attempts with 2 wrong gives 个人统计：本次作答5次,错误2次. A site total of 120 at
            // a rate of 75 ends with 共作答120次，正确率75%.
            personStatsView.setText("个人统计：本次作答" + singleMultipleQuestion.getPersonPracticeCount() + "次,错误" + singleMultipleQuestion.getPersonInCorrectCount() + "次");
            allStatsView.setText("全站统计：本题共作答" + singleMultipleQuestion.getPracticeTotalCount() + "次，正确率" + singleMultipleQuestion.getPracticeCorrectRate() + "%");
            // Marks saved picks: userAnswer A,C splits into A and C, and each option whose key
            // matches gets choose true. Options still unset get false, so getChoose is never null
            // for the click handler that follows.
            String[] answers = answer.split(",");
            for (int j = 0; j < answers.length; j++) {
                for (int i = 0; i < multipleQuestion.getQuestionOptionModels().size(); i++) {
                    if (multipleQuestion.getQuestionOptionModels().get(i).getKey().equals(answers[j])) {
                        multipleQuestion.getQuestionOptionModels().get(i).setChoose(true);
                    }
                    if (multipleQuestion.getQuestionOptionModels().get(i).getChoose() == null) {
                        multipleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                    }
                }
            }
            adapter = new ChooseOptionsAdapter(new OptionClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Review pages ignore taps, so the loaded choices stay as they are.
                    if (isChecked) return;
                    if (isAnswer) {
                        return;
                    }
                    if (!multipleQuestion.getQuestionOptionModels().get(position).getChoose()) {
                        multipleQuestion.getQuestionOptionModels().get(position).setChoose(true);
                    } else {
                        multipleQuestion.getQuestionOptionModels().get(position).setChoose(false);
                    }
                    // Rebuilds userAnswer from scratch in option order. With A and C chosen the
                    // loop gives A,C, and the trim below leaves A,C.
                    String answer = "";
                    for (QuestionOption questionOptionModel : multipleQuestion.getQuestionOptionModels()) {
                        if (questionOptionModel.getChoose()) {
                            answer += questionOptionModel.getKey() + ",";
                        }
                    }
                    // If every option has been deselected, userAnswer is cleared.
                    if (!"".equals(answer)) {
                        answer = answer.substring(0, answer.length() - 1);
                    }
                    multipleQuestion.setUserAnswer(answer);
                    // Rebinds the rows so the new choose flags are drawn.
                    adapter.notifyDataSetChanged();
                }
            }, multipleQuestion.getQuestionOptionModels(), questionType, getActivity(), isAnswer);
        }
        if ("single".equals(question.getType())) {
            typeView.setText("单");
            selectedSingleQuestion = singleQuestion;
            singleMultipleQuestion = (AbstractSingleMultipleQuestion) question;
            // Same condition-line rules as the multiple branch.
            if (isChecked) {
                bindAnalysisToggle();
                conditionView.setText("正确选项是：" + singleMultipleQuestion.getRightAnswer());
            } else {
                conditionView.setText("正确选项是：" + singleMultipleQuestion.getRightAnswer() +
                        (singleMultipleQuestion.getUserAnswer().equals("") || singleMultipleQuestion.getUserAnswer().equals("null") ? "您没有作答" : "您的选项是：" + singleMultipleQuestion.getUserAnswer()));
            }
            if (isWrong) {
                conditionView.setText("正确选项是：" + singleMultipleQuestion.getRightAnswer());
            }

            titleView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getStem()));
            sourceView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getSource()));
            knowledgeView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getKnowledgeName()));
            fallibleView.setText("易错项：" + ContentFormatter.getInstance().format(singleMultipleQuestion.getPracticeFallible()));
            personStatsView.setText("个人统计：本次作答" + singleMultipleQuestion.getPersonPracticeCount() + "次,错误" + singleMultipleQuestion.getPersonInCorrectCount() + "次");
            allStatsView.setText("全站统计：本题共作答" + singleMultipleQuestion.getPracticeTotalCount() + "次，正确率" + singleMultipleQuestion.getPracticeCorrectRate() + "%");

            // A single answer is one key, so it is compared whole rather than split.
            String answer = singleQuestion.getUserAnswer();

            for (int i = 0; i < selectedSingleQuestion.getQuestionOptionModels().size(); i++) {
                if (answer.equals(selectedSingleQuestion.getQuestionOptionModels().get(i).getKey())) {
                    selectedSingleQuestion.getQuestionOptionModels().get(i).setChoose(true);
                }
                if (selectedSingleQuestion.getQuestionOptionModels().get(i).getChoose() == null) {
                    selectedSingleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                }
            }
            adapter = new ChooseOptionsAdapter(new OptionClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (isChecked) return;
                    if (isAnswer) {
                        return;
                    }
                    // Every option is cleared first, so the tapped one always ends up chosen even
                    // if it already was, and at most one key survives.
                    for (int i = 0; i < selectedSingleQuestion.getQuestionOptionModels().size(); i++) {
                        selectedSingleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                    }
                    if (!selectedSingleQuestion.getQuestionOptionModels().get(position).getChoose()) {
                        selectedSingleQuestion.getQuestionOptionModels().get(position).setChoose(true);
                    } else {
                        selectedSingleQuestion.getQuestionOptionModels().get(position).setChoose(false);
                    }
                    // Holds the key of the one chosen option, for example C.
                    String answer = "";
                    for (QuestionOption questionOptionModel : selectedSingleQuestion.getQuestionOptionModels()) {
                        if (questionOptionModel.getChoose()) {
                            answer = questionOptionModel.getKey();
                        }
                    }
                    selectedSingleQuestion.setUserAnswer(answer);
                    //选择了一个后
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 500 ms after the tap. Example with pageCount 10: the page at
                            // index 3 moves viewPager to 4. The page at index 9 instead asks
                            // NewTopicActivity, found through AppManager, for its static pager's
                            // current item and its fragment count, then advances that pager or
                            // submits.
                            if (index + 1 == pageCount) {
                                NewTopicActivity activity = (NewTopicActivity) AppManager.getInstance().findActivity(NewTopicActivity.class);
                                int item= NewTopicActivity.viewPager.getCurrentItem();
                                int max = activity.getFragmentCount();
                                Log.e("Handler_True",  index + "-" + maxIndex + "-" + item);
                                // While another item follows in the activity's pager it only
                                // advances. Submitting happens once the current item is the last
                                // counted one.
                                if(item+1!= max){
                                    NewTopicActivity.viewPager.setCurrentItem(item+1);
                                }else {
                                    // Callbacks that fire within 1000 ms of the previous one are
                                    // ignored, so quick repeated taps call submitAll only once.
                                    long currentClickTime = System.currentTimeMillis();
                                    if (currentClickTime - lastClickTime <= 1000) {
                                        return;
                                    }
                                    lastClickTime = System.currentTimeMillis();
                                    activity.submitAll();
                                }
                            } else {
                                Log.e("Handler_false",  index + "-" + pageCount);
                                // Pages that are not last use the pager passed to setViewPager,
                                // not the activity's static one.
                                viewPager.setCurrentItem(index + 1);
                            }

                        }
                    }, 500);
                    // Runs at tap time, before the delayed page change, so the chosen row is
                    // redrawn first.
                    adapter.notifyDataSetChanged();
                }
            }, selectedSingleQuestion.getQuestionOptionModels(), questionType, getActivity(), isAnswer);
        }

        // Still null here when question.getType() is neither multiple nor single, which leaves the
        // list empty.
        recyclerView.setAdapter(adapter);

        // isChecked pages start with the analysis collapsed. This listener replaces the one
        // bindAnalysisToggle set above, so the collapsed label becomes 显示解析.
        if (isChecked) {
            lookButton.setVisibility(View.VISIBLE);
            analysisLayout.setVisibility(View.GONE);
            lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpanded) {
                        analysisLayout.setVisibility(View.VISIBLE);
                        lookButton.setBackgroundResource(R.drawable.bg_gaygay_radius);
                        lookButton.setText("收起解析");
                        isExpanded = true;
                    } else {
                        analysisLayout.setVisibility(View.GONE);
                        lookButton.setBackgroundResource(R.drawable.bg_identify_yellow_press);
                        lookButton.setText("显示解析");
                        isExpanded = false;
                    }
                }
            });
        } else {
            // Without isChecked no button listener is set here, and isAnswer alone decides whether
            // the analysis shows.
            analysisLayout.setVisibility(View.GONE);
            if (isAnswer) {
                analysisLayout.setVisibility(View.VISIBLE);
            } else {
                analysisLayout.setVisibility(View.GONE);
            }
        }

        // Short-answer pages hide the options list and the statistics, and always get the toggle
        // button, whatever isChecked is.
        if ("shortAnswer".equals(questionType)) {
            statisticsLayout.setVisibility(View.GONE);
            typeView.setText("简");
            titleView.setText(ContentFormatter.getInstance().format(shortAnswerQuestion.getStem()));
            sourceView.setText(ContentFormatter.getInstance().format(shortAnswerQuestion.getSource()));
            knowledgeView.setText(ContentFormatter.getInstance().format(shortAnswerQuestion.getKnowledgeName()));
            // Hidden after setAdapter, so any options bound above stay invisible.
            recyclerView.setVisibility(View.GONE);
            lookButton.setVisibility(View.VISIBLE);
            lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpanded) {
                        analysisLayout.setVisibility(View.VISIBLE);
                        lookButton.setBackgroundResource(R.drawable.bg_gaygay_radius);
                        lookButton.setText("收起解析");
                        isExpanded = true;
                    } else {
                        analysisLayout.setVisibility(View.GONE);
                        lookButton.setBackgroundResource(R.drawable.bg_identify_yellow_press);
                        lookButton.setText("显示解析");
                        isExpanded = false;
                    }

                }
            });
        }
        // Essay pages reuse singleMultipleQuestion for the stem and statistics. The person line
        // shows getPracticeCorrectCount and the site line getPracticeTotalCount, as plain numbers
        // without the count/rate wording.
        if ("essay".equals(questionType)) {
            statisticsLayout.setVisibility(View.GONE);
            typeView.setText("申");
            singleMultipleQuestion = (AbstractSingleMultipleQuestion) question;
            titleView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getStem()));
            sourceView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getSource()));
            knowledgeView.setText(ContentFormatter.getInstance().format(singleMultipleQuestion.getKnowledgeName()));
            fallibleView.setText("易错项：" + ContentFormatter.getInstance().format(singleMultipleQuestion.getPracticeFallible()));
            personStatsView.setText("个人统计：" + ContentFormatter.getInstance().format(singleMultipleQuestion.getPracticeCorrectCount() + ""));
            allStatsView.setText("全站统计：" + ContentFormatter.getInstance().format(singleMultipleQuestion.getPracticeTotalCount() + ""));
            recyclerView.setVisibility(View.GONE);
            lookButton.setVisibility(View.VISIBLE);
            lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isExpanded) {
                        analysisLayout.setVisibility(View.VISIBLE);
                        lookButton.setBackgroundResource(R.drawable.bg_gaygay_radius);
                        lookButton.setText("收起解析");
                        isExpanded = true;
                    } else {
                        analysisLayout.setVisibility(View.GONE);
                        lookButton.setBackgroundResource(R.drawable.bg_identify_yellow_press);
                        lookButton.setText("显示解析");
                        isExpanded = false;
                    }
                }
            });
        }



    }

    /**
     * Shows lookButton and flips analysisLayout with isExpanded. It leaves the starting visibility
     * to its caller, which sets it later in fillQuestion.
     */
    private void bindAnalysisToggle() {
        lookButton.setVisibility(View.VISIBLE);
        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpanded) {
                    analysisLayout.setVisibility(View.VISIBLE);
                    lookButton.setBackgroundResource(R.drawable.bg_gaygay_radius);
                    lookButton.setText("收起解析");
                    isExpanded = true;
                } else {
                    analysisLayout.setVisibility(View.GONE);
                    lookButton.setBackgroundResource(R.drawable.bg_identify_yellow_press);
                    lookButton.setText("查看解析");
                    isExpanded = false;
                }
            }
        });
    }

    public void applyTextSize() {
         // The size is read again on every call from SpUtils under the key TiKuFragment, with a
         // default of 14. TextView.setTextSize treats it as sp.
         int questionSize = (int) SpUtils.get(MyApplication.getContext(), "TiKuFragment", 14);
        Log.e("ChooseFragment", "isChecked:" + isChecked + "-isAnswer:" + isAnswer + "-index:" + index + "-type:" + questionType + "-size:" + questionSize);
        // In answered mode and on short-answer and essay pages (which have no options adapter)
        // every analysis view is resized. Otherwise only the title and the options adapter are.
        if (isAnswer || questionType.equals("shortAnswer") || questionType.equals("essay")) {// 如果题目已经在已做题库中答过，已经加载了答案，则更新所有界面控件的字体大小
            titleView.setTextSize(questionSize);
            analyzeView.setTextSize(questionSize);
            analyzeSourceView.setTextSize(questionSize);
            sourceView.setTextSize(questionSize);
            analysisKnowledgeView.setTextSize(questionSize);
            knowledgeView.setTextSize(questionSize);
            analysisStatsView.setTextSize(questionSize);
            personStatsView.setTextSize(questionSize);
            allStatsView.setTextSize(questionSize);
            fallibleView.setTextSize(questionSize);
        } else {
            titleView.setTextSize(questionSize);
            // Option pages pass the size to the adapter, then rebind so rows already on screen
            // pick it up.
            adapter.setTextSize(questionSize);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only short-answer and essay pages resize the analysis views here, which differs from applyTextSize.
     * This method also does not call notifyDataSetChanged, so option rows already on screen may
     * keep the old size until they are rebound.
     */
    public void updateTextSize(int newSize) {
        // rootView is set in onCreateView. Before that the call is only logged and the size is
        // dropped.
        if (rootView != null) {
            Log.e("ChooseTextSize", "view not null-" + questionType);
            if (questionType.equals("shortAnswer") || questionType.equals("essay")) {
                titleView.setTextSize(newSize);
                analyzeView.setTextSize(newSize);
                analyzeSourceView.setTextSize(newSize);
                sourceView.setTextSize(newSize);
                analysisKnowledgeView.setTextSize(newSize);
                knowledgeView.setTextSize(newSize);
                analysisStatsView.setTextSize(newSize);
                personStatsView.setTextSize(newSize);
                allStatsView.setTextSize(newSize);
                fallibleView.setTextSize(newSize);
            } else {
                titleView.setTextSize(newSize);
                adapter.setTextSize(newSize);
            }
        } else {
            Log.e("ChooseTextSize", "view's null");
        }
    }
    public void setCurrentIndex(int position){

    }

    public void setWrong(boolean isWrong) {
        this.isWrong = isWrong;
    }

    /**
     * Stored only for the log line in the single-choice handler.
     */
    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }
}
