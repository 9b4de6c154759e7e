/*
 * Shows one sub-question of a material-based question set as a page in the NewTopicActivity pager.
 * The page holds the shared material, the stem and the parse as HTML in WebViews, the options in a
 * RecyclerView, and an analysis panel with source, knowledge point, statistics and the user's
 * note. State comes either from the arguments Bundle, read in onCreate, or from a constructor that
 * takes a context. onCreateView runs initView to find views and set up the note UI and text size,
 * then bindQuestion to fill content and build the option adapter, then applies the stored day or
 * night colours. Option clicks write the chosen keys back into the question objects. Sticky
 * EventBus events for dark mode and text size restyle the page only after viewCreated is set.
 */
package com.example.zonghenggongkao.View.activity.newTopic.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.AddNoteBean;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.question.AbstractQuestion;
import com.example.zonghenggongkao.Bean.question.AbstractSimpleQuestion;
import com.example.zonghenggongkao.Bean.question.AbstractSingleMultipleQuestion;
import com.example.zonghenggongkao.Bean.question.EssayQuestion;
import com.example.zonghenggongkao.Bean.question.MaterialQuestion;
import com.example.zonghenggongkao.Bean.question.QuestionOption;
import com.example.zonghenggongkao.Bean.question.ShortAnswerQuestion;
import com.example.zonghenggongkao.Bean.question.SingleQuestion;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.HtmlLabelUtil;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.Utils.utilView.SlideBar;
import com.example.zonghenggongkao.View.activity.newTopic.DarkModeEvent;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;
import com.example.zonghenggongkao.View.activity.newTopic.ContentFormatter;
import com.example.zonghenggongkao.View.activity.newTopic.TextSizeEvent;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.ChooseOptionsAdapter;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.OptionClickListener;
import com.example.zonghenggongkao.View.activity.newTopic.utils.FlexibleView;
import com.example.zonghenggongkao.View.fragment.base.BaseFragment;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;
import com.example.zonghenggongkao.network.request.FormRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The system recreates fragments through the empty constructor. After that, only the values
 * newInstance put into the arguments come back; fields set directly by the other constructors do
 * not.
 */
@SuppressLint("ValidFragment")
public class MaterialFragment extends BaseFragment {
    /**
     * Key of the parcelable question in the arguments Bundle. newInstance writes it and onCreate
     * reads it back.
     */
    private static final String QUESTION_KEY = "question";

    /**
     * Set by a constructor, or to getActivity() in onCreate when arguments exist. Toasts,
     * requests, HTML loading, SpUtils and the keyboard helpers all use it.
     */
    private Context context;
    /**
     * Only onCreate assigns it, from the arguments, and it is only used to fill materialQuestion.
     */
    private AbstractQuestion question;

    /**
     * Only initView assigns it, and only when type is "material" and the note UI applies.
     * Otherwise it stays 0, and saveNote and the delete request send that 0.
     */
    private int questionId;
    /**
     * Position of this page's sub-question in questions. Only the context constructors set it; a
     * fragment built by newInstance keeps 0.
     */
    private int questionIndex;

    private boolean isChecked = false;//是否点击了显示答案
    private boolean isWrong=false;//判断是否是历史错题
    private boolean isAnswer;//判断用户是否是做题
    private boolean favorite;//判断是否收藏
    private String type;//题目类型
    private String questionType;//判断是历史上机还是数据库做题
    /**
     * initView clears this list each time the view is built.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * The list bindQuestion and the note handlers index with questionIndex. Through the
     * constructors it is the caller's list object, so answers written to its elements can be seen
     * through that object.
     */
    private List<AbstractQuestion> questions;

    private List<?> questionModels;
    /**
     * Copied from NewTopicActivity.isWrongMode in onCreateView before initView runs. When true, a
     * single-choice pick reveals the analysis at once instead of paging forward.
     */
    private boolean showAnswer;
    /**
     * Time of the last submitAll call from the delayed paging. It starts at 0, so the first submit
     * always goes through.
     */
    long lastClickTime;

    private EssayQuestion essayQuestion;
    /**
     * Parent question whose material name and description head the page. It is null for the essay
     * constructor and for a Bundle question that is not a MaterialQuestion, so every use is
     * null-checked.
     */
    private MaterialQuestion materialQuestion;
    /**
     * Built in bindQuestion only for "single" and "multiple" questions. Otherwise it stays null,
     * which is why the event handlers check it.
     */
    private ChooseOptionsAdapter optionAdapter;
    /**
     * These two casts of questions[questionIndex] are made in initView when the note UI is shown,
     * and again in bindQuestion. The note save, edit and delete handlers read them.
     */
    private SingleQuestion singleQuestion;
    private AbstractSingleMultipleQuestion multipleQuestion;


    private WebView stemWebView;
    private WebView materialWebView;
    private WebView parseWebView;
    /**
     * The settings objects are kept so later text-size changes can set the zoom of all three
     * WebViews without looking them up again.
     */
    private WebSettings stemSettings;
    private WebSettings materialSettings;
    private WebSettings parseSettings;
    private TextView msgText;
    private TextView typeText;
    private TextView conditionText;//正确选项
    private TextView lookText;//查看解析
    private TextView analyzeIcon;
    private TextView analyzeSource;
    private TextView sourceText;
    private TextView analyzeKnowledge;
    private TextView knowledgeText;
    private TextView analyzeStatistics;
    private TextView personStatText;
    private TextView allStatText;
    private TextView fallibleText;
    private TextView addNoteText;
    private TextView noteText;
    private TextView deleteNoteText;
    private LinearLayout analysisLayout;
    private RecyclerView chooseRecycler;
    private LinearLayout statisticsLayout;
    private NestedScrollView chooseScroll;
    private RelativeLayout materialLayout;
    /**
     * initView sets its height to one third of the display height.
     */
    private FlexibleView flexibleView;
    /**
     * A new popup is built on every add or edit click. saveNote dismisses it only after the server
     * answers with code 0.
     */
    private PopupWindow notePopup;
    private LinearLayoutManager layoutManager;
    private SlideBar slideBar;
    private TextView topText;
    private RelativeLayout analysisPanel;

    private boolean analysisExpanded = false;//默认解析为收起状态
    /**
     * Set in onViewCreated, which runs after onCreateView has returned. So the event handlers and
     * setUserVisibleHint only touch views once initView has found them all.
     */
    private boolean viewCreated;//判断View是否被创建
    /**
     * Read in initView from the SpUtils key "TiKuFragment", default 16. Only 14, 16 and 18 map to
     * a WebView zoom.
     */
    private int textSize;//记录字体大小

    /**
     * Used by newInstance and by the system when it recreates the fragment. Such fragments get
     * their state from the arguments in onCreate.
     */
    public MaterialFragment() {
    }

    /**
     * These three BaseFragment hooks are empty; setup here runs in onCreate and onCreateView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initState(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    //根据展示的类型使用哪个质料的内容
    private void bindQuestion(){
        // Fills the views found by initView from questions[questionIndex], branching on its type:
        // "multiple", "single" or "shortAnswer". Any other type only gets the material name. The
        // material name is set first and applies to every type.
        if (materialQuestion != null)
            msgText.setText(materialQuestion.getQuestionMaterial().getName());
        // Multiple choice: the stem, parse, source, knowledge point and statistics come from the
        // question, and the material description is loaded only when a parent material exists.
        if("multiple".equals(questions.get(questionIndex).getType())){
            typeText.setText("多");
            multipleQuestion = ((AbstractSingleMultipleQuestion) questions.get(questionIndex));
            sourceText.setText(ContentFormatter.getInstance().format(multipleQuestion.getSource()));
            knowledgeText.setText(ContentFormatter.getInstance().format(multipleQuestion.getKnowledgeName()));
            if (materialQuestion != null)
                HtmlLabelUtil.setHtml(context,materialWebView,materialQuestion.getQuestionMaterial().getDescribe());
            HtmlLabelUtil.setHtml(context,stemWebView,multipleQuestion.getStem());
            HtmlLabelUtil.setHtml(context,parseWebView,multipleQuestion.getParse());


            // Answered or favourite pages show the analysis already open and hide the look toggle.
            // Other pages start with the analysis block hidden.
            if(isAnswer||favorite){
                analysisPanel.setVisibility(View.VISIBLE);
                conditionText.setVisibility(View.VISIBLE);
                lookText.setVisibility(View.GONE);
                analysisLayout.setVisibility(View.VISIBLE);
            }else{
                analysisLayout.setVisibility(View.GONE);
            }
            if(isChecked){
                analysisPanel.setVisibility(View.VISIBLE);
                conditionText.setText("正确选项是："+multipleQuestion.getRightAnswer());
            }else{
                // The user's part is added only when the stored answer is neither "" nor the text
                // "null". For example, right "A,C" and user "A" give "正确选项是：A,C   您的选项是：A", while
                // an empty answer gives "   您没有作答".
                conditionText.setText("正确选项是："+multipleQuestion.getRightAnswer()+(!multipleQuestion.getUserAnswer().equals("")&&!multipleQuestion.getUserAnswer().equals("null")?"   您的选项是："+multipleQuestion.getUserAnswer():"   您没有作答"));
            }

            // Wrong-question pages show only the right answer, overriding both texts above.
            if (isWrong){
                conditionText.setText("正确选项是："+multipleQuestion.getRightAnswer());
            }

            fallibleText.setText("易错项："+ContentFormatter.getInstance().format
                    ((multipleQuestion.getPracticeFallible())));
            personStatText.setText("个人统计：本次作答"+multipleQuestion.getPersonPracticeCount()
                    +"次,错误"+multipleQuestion.getPersonInCorrectCount()+"次");
            allStatText.setText("全站统计：本题共作答"
                    +multipleQuestion.getPracticeTotalCount()+"次，正确率"+multipleQuestion.getPracticeCorrectRate()+"%");

            //如果多选中有已经被选中的给他赋个状态为true
            // The stored answer is option keys joined by commas, so "A,C" splits into ["A","C"]
            // and every option whose key matches is marked chosen. Options still holding a null
            // choose are set to false, because the click handlers unbox getChoose() in if tests.
            String[] chooseSelect = multipleQuestion.getUserAnswer().split(",");//直接把answer然后分割存起来
            for (int i = 0; i < chooseSelect.length; i++) {
                for (int j = 0; j < multipleQuestion.getQuestionOptionModels().size(); j++) {
                    if (multipleQuestion.getQuestionOptionModels().get(j).getKey().equals(chooseSelect[i])) {
                        multipleQuestion.getQuestionOptionModels().get(j).setChoose(true);
                    }
                    if (multipleQuestion.getQuestionOptionModels().get(j).getChoose() == null){
                        multipleQuestion.getQuestionOptionModels().get(j).setChoose(false);
                    }
                }
            }
            // Each click flips the clicked option, then rebuilds the answer from every chosen
            // option in list order, not click order. With A chosen, clicking C stores "A,C";
            // clicking A again then stores "C".
            optionAdapter = new ChooseOptionsAdapter(new OptionClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (isChecked){
                        return;//点击查看答案后不能做题
                    }
                    if (isAnswer){
                        return;//上面做完题的肯定也不能进入这个页面再去点击多选看到解析
                    }
                    if (!multipleQuestion.getQuestionOptionModels().get(position).getChoose()){
                        multipleQuestion.getQuestionOptionModels().get(position).setChoose(true);
                    }else {
                        multipleQuestion.getQuestionOptionModels().get(position).setChoose(false);
                    }
                    String choose = "";//直接多选的拼接起来的答案
                    for (QuestionOption questionOptionModel : multipleQuestion.getQuestionOptionModels()) {
                        if ((questionOptionModel.getChoose())){
                            choose = choose+ questionOptionModel.getKey()+",";
                        }
                    }
                    if (!"".equals(choose)) {
                        // Drops the trailing comma, so "A,C," is stored as "A,C". With no option
                        // chosen the stored answer is empty.
                        choose = choose.substring(0, choose.length() - 1);
                    }
                    multipleQuestion.setUserAnswer(choose);
                    // Redraws every row so the adapter shows the changed choose flags.
                    optionAdapter.notifyDataSetChanged();
                }
            }, multipleQuestion.getQuestionOptionModels(), type,getActivity(),isAnswer);


        }

        // Single choice: the same fields as the multiple branch, plus a different set of flags
        // that reduce the condition text to the right answer.
        if("single".equals(questions.get(questionIndex).getType())){
            typeText.setText("单");
            singleQuestion = ((SingleQuestion) questions.get(questionIndex));
            String chooseSingle = singleQuestion.getUserAnswer();//用户作答的答案
            //未作答不显示解析
            if(isAnswer||favorite){
                analysisPanel.setVisibility(View.VISIBLE);
                conditionText.setVisibility(View.VISIBLE);
                lookText.setVisibility(View.GONE);
                analysisLayout.setVisibility(View.VISIBLE);
            }else{
                analysisLayout.setVisibility(View.GONE);
            }
            if(isChecked){
                analysisPanel.setVisibility(View.VISIBLE);
                conditionText.setText("正确选项是："+singleQuestion.getRightAnswer());
            }else{
                conditionText.setText("正确选项是："+singleQuestion.getRightAnswer()+(!singleQuestion.getUserAnswer().equals("")&&!singleQuestion.getUserAnswer().equals("null")?"   您的选项是："+singleQuestion.getUserAnswer():"   您没有作答"));
            }

            // Unlike the multiple branch, showAnswer and favorite also cut the text down to the
            // right answer.
            if (isWrong || showAnswer || favorite){
                conditionText.setText("正确选项是："+singleQuestion.getRightAnswer());
            }

            // TextUtils.isEmpty covers both null and "", so a material without a description
            // leaves the material WebView unloaded.
            if (materialQuestion != null && !TextUtils.isEmpty(materialQuestion.getQuestionMaterial().getDescribe())){
                if (!materialQuestion.getQuestionMaterial().getDescribe().equals("")){
                    HtmlLabelUtil.setHtml(context,materialWebView,materialQuestion.getQuestionMaterial().getDescribe());
                }
            }
            HtmlLabelUtil.setHtml(context,stemWebView,singleQuestion.getStem());
            HtmlLabelUtil.setHtml(context,parseWebView,singleQuestion.getParse());
            sourceText.setText(ContentFormatter.getInstance().format
                    ((singleQuestion.getSource())));
            knowledgeText.setText(ContentFormatter.getInstance().format
                    ((singleQuestion.getKnowledgeName())));
            fallibleText.setText("易错项："+ContentFormatter.getInstance().format
                    ((singleQuestion.getPracticeFallible())));
            personStatText.setText("个人统计：本次作答"+singleQuestion.getPersonPracticeCount()
                    +"次,错误"+singleQuestion.getPersonInCorrectCount()+"次");
            allStatText.setText("全站统计：本题共作答"
                    +singleQuestion.getPracticeTotalCount()+"次，正确率"+singleQuestion.getPracticeCorrectRate()+"%");

            // Marks the option whose key equals the stored answer. Options still holding a null
            // choose get false, because the click handler unboxes getChoose() in if tests.
            for (int j = 0; j < singleQuestion.getQuestionOptionModels().size(); j++) {
                if (chooseSingle.equals(singleQuestion.getQuestionOptionModels().get(j).getKey())){
                    singleQuestion.getQuestionOptionModels().get(j).setChoose(true);
                }
                if (singleQuestion.getQuestionOptionModels().get(j).getChoose() == null){
                    singleQuestion.getQuestionOptionModels().get(j).setChoose(false);
                }
            }

            optionAdapter = new ChooseOptionsAdapter(new OptionClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (isChecked){
                        return;//点击查看答案后不能做题
                    }

                    if (isAnswer){
                        return;//上面做完题的肯定也不能进入这个页面再去点击单选看到解析
                    }

                    //全改成false然后看哪个点击了就直接让他为true
                    for (int j = 0; j < singleQuestion.getQuestionOptionModels().size(); j++) {
                        singleQuestion.getQuestionOptionModels().get(j).setChoose(false);
                    }

                    //更改他的choose状态
                    if (!singleQuestion.getQuestionOptionModels().get(position).getChoose()){
                        singleQuestion.getQuestionOptionModels().get(position).setChoose(true);
                    }else {
                        singleQuestion.getQuestionOptionModels().get(position).setChoose(false);
                    }
                    // After the clearing loop every flag is false, so the toggle above always
                    // selects the clicked option. Exactly one option stays chosen and choose ends
                    // as its key: clicking B stores "B", and clicking B again keeps "B".
                    String choose = "";//直接使用choose标记
                    for (int m = 0; m <singleQuestion.getQuestionOptionModels().size();m++ ) {
                        if (singleQuestion.getQuestionOptionModels().get(m).getChoose()){
                            choose = singleQuestion.getQuestionOptionModels().get(m).getKey();
                        }
                    }

                    singleQuestion.setUserAnswer(choose);

                    optionAdapter.notifyDataSetChanged();


                    //查看解析，直接显示而不用刷新
                    if (showAnswer) {
                        // In wrong-question mode the analysis opens in place and nothing pages
                        // forward.
                        analysisPanel.setVisibility(View.VISIBLE);
                        conditionText.setVisibility(View.VISIBLE);
                        lookText.setVisibility(View.GONE);
                        analysisLayout.setVisibility(View.VISIBLE);
                        conditionText.setText("正确选项是："+singleQuestion.getRightAnswer());

                        //点击上报
                        switch (view.getId()) {
                            // Whether the click came from the row layout or from its name text,
                            // the key shown in tv_checked_name is compared with the right answer.
                            // Only a match is reported, with type "composite". Clicks on any other
                            // view id report nothing.
                            case R.id.lv_checked:
                                RelativeLayout relativeLayout = view.findViewById(R.id.lv_checked);
                                TextView checkedName = relativeLayout.findViewById(R.id.tv_checked_name);//这里已经是choose里面的key值.需要比较question里的key值
                                if (checkedName.getText().toString().equals(singleQuestion.getRightAnswer())){
                                    reportCompositeAnswer(singleQuestion.getRelateId(),singleQuestion.getQuestionId(),"composite");
                                }
                                break;
                            case R.id.tv_checked_name:
                                TextView tvCheckedName = view.findViewById(R.id.tv_checked_name);//这里已经是choose里面的key值.需要比较question里的key值
                                if (tvCheckedName.getText().toString().equals(singleQuestion.getRightAnswer())){
                                    reportCompositeAnswer(singleQuestion.getRelateId(),singleQuestion.getQuestionId(),"composite");
                                }
                                break;
                        }

                    }else {

                        //延时500 滚到下一题
                        new Handler().postDelayed(new Runnable() {
                            // Runs 500 ms after the pick, so the redrawn choice stays on screen
                            // before the pager moves. It reaches the pager through the static
                            // NewTopicActivity.viewPager and the activity registered in
                            // AppManager.
                            @Override
                            public void run() {
                                NewTopicActivity newTopicActivity = (NewTopicActivity)AppManager.getInstance().getActivity(NewTopicActivity.class);
                                int index = NewTopicActivity.viewPager.getCurrentItem();
                                int questionCount = newTopicActivity.getFragmentCount();
                                // index is incremented before the comparison, so reaching the
                                // page count means this was the last page: with 10 pages and
                                // current item 9, index becomes 10 and the answer sheet opens
                                // instead of paging.
                                if(++index == questionCount){
                                    long tempTime = System.currentTimeMillis();
                                    // A last-page pick within 1000 ms of the previous submit is
                                    // ignored, so two fast picks submit once.
                                    if (tempTime-lastClickTime <=1000){
                                        //快速点击
                                    }else {
                                        lastClickTime = System.currentTimeMillis();
                                        newTopicActivity.submitAll();
                                    }
                                }else{
                                    NewTopicActivity.viewPager.setCurrentItem(index);
                                }
                            }
                        },500);

                        optionAdapter.notifyDataSetChanged();

                    }

                }
            }, singleQuestion.getQuestionOptionModels(), type,getActivity(),isAnswer);

        }
        // For a type that is neither single nor multiple, optionAdapter is still null here. The
        // shortAnswer branch below then hides the recycler.
        chooseRecycler.setAdapter(optionAdapter);
        // A page opened after "show answer" keeps the panel visible but collapses the analysis
        // block, overriding the isAnswer and favorite settings above. The tv_look toggle in
        // initView opens it again.
        if(isChecked){
            analysisPanel.setVisibility(View.VISIBLE);
            analysisLayout.setVisibility(View.GONE);
        }

        // Short-answer questions have no options and no statistics, so the whole panel is shown at
        // once with only the text fields filled.
        if("shortAnswer".equals(questions.get(questionIndex).getType())){
            statisticsLayout.setVisibility(View.GONE);
            typeText.setText("简");
            AbstractSimpleQuestion shortAnswerModel = ((ShortAnswerQuestion) questions.get(questionIndex));
            if (materialQuestion != null)
                HtmlLabelUtil.setHtml(context,materialWebView,materialQuestion.getQuestionMaterial().getDescribe());
            HtmlLabelUtil.setHtml(context,stemWebView,shortAnswerModel.getStem());
            HtmlLabelUtil.setHtml(context,parseWebView,shortAnswerModel.getParse());
            sourceText.setText(ContentFormatter.getInstance().format(shortAnswerModel.getSource()));
            knowledgeText.setText(ContentFormatter.getInstance().format(shortAnswerModel.getKnowledgeName()));
            chooseRecycler.setVisibility(View.GONE);
            analysisPanel.setVisibility(View.VISIBLE);
        }



    }

    //新建fragment
    public static MaterialFragment newInstance(AbstractQuestion model,boolean isChecked,
                                               List<AbstractQuestion> questionModels,String type,boolean isAnswer,int totalCount,String questionType) {
        // The question, its list, the flags and the strings go into the arguments bundle, which
        // onCreate reads back.
        MaterialFragment fragment = new MaterialFragment();
        Bundle args = new Bundle();
        args.putParcelable(QUESTION_KEY, model);
        // putParcelableArrayList needs an ArrayList, so a List of any other kind is copied into
        // one first.
        args.putParcelableArrayList("questions", new ArrayList<AbstractQuestion>(questionModels));
        args.putString("type",type);
        args.putBoolean("isAnswer",isAnswer);
        args.putBoolean("isChecked",isChecked);
        args.putInt("totalCount",totalCount);
        // The key is spelled "qustionType" here and in onCreate; both places must keep the same
        // spelling.
        args.putString("qustionType",questionType);
        fragment.setArguments(args);
        return fragment;
    }

    //上报答题结果
    private void reportCompositeAnswer(final int relateId ,final int questionId,final String questionType){
        // GET request with no body whose URL carries every value. For example, relateId 12 and
        // questionId 34 give REPORT_ANSWER + "12&questionSimpleId=34&questionType=composite". A
        // null response is dropped, and only a successful Common shows the toast.
        new BaseHttpListRequest("get") {
            @Override
            protected void onResponse(String responseStr) {
                if(responseStr == null){
                    return;
                }
                Common common = JSON.parseObject(responseStr,Common.class);
                if(common.isSuccess()) {
                    ToastUtils.showSuccess(context,"回答正确");
                }
            }

            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.REPORT_ANSWER+relateId+"&questionSimpleId=" + questionId
                        + "&questionType="+questionType;
            }
        }.execute(context);
    }


    /**
     * The thread policy logs disk reads, disk writes and network use on the calling thread. The VM
     * policy logs leaked SQLite objects and then ends the process through penaltyDeath.
     * onCreateView calls this every time a page view is built.
     */
    public static void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.
                ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyLog().penaltyDeath().build());
    }

    //保存笔记
    private void saveNote(final String note) {
        // Posts an AddNoteBean as JSON, holding questionId (see the field above) and the note. The
        // UI and the cached question are updated only when the response's "code" is 0; any other
        // code is shown in a warning toast.
        final AddNoteBean bean = new AddNoteBean();
        bean.setQuestionId(questionId);
        bean.setNote(note);
        new BaseHttpRequest("post") {
            @Override
            protected String getBody() {
                return JSON.toJSONString(bean);
            }
            @Override
            protected void onResponse(String responseStr) {
                if (TextUtils.isEmpty(responseStr)) {
                    ToastUtils.showWarning(context, "请重试");
                    return;
                }
                JSONObject contentObject = JSON.parseObject(responseStr);
                int code = (int) contentObject.get("code");
                if (code == 0) {
                    addNoteText.setText("编辑笔记");
                    // The type of questions[questionIndex] decides whether the cached single or
                    // multiple question object receives the note. Other types keep no local copy.
                    if (questions.get(questionIndex).getType().equals("single")){
                        singleQuestion.setNote(note);
                    }else if (questions.get(questionIndex).getType().equals("multiple")){
                        multipleQuestion.setNote(note);
                    }
                    noteText.setVisibility(View.VISIBLE);
                    deleteNoteText.setVisibility(View.VISIBLE);
                    noteText.setText(note);
                    notePopup.dismiss();
                    ToastUtils.showWarning(context, "已保存笔记");
                } else {
                    ToastUtils.showWarning(context, "笔记保存失败-" + code);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.ADD_NOTE;
            }
        }.execute(context);
    }

    /**
     * Finds every view and sets up the analysis toggle, the note UI, the flexible panel height and
     * the stored text size. bindQuestion writes into these fields, so this must run first.
     */
    private void initView(final View root) {
        chooseRecycler = root.findViewById(R.id.chooseItemRecyclerView);
        statisticsLayout = root.findViewById(R.id.choice_statistics);
        stemWebView = root.findViewById(R.id.web_stem);
        stemSettings = stemWebView.getSettings();
        materialWebView = root.findViewById(R.id.web_material);
        materialSettings = materialWebView.getSettings();
        parseWebView = root.findViewById(R.id.web_parsing);
        parseSettings = parseWebView.getSettings();
        msgText = root.findViewById(R.id.tv_msg);
        typeText = root.findViewById(R.id.tv_type);
        lookText = root.findViewById(R.id.tv_look);

        // The listener reads conditionText and analysisLayout only when clicked, so it can be
        // attached before those fields are found below. analysisExpanded starts false, so the
        // first click opens the analysis.
        lookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收起和不收起要修改值
                if (!analysisExpanded) {
                    analysisLayout.setVisibility(View.VISIBLE);
                    conditionText.setVisibility(View.VISIBLE);
                    lookText.setText("收起解析");
                    analysisExpanded = true;
                } else {
                    analysisLayout.setVisibility(View.GONE);
                    conditionText.setVisibility(View.GONE);
                    lookText.setText("查看解析");
                    analysisExpanded = false;
                }
            }
        });

        conditionText = root.findViewById(R.id.condition);
        analyzeIcon = root.findViewById(R.id.iv_analyze);

        analyzeSource = root.findViewById(R.id.analyze_laiyuan);
        sourceText = root.findViewById(R.id.tv_source);

        analyzeKnowledge = root.findViewById(R.id.analyze_kaodian);
        knowledgeText = root.findViewById(R.id.tv_centre);

        analyzeStatistics = root.findViewById(R.id.analyze_tongji);
        personStatText = root.findViewById(R.id.tv_person_statistics);
        allStatText = root.findViewById(R.id.tv_all_statistics);
        fallibleText = root.findViewById(R.id.tv_fallible);


        //整体的解析布局
        analysisLayout = root.findViewById(R.id.all_analysia);

        chooseScroll = root.findViewById(R.id.choose_scroll);
        analysisPanel = root.findViewById(R.id.rela_jiexi);

        //添加笔记
        RelativeLayout noteLayout = root.findViewById(R.id.relative_note);
        addNoteText = root.findViewById(R.id.tv_add_note);
        noteText = root.findViewById(R.id.tv_note);
        deleteNoteText = root.findViewById(R.id.tv_delete);
        String note = "";

        // The note UI appears only in answered, wrong-question, favourite or show-answer modes.
        // bindQuestion has not run yet, so the single or multiple question is cast here to read
        // its note.
        if (isAnswer || showAnswer || favorite || isChecked) {
            noteLayout.setVisibility(View.VISIBLE);
            if (questions.get(questionIndex).getType().equals("single")){
                singleQuestion = ((SingleQuestion) questions.get(questionIndex));
                note = singleQuestion.getNote();
            }else if (questions.get(questionIndex).getType().equals("multiple")){
                multipleQuestion = ((AbstractSingleMultipleQuestion) questions.get(questionIndex));
                note = multipleQuestion.getNote();
            }
            if (type.equals("material")){
                questionId = questions.get(questionIndex).getQuestionId();
            }
        }

        // TextUtils.isEmpty treats a null note like an empty one, so both show "添加笔记" with the
        // note and delete views hidden.
        if (!TextUtils.isEmpty(note)) {
            addNoteText.setText("编辑笔记");
            noteText.setVisibility(View.VISIBLE);
            deleteNoteText.setVisibility(View.VISIBLE);
            noteText.setText(note);
        } else {
            addNoteText.setText("添加笔记");
            noteText.setVisibility(View.GONE);
            deleteNoteText.setVisibility(View.GONE);
        }
        // Each click builds a full-screen focusable popup, prefilled with the current note of the
        // cached question, and asks for the keyboard.
        addNoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                View popupView = View.inflate(context, R.layout.note_popup_layout, null);
                ImageView close = popupView.findViewById(R.id.iv_close);
                TextView save = popupView.findViewById(R.id.tv_save);
                final EditText editNote = popupView.findViewById(R.id.edit_note);
                RelativeLayout rlNote = popupView.findViewById(R.id.rl_note);
                String note = "";
                if (questions.get(questionIndex).getType().equals("single")){
                    note = singleQuestion.getNote();
                }else if (questions.get(questionIndex).getType().equals("multiple")){
                    note = multipleQuestion.getNote();
                }
                if(!TextUtils.isEmpty(note)){
                    editNote.setText(note);
                }
                notePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                notePopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                notePopup.setAnimationStyle(R.style.pop_style_anim);
                notePopup.setFocusable(true);
                notePopup.setOutsideTouchable(false);
                showKeyboard(editNote);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only exactly empty text is rejected; text made only of spaces is saved.
                        if (editNote.getText().toString().equals("")) {
                            ToastUtils.showWarning(context, "请先添加内容！");
                        } else {
                            // The keyboard hides at once, while the popup stays until saveNote
                            // gets code 0.
                            saveNote(editNote.getText().toString());
                            hideKeyboard();
                        }
                    }
                });

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notePopup.dismiss();
                        hideKeyboard();
                    }
                });
                View parent = LayoutInflater.
                        from(context).inflate(R.layout.activity_new_topic, null);
                notePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        });

        deleteNoteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormRequest delete = new FormRequest() {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("questionId", "" + questionId);
                        return params;
                    }

                    @Override
                    protected Context getContext() {
                        return context;
                    }

                    // Any non-empty response shows its "msg" and clears the local note. Unlike
                    // saveNote, no code is checked.
                    @Override
                    protected void onResponse(String responseStr) {
                        if (TextUtils.isEmpty(responseStr)) {
                            ToastUtils.showWarning(context, "请重试");
                            return;
                        }
                        JSONObject contentObject = JSON.parseObject(responseStr);
                        String msg = (String) contentObject.get("msg");
                        ToastUtils.showSuccess(context, msg);
                        if (questions.get(questionIndex).getType().equals("single")){
                            singleQuestion.setNote("");
                        }else if (questions.get(questionIndex).getType().equals("multiple")){
                            multipleQuestion.setNote("");
                        }
                        addNoteText.setText("添加笔记");
                        noteText.setVisibility(View.GONE);
                        deleteNoteText.setVisibility(View.GONE);
                    }

                    @Override
                    public String getUrl() {
                        return ApiUrls.DELETE_NOTE;
                    }
                };
            }
        });
        //筛选
        materialLayout = root.findViewById(R.id.rela_meterial);
        flexibleView = root.findViewById(R.id.flexible);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        //得到屏幕的高宽
        int displayHeight = display.getHeight();
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) flexibleView.getLayoutParams();
        // For example, a display 1920 pixels high gives the panel a height of 640.
        param.height = displayHeight / 3;
        flexibleView.setLayoutParams(param);
        //slideBar
        slideBar = root.findViewById(R.id.slide_bar);
        topText = root.findViewById(R.id.tv_top);
        TextView popText = root.findViewById(R.id.pop_tv);
        slideBar.setPopTextView(popText);

        fragments.clear();

        layoutManager = new LinearLayoutManager(getActivity());
        // SpUtils returns an Object, which is cast to int; 16 is used when nothing is stored under
        // "TiKuFragment".
        textSize = (int) SpUtils.get(MyApplication.getAppContext(), "TiKuFragment", 16);

        msgText.setTextSize(textSize);
        allStatText.setTextSize(textSize);
        personStatText.setTextSize(textSize);
        knowledgeText.setTextSize(textSize);
        sourceText.setTextSize(textSize);
        fallibleText.setTextSize(textSize);
        topText.setTextSize(textSize);

        // 14, 16 and 18 map to zooms of 90, 105 and 120 percent. Any other stored size leaves the
        // WebViews at their default zoom.
        switch (textSize){
            case 14:
                materialSettings.setTextZoom(90);
                stemSettings.setTextZoom(90);
                parseSettings.setTextZoom(90);
                break;
            case 16:
                materialSettings.setTextZoom(105);
                stemSettings.setTextZoom(105);
                parseSettings.setTextZoom(105);
                break;
            case 18:
                materialSettings.setTextZoom(120);
                stemSettings.setTextZoom(120);
                parseSettings.setTextZoom(120);
                break;
        }

        chooseRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        chooseRecycler.setNestedScrollingEnabled(false);
        chooseRecycler.setVisibility(View.VISIBLE);


        // Resets the app-wide static position each time a page view is built; setCurrentPosition
        // is the only other writer here.
        MyApplication.currentPosition = -1;

        slideBar.setVisibility(View.VISIBLE);
        topText.setVisibility(View.VISIBLE);
        // Material pages hide the slide bar and its top text; every other type shows them.
        if ("material".equals(type)) {
            slideBar.setVisibility(View.GONE);
            topText.setVisibility(View.GONE);
        }
    }

    //popupWindow使用

    protected void hideKeyboard() {
        // Uses the activity's decor view for the window token. peekDecorView returns null when no
        // decor exists yet, and then nothing is hidden.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //订阅夜间模式的修改
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void ChangeDark(DarkModeEvent event) {
        if (!viewCreated) return; // before the view, onCreateView reads the stored mode
        // The flexible panel is updated before the branch, so it changes in both modes.
        flexibleView.setLinearLayoutBack(event.isDark);

        if (event.isDark) {//true
            applyDarkTheme();
            // Essay and short-answer pages build no option adapter, so the adapter is only
            // updated where one exists.
            if(optionAdapter != null)
                optionAdapter.setDarkMode(event.isDark);
        } else {
            applyLightTheme();
            if(optionAdapter != null)
                optionAdapter.setDarkMode(event.isDark);
        }
    }

    /**
     * Also chosen in onCreateView from the stored "isDark" flag, because the sticky event that
     * arrives during onCreate finds no view.
     */
    public void applyLightTheme() {
        materialLayout.setBackgroundResource(R.color.colorWhite);
        flexibleView.setBackgroundResource(R.color.colorWhite);
        analysisLayout.setBackgroundResource(R.color.colorWhite);
        analysisPanel.setBackgroundResource(R.color.colorTextChecked);
    }

    public void applyDarkTheme() {
        materialLayout.setBackgroundResource(R.color.colorDark);
        flexibleView.setBackgroundResource(R.color.colorDark);
        analysisLayout.setBackgroundResource(R.color.colorDark);
        analysisPanel.setBackgroundResource(R.color.colorDark_back);
    }

    /**
     * Writes the static MyApplication.currentPosition, which every page shares, not a per-fragment
     * value.
     */
    public void setCurrentPosition(int position) {
        MyApplication.currentPosition = position;
    }

    public void setQuestionModels(List<?> questionModels) {
        this.questionModels = questionModels;
    }

    public void setWrong(boolean wrong) {
        isWrong = wrong;
    }

    /**
     * Sets the material sub-question's state directly, with no arguments Bundle, so onCreate
     * leaves these fields as they are.
     */
    public MaterialFragment(Context context, int questionIndex,
                            MaterialQuestion materialQuestion, boolean isChecked, List<AbstractQuestion> questions,
                            String type, boolean isAnswer,String questionType,boolean favorite) {
        this.isChecked = isChecked;
        this.context = context;
        this.questionIndex = questionIndex;
        this.questions = questions;
        this.type = type;
        this.materialQuestion = materialQuestion;
        this.isAnswer = isAnswer;
        this.questionType=questionType;
        this.favorite = favorite;
    }

    /**
     * Essay pages get no materialQuestion, and isChecked keeps its false default.
     */
    public MaterialFragment(Context context, int questionIndex, EssayQuestion essayQuestion,List<AbstractQuestion> questions,
                            String type, boolean isAnswer,String questionType,boolean favorite) {
        this.context = context;
        this.essayQuestion = essayQuestion;
        this.questionIndex = questionIndex;
        this.type = type;
        this.questions = questions;
        this.isAnswer = isAnswer;
        this.questionType=questionType;
        this.favorite = favorite;
    }



    /**
     * SHOW_IMPLICIT asks for the keyboard as a request that was not made explicitly by the user;
     * the EditText is focused first so the request has a target.
     */
    public void showKeyboard(final EditText editText) {
        // 显示键盘
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText,
                InputMethodManager.SHOW_IMPLICIT);
    }



    /**
     * The order matters: showAnswer must be read before initView decides on the note UI, and
     * initView must find the views before bindQuestion fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.frag_read, container, false);
        enableStrictMode();

        // showAnswer comes from the NewTopicActivity instance that AppManager tracks.
        NewTopicActivity newTopicActivity = (NewTopicActivity)AppManager.getInstance().getActivity(NewTopicActivity.class);
        showAnswer = newTopicActivity.isWrongMode;


        initView(root);
        bindQuestion();

        //夜间模式
        boolean isDark = (boolean) SpUtils.get(context, "isDark", false);
        // Applies the stored mode here, because the sticky DarkModeEvent delivered at registration
        // was ignored while viewCreated was false.
        if (isDark) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Fragments built with a context constructor have no arguments, so their fields keep the
        // constructor values.
        if (arguments != null) {
            context = getActivity();
            question = arguments.getParcelable(QUESTION_KEY);
            // Only a MaterialQuestion is kept as the parent material; any other question type
            // leaves materialQuestion null.
            if (question instanceof MaterialQuestion)
                materialQuestion = (MaterialQuestion) question;
            questions = arguments.getParcelableArrayList("questions");
            type = arguments.getString("type");
            isAnswer = arguments.getBoolean("isAnswer");
            isChecked = arguments.getBoolean("isChecked");
            questionType = arguments.getString("qustionType");
        }
        // EventBus refuses to register the same subscriber twice, so the check keeps a repeated
        // onCreate from failing. Sticky events are delivered right away here, before the view
        // exists.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy, not onDestroyView, so events can still arrive between those
        // two calls.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated is never reset, so it stays true for the rest of the fragment's life.
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page becomes visible, the stored size is read again and applied to msgText and
        // the WebView zooms. This catches a change made while the page was off-screen and not yet
        // restyled.
        if (isVisibleToUser && viewCreated){
            int size = (int) SpUtils.get(context, "TiKuFragment", 16);
            if (msgText!=null){
                msgText.setTextSize(size);
            }

            switch (size){
                case 14:
                    materialSettings.setTextZoom(90);
                    stemSettings.setTextZoom(90);
                    parseSettings.setTextZoom(90);
                    break;
                case 16:
                    materialSettings.setTextZoom(105);
                    stemSettings.setTextZoom(105);
                    parseSettings.setTextZoom(105);
                    break;
                case 18:
                    materialSettings.setTextZoom(120);
                    stemSettings.setTextZoom(120);
                    parseSettings.setTextZoom(120);
                    break;
            }
        }
    }

    //字体大小的修改
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(TextSizeEvent event) {
        // Only 14, 16 and 18 are handled; any other size changes nothing and is not stored. Each
        // page that receives the event applies the size to its views and adapter, then stores it
        // under "TiKuFragment" with remove followed by put.
        if (!viewCreated) return;
        if (event.getSize() == 14) {
            materialSettings.setTextZoom(90);
            stemSettings.setTextZoom(90);
            parseSettings.setTextZoom(90);
            allStatText.setTextSize(event.getSize());
            personStatText.setTextSize(event.getSize());
            knowledgeText.setTextSize(event.getSize());
            sourceText.setTextSize(event.getSize());
            fallibleText.setTextSize(event.getSize());
            topText.setTextSize(event.getSize());
            msgText.setTextSize(event.getSize());
            if (optionAdapter != null)
                optionAdapter.setTextSize(event.getSize());
            SpUtils.remove(context, "TiKuFragment");
            SpUtils.put(context, "TiKuFragment", event.getSize());
        } else if (event.getSize() == 16) {
            materialSettings.setTextZoom(105);
            stemSettings.setTextZoom(105);
            parseSettings.setTextZoom(105);
            allStatText.setTextSize(event.getSize());
            personStatText.setTextSize(event.getSize());
            knowledgeText.setTextSize(event.getSize());
            sourceText.setTextSize(event.getSize());
            msgText.setTextSize(event.getSize());
            fallibleText.setTextSize(event.getSize());
            topText.setTextSize(event.getSize());
            if (optionAdapter != null)
                optionAdapter.setTextSize(event.getSize());
            SpUtils.remove(context, "TiKuFragment");
            SpUtils.put(context, "TiKuFragment", event.getSize());
        } else if (event.getSize() == 18) {
            materialSettings.setTextZoom(120);
            stemSettings.setTextZoom(120);
            parseSettings.setTextZoom(120);
            allStatText.setTextSize(event.getSize());
            personStatText.setTextSize(event.getSize());
            knowledgeText.setTextSize(event.getSize());
            sourceText.setTextSize(event.getSize());
            fallibleText.setTextSize(event.getSize());
            msgText.setTextSize(event.getSize());
            topText.setTextSize(event.getSize());
            if (optionAdapter != null)
                optionAdapter.setTextSize(event.getSize());
            SpUtils.remove(context, "TiKuFragment");
            SpUtils.put(context, "TiKuFragment", event.getSize());
        }
    }


}
