/*
 * Shows one practice question (single choice, multiple choice or short answer) as a page of the
 * topic pager: stem and explanation HTML in two web views, options in a RecyclerView, statistics,
 * and a note bar. A constructor supplies the question model and mode flags; onCreateView builds
 * the option adapter and calls initView, which wires the note bar, applies the stored text size
 * and theme, then has setupQuestion fill in content and tap handling for the type. Text size and
 * dark mode also arrive as sticky EventBus events, registered in onCreate and ignored until
 * onViewCreated sets viewCreated. Single-choice taps record the answer and, unless in error mode,
 * move the pager on or submit on the last page; multiple-choice taps only toggle and record. Notes
 * are saved over HTTP and mirrored into the local model.
 */
package com.example.zonghenggongkao.View.activity.newTopic.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.Bean.AddNoteBean;
import com.example.zonghenggongkao.Bean.Common;
import com.example.zonghenggongkao.Bean.question.AbstractSimpleQuestion;
import com.example.zonghenggongkao.Bean.question.AbstractSingleMultipleQuestion;
import com.example.zonghenggongkao.Bean.question.MultipleQuestion;
import com.example.zonghenggongkao.Bean.question.QuestionOption;
import com.example.zonghenggongkao.Bean.question.ShortAnswerQuestion;
import com.example.zonghenggongkao.Bean.question.SingleQuestion;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.HtmlLabelUtil;
import com.example.zonghenggongkao.Utils.LogUtils;
import com.example.zonghenggongkao.Utils.SpUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.View.activity.newTopic.ContentFormatter;
import com.example.zonghenggongkao.View.activity.newTopic.DarkModeEvent;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;
import com.example.zonghenggongkao.View.activity.newTopic.TextSizeEvent;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.NewOptionAdapter;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;
import com.example.zonghenggongkao.network.request.FormRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Question state reaches the fragment through constructor fields rather than an arguments Bundle,
 * which is what this lint suppression allows.
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends Fragment {
    /**
     * Shared view of a single or multiple question, used only to work out the right option keys in
     * setupQuestion; the short-answer constructor leaves it null.
     */
    private AbstractSingleMultipleQuestion question;
    /**
     * Type string from the model ("single", "multiple" or "shortAnswer"); it picks the branch in
     * setupQuestion, the note fields and the adapter's layout.
     */
    private String questionType;
    private WebView stemWebView,parsingWebView;
    private WebSettings stemWebSettings,parsingWebSettings;
    private RecyclerView optionList;
    private TextView typeView,lookView,conditionView,sourceView,centreView,personStatisticsView,allStatisticsView,fallibleView,deleteNoteView;
    private NewOptionAdapter optionAdapter;
    private MultipleQuestion multipleQuestion;
    private SingleQuestion singleQuestion;
    private ShortAnswerQuestion shortAnswerQuestion;
    private LinearLayout statisticsLayout,analysisLayout,fillLayout,stemLayout;
    private Button answerButton;
    private RelativeLayout  parsingLayout,noteLayout;
    private TextView addNoteView, noteView;
    private Context context;
    private int  textSize,screenWidth;
    /**
     * checked, answered, error and favorite are fixed at construction and pick which analysis,
     * note and tap behaviour apply; viewCreated guards the event handlers; analysisExpanded tracks
     * the lookView toggle; isWrong is set only through setWrong.
     */
    private boolean analysisExpanded = false,viewCreated,checked,answered,error,favorite,isWrong;
    /**
     * relateId and type are filled from the model in setupQuestion, for each of the three question
     * types.
     */
    public Integer relateId;
    public String type;
    private PopupWindow notePopup;
    /**
     * Id the note requests use; set only in initView, when the note bar is shown for a single or
     * multiple question.
     */
    private Integer questionId;
    private int                 index;

    /**
     * Multiple-choice page: the model is stored both as multipleQuestion and as the shared
     * question, so setupQuestion can read the right keys from it.
     */
    public QuestionFragment(Context context, int position, MultipleQuestion model, boolean isChecked,  boolean isAnswer,  boolean isError,  boolean isFavorite) {
        this.context = context;
        this.multipleQuestion = model;
        this.questionType = model.getType();
        this.index = position;
        this.question = model;
        this.checked = isChecked;
        this.answered = isAnswer;
        this.error = isError;
        this.favorite = isFavorite;
    }

    /**
     * Single-choice page, stored the same way as the multiple-choice constructor but under
     * singleQuestion.
     */
    public QuestionFragment(Context context, int position, SingleQuestion model, boolean isChecked,boolean isAnswer, boolean isError, boolean isFavorite) {
        this.context = context;
        this.singleQuestion = model;
        this.questionType = model.getType();
        this.index = position;
        this.question = model;
        this.checked = isChecked;
        this.answered = isAnswer;
        this.error = isError;
        this.favorite = isFavorite;
    }
    /**
     * Short-answer page: only the error flag is taken, so checked, answered and favorite stay
     * false and question stays null, which leaves the right-answer text empty.
     */
    public QuestionFragment(Context context, int position,  ShortAnswerQuestion model, boolean isError) {
        this.context = context;
        this.shortAnswerQuestion = model;
        this.questionType = model.getType();
        this.index = position;
        this.error = isError;
    }


    public QuestionFragment(Context context) {
        this.context = context;
    }

    public QuestionFragment() {
    }

    /**
     * Registering here, before the view exists, means sticky TextSizeEvent and DarkModeEvent posts
     * are delivered at once; both handlers return early until viewCreated is true.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second onCreate on the same instance from registering
        // twice.
        if (EventBus.getDefault().isRegistered(this)) {
        } else {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters so the event bus stops calling handlers on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the StrictMode policies every time a page view is built.
        enableStrictMode();
        View view = inflater.inflate(com.example.zonghenggongkao.R.layout.single_fragment, container, false);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The adapter must exist before initView, because setupQuestion inside it hands options
        // and listeners to the adapter.
        optionAdapter = new NewOptionAdapter(context, this.questionType);
        screenWidth = dm.widthPixels;
        initView(view);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }
    /**
     * Runs when the pager shows or hides this page; on show, it reapplies the stored text size to
     * the type label and options, since another page may have changed it. Short-answer pages are
     * skipped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated && !questionType.equals("shortAnswer")) {
                // Defaults to 16 when nothing is stored, the same default applyStoredSettings
                // uses.
                int textSize = (int) SpUtils.get(context, "TiKuFragment", 16);
                typeView.setTextSize(textSize);
                optionAdapter.setTextSize(textSize);
        }
    }

    /**
     * Posts the note for questionId. Only on code 0 are the local question model and the note bar
     * updated and the popup closed. Any other code keeps the popup open and shows the code in the
     * message; a request that gets no reply keeps it open and asks to retry.
     */
    private void saveNote(final String note) {
        // The request body is this bean serialised to JSON, holding questionId and the note text.
        final AddNoteBean addNoteBean = new AddNoteBean();
        addNoteBean.setQuestionId(this.questionId);
        addNoteBean.setNote(note);
        new BaseHttpRequest("post"){

            @Override
            protected String getBody() {
                return JSON.toJSONString(addNoteBean);
            }

            @Override
            protected void handleResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    ToastUtils.show(QuestionFragment.this.context, "请重试");
                    return;
                }
                // The reply's "code" field is read as an int; 0 means saved.
                JSONObject responseObject = JSON.parseObject(response);
                int code = (int) responseObject.get("code");
                if (code == 0) {
                    addNoteView.setText("编辑笔记");
                    // Updating the local model matters because the note popup prefills from the
                    // model, so reopening it shows the saved text without a reload.
                    if (questionType.equals("single")) {
                        singleQuestion.setNote(note);
                    } else if (questionType.equals("multiple")){
                        multipleQuestion.setNote(note);
                    }
                    noteView.setVisibility(View.VISIBLE);
                    deleteNoteView.setVisibility(View.VISIBLE);
                    noteView.setText(note);
                    notePopup.dismiss();
                    ToastUtils.show(QuestionFragment.this.context, "已保存笔记");
                } else {
                    ToastUtils.show(QuestionFragment.this.context, "笔记保存失败-" + code);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.ADD_NOTE;
            }
        }.request(context);
    }
    /**
     * Sticky, so the last posted size also reaches pages created afterwards; it runs on the main
     * thread because it touches views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void update(TextSizeEvent event) {
        if (!viewCreated) return; // before the view, applyStoredSettings reads the stored size
        // Only 14, 16 and 18 are handled, mapped to web text zoom 90, 105 and 120 percent; any
        // other size changes nothing and is not stored. The size is also written under
        // "TiKuFragment", which applyStoredSettings and setUserVisibleHint read back.
        if (event.getSize() == 14) {
            typeView.setTextSize(event.getSize());
            stemWebSettings.setTextZoom(90);
            parsingWebSettings.setTextZoom(90);
            sourceView.setTextSize(event.getSize());
            centreView.setTextSize(event.getSize());
            personStatisticsView.setTextSize(event.getSize());
            allStatisticsView.setTextSize(event.getSize());
            fallibleView.setTextSize(event.getSize());
            optionAdapter.setTextSize(event.getSize());
            SpUtils.remove(context,"TiKuFragment");
            SpUtils.put(context, "TiKuFragment", event.getSize());
        } else if (event.getSize() == 16) {
            stemWebSettings.setTextZoom(105);
            parsingWebSettings.setTextZoom(105);
            typeView.setTextSize(event.getSize());
            sourceView.setTextSize(event.getSize());
            centreView.setTextSize(event.getSize());
            personStatisticsView.setTextSize(event.getSize());
            allStatisticsView.setTextSize(event.getSize());
            fallibleView.setTextSize(event.getSize());
            optionAdapter.setTextSize(event.getSize());
            SpUtils.remove(context,"TiKuFragment");
            SpUtils.put(context, "TiKuFragment", event.getSize());
        } else if (event.getSize() == 18) {
            typeView.setTextSize(event.getSize());
            stemWebSettings.setTextZoom(120);
            parsingWebSettings.setTextZoom(120);
            sourceView.setTextSize(event.getSize());
            centreView.setTextSize(event.getSize());
            personStatisticsView.setTextSize(event.getSize());
            allStatisticsView.setTextSize(event.getSize());
            fallibleView.setTextSize(event.getSize());
            optionAdapter.setTextSize(event.getSize());
            SpUtils.remove(context,"TiKuFragment");
            SpUtils.put(context, "TiKuFragment", event.getSize());
        }
    }
    /**
     * Thread policy applies to the calling main thread and only logs disk reads, disk writes and
     * network use there. VM policy applies process-wide; a leaked SQLite object is logged and then
     * ends the process because of penaltyDeath.
     */
    public static void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
    }
    /**
     * Reveals the explanation panel collapsed behind the lookView toggle; used for checked pages
     * and all short-answer pages.
     */
    private void showAnalysis() {
        parsingLayout.setVisibility(View.VISIBLE);
        lookView.setVisibility(View.VISIBLE);
        analysisLayout.setVisibility(View.GONE);



        lookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips analysisExpanded, showing or hiding both the analysis block and
                // the right-answer line and swapping the label between "收起解析" and "查看解析".
                if (!analysisExpanded) {
                    analysisLayout.setVisibility(View.VISIBLE);
                    conditionView.setVisibility(View.VISIBLE);
                    lookView.setText("收起解析");
                    analysisExpanded = true;
                } else {
                    analysisLayout.setVisibility(View.GONE);
                    conditionView.setVisibility(View.GONE);
                    lookView.setText("查看解析");
                    analysisExpanded = false;
                }
            }
        });
    }

    /**
     * Finds every view, sets up the note bar, then applies stored settings before setupQuestion;
     * the order matters because setupQuestion overwrites some of the visibility set here.
     */
    private void initView(View v) {

        stemWebView = v.findViewById(com.example.zonghenggongkao.R.id.web_stem);
        parsingWebView = v.findViewById(com.example.zonghenggongkao.R.id.web_parsing);
        stemWebSettings = stemWebView.getSettings();
        parsingWebSettings = parsingWebView.getSettings();
        statisticsLayout = v.findViewById(com.example.zonghenggongkao.R.id.choice_statistics);
        analysisLayout = v.findViewById(com.example.zonghenggongkao.R.id.all_analysia);
        optionList = v.findViewById(com.example.zonghenggongkao.R.id.rv_option);
        typeView = v.findViewById(com.example.zonghenggongkao.R.id.tv_type);
        lookView = v.findViewById(com.example.zonghenggongkao.R.id.tv_look);
        conditionView = v.findViewById(com.example.zonghenggongkao.R.id.condition);
        sourceView=v.findViewById(com.example.zonghenggongkao.R.id.tv_source);
        centreView=v.findViewById(com.example.zonghenggongkao.R.id.tv_centre);
        personStatisticsView=v.findViewById(com.example.zonghenggongkao.R.id.tv_person_statistics);
        allStatisticsView=v.findViewById(com.example.zonghenggongkao.R.id.tv_all_statistics);
        fallibleView=v.findViewById(com.example.zonghenggongkao.R.id.tv_fallible);
        fillLayout = v.findViewById(com.example.zonghenggongkao.R.id.linear_fill);
        stemLayout = v.findViewById(com.example.zonghenggongkao.R.id.linear_stem);
        answerButton = v.findViewById(com.example.zonghenggongkao.R.id.btn_answer);
        parsingLayout = v.findViewById(com.example.zonghenggongkao.R.id.rela_jiexi);
        noteLayout = v.findViewById(com.example.zonghenggongkao.R.id.relative_note);
        addNoteView = v.findViewById(com.example.zonghenggongkao.R.id.tv_add_note);
        noteView = v.findViewById(com.example.zonghenggongkao.R.id.tv_note);
        deleteNoteView = v.findViewById(com.example.zonghenggongkao.R.id.tv_delete);

//        底部笔记栏的显示逻辑
        String note = "";
        // The note bar shows only in a review mode (answered, error, favorite or checked); for
        // short answers the note stays empty and questionId stays null.
        if (answered || error || favorite || checked) {
            noteLayout.setVisibility(View.VISIBLE);
            if (questionType.equals("single")) {
                note = singleQuestion.getNote();
                this.questionId = singleQuestion.getQuestionId();
            } else if (questionType.equals("multiple")) {
                note = multipleQuestion.getNote();
                this.questionId = multipleQuestion.getQuestionId();
            }
        }
        // A stored note switches the bar to edit mode with the text and a delete link; otherwise
        // it offers "添加笔记" and hides both.
        if (!TextUtils.isEmpty(note)) {
            addNoteView.setText("编辑笔记");
            noteView.setVisibility(View.VISIBLE);
            deleteNoteView.setVisibility(View.VISIBLE);
            noteView.setText(note);
        } else {
            addNoteView.setText("添加笔记");
            noteView.setVisibility(View.GONE);
            deleteNoteView.setVisibility(View.GONE);
        }

        addNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getWindowManager().getDefaultDisplay().getSize(new Point());
                View popupView = View.inflate(context, R.layout.note_popup_layout, null);
                ImageView iv_close = popupView.findViewById(R.id.iv_close);
                TextView tv_save = popupView.findViewById(R.id.tv_save);
                EditText edit_note = popupView.findViewById(R.id.edit_note);
                RelativeLayout rl_note = popupView.findViewById(R.id.rl_note);

                // Reads the note from the model at tap time, not from initView, so a note saved or
                // deleted since then is what the popup shows.
                String note_string="";
                if(questionType.equals("single")){
                    note_string = singleQuestion.getNote();
                }else if(questionType.equals("multiple")){
                    note_string = multipleQuestion.getNote();
                }
                if (!TextUtils.isEmpty(note_string)) {
                    edit_note.setText(note_string);
                }
                // Full-screen popup; focusable so its EditText can take typing, and outside
                // touches do not close it, leaving only the close icon or a successful save.
                notePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                notePopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                notePopup.setAnimationStyle(R.style.pop_style_anim);
                notePopup.setFocusable(true);
                notePopup.setOutsideTouchable(false);
                showKeyboard(edit_note);
                tv_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty note is refused with a toast; whitespace-only text passes
                        // through to saveNote.
                        if (edit_note.getText().toString().equals("")) {
                            ToastUtils.show(context, "请先添加内容！");
                        } else {
                            // The keyboard is hidden right away; the popup itself stays open until
                            // saveNote gets code 0.
                            saveNote(edit_note.getText().toString());
                            hideKeyboard();
                        }
                    }
                });
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notePopup.dismiss();
                        hideKeyboard();
                    }
                });
                View parentView = LayoutInflater.from(context).inflate(R.layout.activity_new_topic, null);
                notePopup.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            }
        });
        deleteNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Form request carrying questionId as its only parameter, using this fragment's
                // context and the delete-note URL.
                new FormRequest(){

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("questionId", "" + String.valueOf(questionId));
                        return params;
                    }

                    @Override
                    protected Context getContext() {
                        return QuestionFragment.this.context;
                    }

                    @Override
                    protected void onResult(String response) {
                        // An empty reply asks for a retry and leaves the note in place.
                        LogUtils.log("DeleteNote", response + "---");
                        if (TextUtils.isEmpty(response)) {
                            ToastUtils.show(QuestionFragment.this.context, "请重试");
                            return;
                        }
                        // Any non-empty reply shows its "msg" text and then clears the local note
                        // and the bar, whatever else the reply holds.
                        JSONObject jsonObject = JSON.parseObject(response);
                        String msg = (String) jsonObject.get("msg");
                        ToastUtils.show(QuestionFragment.this.context, msg);
                        if (questionType.equals("single")) {
                            singleQuestion.setNote("");
                        } else if (questionType.equals("multiple")){
                            multipleQuestion.setNote("");
                        }
                        addNoteView.setText("添加笔记");
                        noteView.setVisibility(View.GONE);
                        deleteNoteView.setVisibility(View.GONE);
                    }

                    @Override
                    public String getUrl() {
                        return ApiUrls.DELETE_NOTE;
                    }
                };
            }
        });

        applyStoredSettings();
        setupQuestion();
    }

    /*
    设置选择题布局及样式
     */
    private void setupQuestion() {
        // Vertical scrolling is turned off in the layout manager, and nested scrolling below, so
        // the option list does not scroll on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        optionList.setLayoutManager(layoutManager);
        optionList.setNestedScrollingEnabled(false);

        // Starts with the explanation hidden; the type branches below reveal it according to the
        // mode flags.
        lookView.setVisibility(View.GONE);
        parsingLayout.setVisibility(View.GONE);
        optionAdapter.setShowAnswer(answered);

        // Joins the keys of every option flagged right, in option order; for example, options A,
        // B, C, D with B and D right give "BD". Stays empty when question is null.
        StringBuilder right = new StringBuilder();
        if (question!=null){
            for(int i=0;i<question.getQuestionOptionModels().size();i++){
                if(question.getQuestionOptionModels().get(i).getRight()){
                    right.append(question.getQuestionOptionModels().get(i).getKey());
                }
            }
        }

        AbstractSimpleQuestion simpleQuestion = null;
        if (questionType.equals("single")) {
            typeView.setText("(单选题)");
            simpleQuestion = singleQuestion;
            relateId = simpleQuestion.getRelateId();
            type = singleQuestion.getType();
            fallibleView.setText("易错项：" + ContentFormatter.getInstance().format(singleQuestion.getPracticeFallible()));
            personStatisticsView.setText("个人统计：本次作答" + singleQuestion.getPersonPracticeCount() + "次,错误" + singleQuestion.getPersonInCorrectCount() + "次");
            allStatisticsView.setText("全站统计：本题共作答" + singleQuestion.getPracticeTotalCount() + "次，正确率" + singleQuestion.getPracticeCorrectRate() + "%");
            // Restores an earlier selection: the option whose key equals the stored user answer is
            // chosen and all others cleared; an empty or null answer clears every option.
            if(!"".equals(singleQuestion.getUserAnswer()) && singleQuestion.getUserAnswer()!= null){
                for(int i=0;i<singleQuestion.getQuestionOptionModels().size();i++){
                    if(singleQuestion.getUserAnswer().equals(singleQuestion.getQuestionOptionModels().get(i).getKey())){
                        singleQuestion.getQuestionOptionModels().get(i).setChoose(true);
                    }else{
                        singleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                    }
                }
            }else{
                for(int i=0;i<singleQuestion.getQuestionOptionModels().size();i++){
                    singleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                }
            }
            optionAdapter.setOptions(singleQuestion.getQuestionOptionModels());
            // Answered or favorite pages show the explanation and right answer at once with no
            // toggle; otherwise the analysis block starts hidden.
            if (answered ||favorite) {
                parsingLayout.setVisibility(View.VISIBLE);
                analysisLayout.setVisibility(View.VISIBLE);
                conditionView.setVisibility(View.VISIBLE);
                conditionView.setText("正确选项是："+right);
                lookView.setVisibility(View.GONE);
            } else {
                analysisLayout.setVisibility(View.GONE);
            }

            if (checked) {
                showAnalysis();
                conditionView.setText("正确选项是："+right);
            } else {
                if(isWrong){
                    conditionView.setText("正确选项是："+right);
                }else if(favorite){
                    conditionView.setText("正确选项是："+right);
                }else {
                    // An empty stored answer or the text "null" counts as not answered; otherwise
                    // the user's key is shown next to the right one.
                    conditionView.setText("正确选项是："+right + ("".equals(singleQuestion.getUserAnswer()) || "null".equals(singleQuestion.getUserAnswer())  ? "    " + "您没有作答" : "    你的选项是：" + singleQuestion.getUserAnswer()));
                }

                optionAdapter.setOnCheckedClickListener(new NewOptionAdapter.OnCheckedClickListener() {
                    @Override
                    public void onCheckedItemClick(final View view, final int position) {
                        // On answered pages taps change nothing.
                        if (answered) return;
//                        put answer
                            for (int i = 0; i < optionAdapter.options.size(); i++) {
                                optionAdapter.options.get(i).setChoose(false);
                            }
                            if (!optionAdapter.options.get(position).getChoose()) {
                                optionAdapter.options.get(position).setChoose(true);
                            } else {
                                optionAdapter.options.get(position).setChoose(false);
                            }
                        // Picks the key of the single chosen option and stores it as the user
                        // answer, for example "B" after tapping B.
                        String userAnswer = "";
                        for (QuestionOption option:optionAdapter.options){
                            if(option.getChoose()==true){
                                userAnswer = option.getKey();
                            }
                        }
                        singleQuestion.setUserAnswer(userAnswer);
                        optionAdapter.notifyDataSetChanged();


                        // Error mode stays on the page: it reveals the explanation and, if the
                        // tapped option's label text equals the right answer, reports the correct
                        // answer to the server.
                        if (error) {
                            parsingLayout.setVisibility(View.VISIBLE);
                            analysisLayout.setVisibility(View.VISIBLE);
                            conditionView.setVisibility(View.VISIBLE);
                            conditionView.setText("正确选项是："+String.valueOf(right));
                            lookView.setVisibility(View.GONE);
                            // The clicked view can be the option row or its name label; both cases
                            // read the label text to compare with getRightAnswer.
                            switch (view.getId()) {
                                case R.id.lv_checked:
                                    RelativeLayout checkedView = view.findViewById(R.id.lv_checked);
                                    TextView checkedName = checkedView.findViewById(R.id.tv_checked_name);
                                    if(singleQuestion.getRightAnswer().equals(checkedName.getText().toString())){
                                        reportCorrectAnswer(singleQuestion.getRelateId(),singleQuestion.getQuestionId(),"simple");
                                    }
                                    break;
                                case R.id.tv_checked_name:
                                    TextView tv_checked = view.findViewById(R.id.tv_checked_name);
                                    if(singleQuestion.getRightAnswer().equals(tv_checked.getText().toString())){
                                        reportCorrectAnswer(singleQuestion.getRelateId(),singleQuestion.getQuestionId(),"simple");
                                    }
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            // Otherwise the pager moves on 500 ms after the tap, once the
                            // refreshed option list has had time to draw; the Handler uses the
                            // main looper, since taps arrive on the main thread.
                            new Handler().postDelayed(new Runnable(){
                                public void run() {
                                    // The running NewTopicActivity is looked up through
                                    // AppManager; its static viewPager and pagerCount drive
                                    // paging.
                                    NewTopicActivity activity = (NewTopicActivity)AppManager.getInstance().getActivity(NewTopicActivity.class);

                                    // The pager position is zero-based, so adding one gives both
                                    // the next page index and the count of pages answered so far.
                                    // When it equals the activity's page count, this was the last
                                    // question: instead of moving on, the answer sheet opens. For
                                    // example, with 10 pages and the current item at 9, nowItem
                                    // is 10.
                                    int nowItem = NewTopicActivity.viewPager.getCurrentItem()+1;
                                    if(nowItem==activity.pagerCount){
                                        long time = System.currentTimeMillis();
                                        // Two taps landing within 1000 ms of each other on the
                                        // last question would both reach submitAll. This
                                        // check drops the second one. lastClickTime is a field, so
                                        // the window is shared across every tap in this fragment.
                                        if ( time - lastClickTime <= 1000) {
                                            return;
                                        }
                                        lastClickTime = System.currentTimeMillis();
                                        activity.submitAll();
                                        return;
                                    }
                                    // Not the last page: moves to the next one.
                                    NewTopicActivity.viewPager.setCurrentItem(nowItem);
                                    return;
                                }
                            }, 500);
                        }
                    }
                });
            }
        }
        if (questionType.equals("multiple")) {
            typeView.setText("(多选题)");
            simpleQuestion = multipleQuestion;
            relateId = simpleQuestion.getRelateId();
            type = multipleQuestion.getType();
            // Unlike the single-choice branch, the fallible text is shown without going through
            // ContentFormatter.
            fallibleView.setText("易错项：" + multipleQuestion.getPracticeFallible());
            personStatisticsView.setText("个人统计：本次作答" + multipleQuestion.getPersonPracticeCount() + "次,错误" + multipleQuestion.getPersonInCorrectCount() + "次");
            allStatisticsView.setText("全站统计：本题共作答" + multipleQuestion.getPracticeTotalCount() + "次，正确率" + multipleQuestion.getPracticeCorrectRate() + "%");
            optionAdapter.setOptions(multipleQuestion.getQuestionOptionModels());
            // Only answered pages show the explanation at once here; favorite alone does not,
            // unlike single choice.
            if (answered) {
                parsingLayout.setVisibility(View.VISIBLE);
                analysisLayout.setVisibility(View.VISIBLE);
                conditionView.setVisibility(View.VISIBLE);
                conditionView.setText("正确选项是："+right);
                lookView.setVisibility(View.GONE);
            } else{
                analysisLayout.setVisibility(View.GONE);
            }

            if (checked) {
                showAnalysis();
                conditionView.setText("正确选项是："+right);
            } else {
                if(isWrong){
                    conditionView.setText("正确选项是："+right);
                } else if(favorite){
                    conditionView.setText("正确选项是："+right);
                } else {
                    conditionView.setText("正确选项是："+right + ("".equals(multipleQuestion.getUserAnswer()) || "null".equals(multipleQuestion.getUserAnswer())  ? "    " + "您没有作答" : "    你的选项是：" + multipleQuestion.getUserAnswer()));
                }
                // Stored multiple answers are comma-separated keys; each option is chosen if its
                // key is in the list. For "A,C", option C fails "A", is cleared, then matches "C"
                // and is chosen; option B is cleared.
                if(multipleQuestion.getUserAnswer() != null && !"".equals(multipleQuestion.getUserAnswer())){
                    String[]userAnswers =  multipleQuestion.getUserAnswer().split(",");
                    for(int i=0;i<multipleQuestion.getQuestionOptionModels().size();i++){
                        for(int j = 0;j<userAnswers.length;j++){
                            if(userAnswers[j].equals(multipleQuestion.getQuestionOptionModels().get(i).getKey())){
                                multipleQuestion.getQuestionOptionModels().get(i).setChoose(true);
                                break;
                            }
                            multipleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                        }
                    }
                }else{
                    for(int i=0;i<multipleQuestion.getQuestionOptionModels().size();i++){
                        multipleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                    }
                }
                // Choices can still be null after the restore above; they are set to false because
                // the tap handler unboxes getChoose() and would otherwise fail.
                for(int i=0;i<multipleQuestion.getQuestionOptionModels().size();i++){
                    if(multipleQuestion.getQuestionOptionModels().get(i).getChoose()==null){
                        multipleQuestion.getQuestionOptionModels().get(i).setChoose(false);
                    }
                }
                optionAdapter.setOnCheckedClickListener(new NewOptionAdapter.OnCheckedClickListener() {
                    @Override
                    public void onCheckedItemClick(View view, int position) {
                        // As for single choice, answered pages ignore taps; a tap here only
                        // toggles one option and never moves the pager.
                        if (answered) return;

//                        put answer
                        if (!optionAdapter.options.get(position).getChoose()) {
                            optionAdapter.options.get(position).setChoose(true);
                        }  else {
                            optionAdapter.options.get(position).setChoose(false);
                        }
                        // Multiple choice: the chosen keys are joined with commas in option order,
                        // and the trailing comma is stripped. For example, choosing A and C gives
                        // "A,C". When nothing is chosen, the stored user answer is set to empty.
                        String userAnswer = "";
                        for (QuestionOption option:multipleQuestion.getQuestionOptionModels()){
                            if(option.getChoose()==true){
                                userAnswer = userAnswer  +option.getKey()+",";
                            }
                        }
                        if(!"".equals(userAnswer)){
                            userAnswer = userAnswer.substring(0,userAnswer.length()-1);
                        }
                        multipleQuestion.setUserAnswer(userAnswer);
                        optionAdapter.notifyDataSetChanged();
                    }
                });

            // In error mode a button reveals the analysis block and right answer on demand.
            if (error) {
                answerButton.setVisibility(View.VISIBLE);
                answerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analysisLayout.setVisibility(View.VISIBLE);
                        conditionView.setText("正确选项是："+String.valueOf(right));
                    }
                });
            }
            }

        }
        // Short-answer pages have no options or statistics; the adapter gets an empty list and the
        // explanation goes behind the lookView toggle.
        if (questionType.equals("shortAnswer")) {
            typeView.setText("(简答题)");
            simpleQuestion = shortAnswerQuestion;
            relateId = simpleQuestion.getRelateId();
            type = shortAnswerQuestion.getType();
            statisticsLayout.setVisibility(View.GONE);
            optionAdapter.setOptions(new java.util.ArrayList<QuestionOption>());
            showAnalysis();
        }
        // Common to all types: stem and explanation HTML go into the two web views, and source and
        // knowledge point into their labels.
        HtmlLabelUtil.setHtml(context, stemWebView, simpleQuestion.getStem());
        HtmlLabelUtil.setHtml(context, parsingWebView, simpleQuestion.getParse());
        sourceView.setText(ContentFormatter.getInstance().format(simpleQuestion.getSource()));
        centreView.setText(ContentFormatter.getInstance().format(simpleQuestion.getKnowledgeName()));
        optionAdapter.notifyDataSetChanged();
        optionList.setVisibility(View.VISIBLE);
        // The adapter is attached only after its options and listener are set.
        optionList.setAdapter(optionAdapter);

    }
    /**
     * Starts at 0, so the first tap on the last page always passes the 1000 ms check.
     */
    long lastClickTime;
    /**
     * GET request with relateId, questionSimpleId and questionType appended as text to the report
     * URL; on a successful Common reply it shows "回答正确", and a null reply is ignored. The
     * questionType parameter hides the field of the same name.
     */
    private void reportCorrectAnswer(int relateId,int questionSimpleId,String questionType){
        new BaseHttpListRequest("get") {
            @Override
            protected void handleResponse(String response) {
                if(response == null){
                    return;
                }
                Common common = JSON.parseObject(response,Common.class);
                if ((common.isSuccess())) {
                    ToastUtils.show(QuestionFragment.this.context, "回答正确");
                }
            }


            @Override
            public String getUrl() {
                return ApiUrls.REPORT_RIGHT_ANSWER+relateId
                        +"&questionSimpleId="+questionSimpleId
                        +"&questionType="+questionType;
            }

            @Override
            protected String getBody() {
                return null;
            }
        }.request(context);
    }
    /**
     * Focuses the field first, because the input method needs a focused view; SHOW_IMPLICIT lets
     * the system decide whether to show the keyboard.
     */
    public void showKeyboard(final EditText et) {
        et.requestFocus();
        //调出软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Read only in setupQuestion, where it drops the "your answer" part of the right-answer line.
     */
    public void setWrong(boolean wrong){
        isWrong = wrong;
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void ChangeDark(DarkModeEvent event) {
        // Sticky events can arrive from onCreate before views exist; applyStoredSettings covers
        // that case by reading "isDark".
        if (!viewCreated) return;
        if (event.dark) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
        optionAdapter.setDarkMode(event.dark);
    }
    /**
     * Reads the stored size (default 16) and dark flag; zoom is set only for 14, 16 or 18, while
     * the text labels take any stored size. The option adapter's size is not set here;
     * setUserVisibleHint and update do that.
     */
    public void applyStoredSettings() {
        textSize = (int) SpUtils.get(context, "TiKuFragment", 16);
        switch (textSize) {
            case 14:
                stemWebSettings.setTextZoom(90);
                parsingWebSettings.setTextZoom(90);
                break;
            case 16:
                stemWebSettings.setTextZoom(105);
                parsingWebSettings.setTextZoom(105);
                break;
            case 18:
                stemWebSettings.setTextZoom(120);
                parsingWebSettings.setTextZoom(120);
                break;
        }
        typeView.setTextSize(textSize);
        sourceView.setTextSize(textSize);
        centreView.setTextSize(textSize);
        personStatisticsView.setTextSize(textSize);
        allStatisticsView.setTextSize(textSize);
        fallibleView.setTextSize(textSize);
        boolean isDark = (boolean) SpUtils.get(context, "isDark", false);
        if (isDark) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
    }
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, in which case nothing is
        // hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * Light theme: white panels, colorTextChecked for the type label and as the parsing bar
     * background, with white lookView text on it. The web view backgrounds are left unchanged.
     */
    public void applyLightTheme() {
        fillLayout.setBackgroundResource(R.color.colorWhite);
        stemLayout.setBackgroundResource(R.color.colorWhite);
        analysisLayout.setBackgroundResource(R.color.colorWhite);
        typeView.setTextColor(getResources().getColor(R.color.colorTextChecked));
         lookView.setTextColor(getResources().getColor(R.color.colorWhite));
         parsingLayout.setBackgroundResource(R.color.colorTextChecked);
    }

    public void applyDarkTheme() {
        fillLayout.setBackgroundResource(R.color.colorDark);
        stemLayout.setBackgroundResource(R.color.colorDark);
        analysisLayout.setBackgroundResource(R.color.colorDark);
        typeView.setTextColor(getResources().getColor(R.color.colorMyhui));
        lookView.setTextColor(getResources().getColor(R.color.colorMyhui));
        parsingLayout.setBackgroundResource(R.color.colorDark_back);
        // A transparent color lets the dark layout show through behind the
        // web content.
        stemWebView.setBackgroundColor(Color.TRANSPARENT);
        parsingWebView.setBackgroundColor(Color.TRANSPARENT);
    }


}
