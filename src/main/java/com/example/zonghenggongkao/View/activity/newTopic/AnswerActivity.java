/*
 * Shows the result report of a finished practice. The activity reads the practice id and type from
 * its launch intent and fetches the report over HTTP. It then fills in the score, elapsed time,
 * per-question grid, score trend chart, knowledge-point list, nested question list and recommended
 * courses. The chart axes are built on a worker thread and handed to the main thread through the
 * handler, which also installs the nested-list adapter. The practice type decides which sections
 * appear, and the buttons close this screen or relaunch the question screen with extras that
 * select wrong answers, all answers or a fresh special practice.
 */
package com.example.zonghenggongkao.View.activity.newTopic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beiing.leafchart.LeafLineChart;
import com.beiing.leafchart.bean.Axis;
import com.beiing.leafchart.bean.AxisValue;
import com.beiing.leafchart.bean.Line;
import com.beiing.leafchart.bean.PointValue;
import com.bumptech.glide.Glide;
import com.example.zonghenggongkao.Bean.QuestionListBean;
import com.example.zonghenggongkao.Bean.study.report.PracticeReport;
import com.example.zonghenggongkao.Bean.study.report.Question;
import com.example.zonghenggongkao.Bean.study.report.QuestionItem;
import com.example.zonghenggongkao.Bean.study.report.RecommendCourse;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.Utils.utilView.MyListView;
import com.example.zonghenggongkao.Utils.utilView.TextDrawableCenter;
import com.example.zonghenggongkao.Utils.utilView.XHLoadingView;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.AnswerPowderAdapter;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.AnswerSituationAdapter;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.ChooseItemTitleAdapter;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.MyGridViewAdapter1;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the click listener itself, so a single onClick dispatches the back, redo and
 * wrong-answer buttons by view id.
 */
public class AnswerActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private Intent intent;
    private ChooseItemTitleAdapter titleAdapter;
    private RelativeLayout lineLayout;
    private RecyclerView powderList;
    private RelativeLayout textLayout;
    private RecyclerView recommendList;

    /**
     * Assigned on the worker thread in loadChartAsync and read on the main thread when handler
     * message 0 arrives; axisY follows the same path.
     */
    private Axis axisX;

    private Axis axisY;

    LeafLineChart lineChart;

    private LinearLayout grade2Layout;
    private TextView rankingText;
    private TextView numberOfText;
    private TextView topScoreText;
    private TextView averageText;

    private XHLoadingView loadingView;

    private SharedPreferences preferences;
    private TextDrawableCenter wrongButton;
    private TextDrawableCenter allWrongButton;
    private TextDrawableCenter allAgainButton;
    private LinearLayout wrongLayout;
    private RelativeLayout rootLayout;
    private RecyclerView wrongAnswerList;
    private ImageButton backButton;
    private TextView gradeText;
    private RelativeLayout gradeLayout;
    private TextView doForTimeText;
    private RelativeLayout statusLayout;
    private MyListView situationListView;

    private MyGridViewAdapter1 gridAdapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be inflated before findViews, because findViews looks up ids in it, and
        // loadingView is only usable after findViews.
        setContentView(R.layout.activity_answer);
        findViews();
        context = this;
        // Phones are locked to portrait; tablets keep the orientation the system allows.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        intent = getIntent();
        // Sets the empty, error, no-network and loading texts and icons of the loading view;
        // build() applies the chained settings.
        loadingView.setEmptyText("暂时没有数据")
                .setEmptyIcon(R.drawable.sxicon)
                .setEmptyButtonEnabled(false)
                .setErrorIcon(R.drawable.sxicon)
                .setErrorText("暂时没有数据")
                .setErrorButtonText("重新加载")
                .setNoNetworkText("你挡着信号啦o(￣ヘ￣o)☞\u15d2\u15d2 你走")
                .setNoNetworkIcon(R.drawable.sxicon)
                .setNoNetworkButtonText("网弄好了，重试")
                .setLoadingIcon(R.drawable.sxicon)
                .setLoadingText("加载中...")
                .setOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {

                    }
                })
                .build();

        // Registers this screen with AppManager and asks it to finish the question screen that led
        // here.
        AppManager.getInstance().addActivity(this);
        AppManager.getInstance().finishActivity(NewTopicActivity.class);

        preferences = MyApplication.getInstance().getSharedPreferences("CurrentID", Context.MODE_PRIVATE);


        // A missing extra gives 0, which then goes unchanged into the report URL in loadReport.
        practiceId = intent.getIntExtra("practiceId", 0);

        // The checks below compare with the constant first, but initData and onSuccess call equals
        // on practiceType itself, so the launching intent is expected to supply this extra.
        practiceType = intent.getStringExtra("type");
        Log.e("TAG", "typetypetype" + practiceType);

        // Mock and mini-test reports show the ranking block and hide the elapsed time; every other
        // type shows the time and hides the ranking.
        if ("miniTest".equals(practiceType) || "mock".equals(practiceType)) {
            grade2Layout.setVisibility(View.VISIBLE);
            doForTimeText.setVisibility(View.GONE);
        } else {
            grade2Layout.setVisibility(View.GONE);
            doForTimeText.setVisibility(View.VISIBLE);
        }

    }


    // == 数据定义 ==

    List<String> stringItems = new ArrayList();



    List<Integer> intItems = new ArrayList();

    /**
     * 练习id
     */
    private int practiceId;


    /**
     * Compared against "special", "paper", "mock" and "miniTest" to choose which sections the
     * report fills and which buttons appear.
     */
    private String practiceType;

    private PracticeReport report;

    /**
     * Flattened question tree for paper reports, rebuilt in onSuccess and passed as the same list
     * instance to the adapter that handler message 1 creates.
     */
    private List<QuestionListBean> questionListItems = new ArrayList<>();

    @Override
    protected void onCreateExtra(Bundle bundle) {

    }


    @Override
    protected void initData() {
        // The request is asynchronous. The listeners below are bound before the report arrives, so
        // the clicks that read the report check that it has arrived.
        loadReport(practiceId);
        // The redo button starts hidden and is shown only for special practices.
        allAgainButton.setVisibility(View.GONE);
        bindClickListeners();


        if (practiceType.equals("special")) {
            allAgainButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created during construction on the main thread, so the no-argument Handler posts its
     * messages to the main looper; message 0 means the chart axes are ready, and message 1 means
     * questionListItems has been flattened.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The worker thread assigns both axes before sending message 0, so they are
                    // set by the time this runs.
                    lineChart.setAxisX(axisX);
                    lineChart.setAxisY(axisY);

                    List<Line> lines = new ArrayList<>();
                    lines.add(buildChartData());
                    lineChart.setChartData(lines);
                    lineChart.showWithAnimation(3000);
                    break;
                case 1:
                    try {
                        // The adapter constructor declares IllegalAccessException; if it is
                        // thrown, the list keeps whatever adapter it had.
                        AnswerSituationAdapter adapter = new AnswerSituationAdapter<>(situationListView, context, questionListItems, 0);
                        situationListView.setAdapter(adapter);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
            }
        }
    };


    /**
     * Looks up every view used later exactly once; an id missing from activity_answer leaves its
     * field null.
     */
    private void findViews() {
        wrongButton = findViewById(R.id.tv_wrong);
        allWrongButton = findViewById(R.id.tv_all_wrong);
        allAgainButton = findViewById(R.id.tv_all_again);
        wrongLayout = findViewById(R.id.ll_wrong);
        rootLayout = findViewById(R.id.activity_answer);
        wrongAnswerList = findViewById(R.id.rv_wrong_answer);
        backButton = findViewById(R.id.back_my);
        gradeText = findViewById(R.id.tv_grade);
        gradeLayout = findViewById(R.id.grade);
        doForTimeText = findViewById(R.id.tv_do_for_time);
        statusLayout = findViewById(R.id.status);
        textLayout = findViewById(R.id.arl_text);
        loadingView = findViewById(R.id.lv_loading);
        recommendList = findViewById(R.id.recommend);
        lineLayout = findViewById(R.id.arl_line);
        grade2Layout = findViewById(R.id.grade2);
        rankingText = findViewById(R.id.tv_ranking);
        topScoreText = findViewById(R.id.tv_top_score);
        averageText = findViewById(R.id.tv_average);
        numberOfText = findViewById(R.id.tv_number_of);
        powderList = findViewById(R.id.rcv_powder);
        situationListView = findViewById(R.id.examination_situation_listview);
        lineChart = findViewById(R.id.line_chart);
    }


    /**
     * Makes one x-axis label per score in the report's data list, labelled by index; three scores
     * give the labels "0", "1" and "2".
     */
    private List<AxisValue> buildIndexLabels() {
        List<AxisValue> labels = new ArrayList<>();

        for (int i = 0; i < report.getReportDataList().size(); i++) {
            AxisValue label = new AxisValue();
            label.setLabel("" + i);
            labels.add(label);
        }
        return labels;
    }

    /**
     * Makes eleven fixed y-axis labels, 0, 10, … 100, matching the y values scaled into 0..1 by
     * buildChartData.
     */
    private List<AxisValue> buildScoreLabels() {
        List<AxisValue> labels = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            AxisValue label = new AxisValue();
            label.setLabel("" + i * 10);
            labels.add(label);
        }
        return labels;
    }

    /**
     * Places each score on a 0..1 grid, with x as the index divided by the count and y as the
     * score divided by 100. For example, with four scores and 85 at index 2, the point is x 0.5, y
     * 0.85. The last point sits at (n-1)/n, and an empty list gives a line with no points.
     */
    private Line buildChartData() {
        List<PointValue> points = new ArrayList<>();
        for (int i = 0; i < report.getReportDataList().size(); i++) {
            PointValue point = new PointValue();
            point.setX((float) i / report.getReportDataList().size());
            int score = report.getReportDataList().get(i);
            // Each point keeps the raw score as its label, but setHasLabels(false) below keeps the
            // labels from being drawn.
            point.setLabel("" + report.getReportDataList().get(i));
            point.setY((float) score / 100);
            points.add(point);
        }

        Line line = new Line(points);
        line.setLineColor(Color.MAGENTA)
                .setLineWidth(2)
                .setPointColor(Color.MAGENTA)
                .setHasPoints(true)
                .setPointRadius(3)
                .setHasLabels(false)
                .setFill(false);
        return line;
    }

    /**
     * Walks every item of every question, counting them and collecting those whose status is
     * "incorrect". The result is true only when nothing was collected. Any incorrect item makes it
     * false, whether some or all of the items are wrong.
     */
    private boolean isAllCorrect() {
        List<Question> questionResults = report.getQuestions();

        List<QuestionItem> wrong = new ArrayList<>();
        wrong.clear();
        int total = 0;
        for (int i = 0; i < questionResults.size(); i++) {
            List<QuestionItem> itemList = questionResults.get(i).getItems();
            int length = itemList.size();
            for (int j = 0; j < length; j++) {
                total++;
                QuestionItem item = itemList.get(j);

                if (item.getStatus().equals("incorrect")) {
                    wrong.add(item);
                }
            }
        }
        if (wrong.size() == 0) {
            return true;
        } else {
            //全错
            if (total == wrong.size()) {
                return false;
            } else {
                return false;
            }
        }
    }


    /**
     * Fetches the practice report for id and fills the views on success. report stays null until
     * this succeeds; the chart code that reads report assumes it has been set, and the click
     * handlers that read it do nothing while it is null.
     */
    private void loadReport(final int id) {
        new BaseHttpListRequest("get") {

            @Override
            protected void onSuccess(String data) {
                // On a null body nothing is parsed and report stays null, so the report-dependent
                // buttons keep ignoring taps.
                if (data == null) return;
                report = new Gson().fromJson(data, PracticeReport.class);
                // The chart build starts before the other views are filled; the worker thread only
                // reads report, which is already assigned at this point.
                loadChartAsync();
                gradeText.setText(report.getMarkFloat());
                int usedTime = report.getTotalSecond();
                // Splits the seconds into minutes and seconds and pads each to two digits: 125
                // seconds gives 02:05. Minutes are not folded into hours, so 3725 seconds gives
                // 62:05.
                int min = usedTime / 60, sec = usedTime % 60;
                String minStr, secStr;
                if (min < 10) {
                    minStr = "0" + min + ":";
                } else {
                    minStr = min + ":";
                }
                if (sec < 10) {
                    secStr = "0" + sec;
                } else {
                    secStr = sec + "";
                }
                doForTimeText.setText("总用时：" + minStr + secStr);
                List<Question> questionResults = report.getQuestions();
                // The title adapter gets the OID extra when present, otherwise the practice id.
                titleAdapter = new ChooseItemTitleAdapter(questionResults, context, intent.getIntExtra("OID", practiceId));
                // A one-column grid with nested scrolling off, so the list scrolls with its outer
                // container rather than on its own.
                wrongAnswerList.setLayoutManager(new GridLayoutManager(context, 1));
                wrongAnswerList.setFocusableInTouchMode(false);
                wrongAnswerList.setNestedScrollingEnabled(false);
                wrongAnswerList.setAdapter(titleAdapter);

                // The knowledge-point section appears only when both the launch type and the
                // report type are special and the list is non-empty; for other launch types,
                // lineLayout keeps its layout visibility.
                if (practiceType.equals("special")) {
                    Log.e("PracticePowders", "size-" + report.getPracticePowders().size());
                    if (report.getPracticePowders().size() != 0 && report.getType().equals("special")) {
                        lineLayout.setVisibility(View.VISIBLE);
                        powderList.setLayoutManager(new LinearLayoutManager(context));
                        powderList.setFocusableInTouchMode(false);
                        powderList.setNestedScrollingEnabled(false);
                        powderList.setAdapter(new AnswerPowderAdapter(context, report.getPracticePowders()));
                    } else {
                        lineLayout.setVisibility(View.GONE);
                    }
                }

                // For paper reports, flattens the three-level tree depth-first into
                // questionListItems. Top nodes get parentId 0 and id index+10. Second-level nodes
                // get their parent's id and a running id starting at 100. Third-level nodes get
                // their parent's id and id k+1000. For example, a first top node gets 10, its two
                // children 100 and 101, and the first grandchild under 101 gets parentId 101 and
                // id 1000. The ids are written into the report's own objects.
                if (practiceType.equals("paper")&&report.getQuestionLists() != null && report.getQuestionLists().size() != 0) {

                    // flatten the three-level question tree into one list, linking children to parents by id
                    questionListItems.clear();
                    situationListView.setVisibility(View.VISIBLE);
                    int id = 100;
                    for (int i = 0; i < report.getQuestionLists().size(); i++) {
                        report.getQuestionLists().get(i).setParentId(0);
                        report.getQuestionLists().get(i).setId(i + 10);
                        questionListItems.add(report.getQuestionLists().get(i));
                        for (int j = 0; j < report.getQuestionLists().get(i).getChildren().size(); j++) {
                            report.getQuestionLists().get(i).getChildren().get(j).setParentId(report.getQuestionLists().get(i).getId());
                            report.getQuestionLists().get(i).getChildren().get(j).setId(id++);

                            questionListItems.add(report.getQuestionLists().get(i).getChildren().get(j));
                            for (int k = 0; k < report.getQuestionLists().get(i).getChildren().get(j).getChildren().size(); k++) {
                                report.getQuestionLists().get(i).getChildren().get(j).getChildren().get(k).setParentId(report.getQuestionLists().get(i).getChildren().get(j).getId());
                                report.getQuestionLists().get(i).getChildren().get(j).getChildren().get(k).setId(k+1000);
                                questionListItems.add(report.getQuestionLists().get(i).getChildren().get(j).getChildren().get(k));
                            }
                        }
                    }

                    Log.e("AnswerThreeList", "-"+questionListItems.size()+"-");
                    // The list adapter is installed through handler message 1, only after the
                    // whole tree has been flattened.
                    handler.sendEmptyMessage(1);
                }
                // The course section stays at its layout visibility when the report recommends
                // nothing.
                List<RecommendCourse> courses = report.getRecommendCourses();
                if (courses.size() != 0) {
                    textLayout.setVisibility(View.VISIBLE);
                    recommendList.setVisibility(View.VISIBLE);
                    // Recommended courses are shown two per row.
                    recommendList.setLayoutManager(new GridLayoutManager(context, 2));
                    recommendList.setNestedScrollingEnabled(false);
                    recommendList.setFocusableInTouchMode(false);
                    recommendList.setAdapter(new RecommendItemAdapter(courses));
                }

                // Statistics are filled only for the two types whose ranking block onCreateContent
                // made visible.
                if ("mock".equals(practiceType) || "miniTest".equals(practiceType)) {
                    showMockStats();
                }
            }

            @Override
            public String getUrl() {
                // Appends the numeric id to the base report URL; id 42 produces
                // PRACTICE_REPORT_URL followed by 42.
                return ApiUrls.PRACTICE_REPORT_URL + id;
            }

            @Override
            protected String getBody() {
                // The get request sends no body.
                return null;
            }
        }.execute(this);
    }

    /**
     * Returns early when the report has no mock block, leaving the four texts as laid out; each
     * value is turned into text by string concatenation.
     */
    private void showMockStats() {
        if (report.getMock() == null) return;
        rankingText.setText("" + report.getMock().getUserRank());
        topScoreText.setText("" + report.getMock().getScoreMaxFloat());
        averageText.setText("" + report.getMock().getScoreAvg());
        numberOfText.setText("" + report.getMock().getJoinCount());
    }

    /**
     * Builds both axes off the main thread and then sends message 0 so the chart is attached on
     * the handler's thread. buildIndexLabels reads report, so this must only start after report is
     * assigned, as onSuccess does.
     */
    private void loadChartAsync() {
        new Thread() {
            @Override
            public void run() {
                axisX = new Axis(buildIndexLabels());
                // Color.parseColor reads an eight-digit value as ARGB, so "#00000000" is fully
                // transparent.
                axisX.setAxisColor(Color.parseColor("#ffb657"))    // 坐标轴颜色
                        .setAxisLineColor(Color.parseColor("#00000000"))    // 标签下面线的颜色
                        .setHasLines(true);

                axisY = new Axis(buildScoreLabels());
                axisY.setAxisColor(Color.parseColor("#ffb657"))                  //   坐标轴颜色
                        .setAxisLineColor(Color.DKGRAY) //    标签下面线的颜色
                        .setHasLines(true) //   是否显示标签下面的线
                        .setHasTicks(true);       //是否显示刻度线

                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * All four buttons route to this activity's onClick.
     */
    private void bindClickListeners() {

        backButton.setOnClickListener(this);
        wrongButton.setOnClickListener(this);
        allWrongButton.setOnClickListener(this);
        allAgainButton.setOnClickListener(this);
    }

    /**
     * The back key finishes both the question screen and this one through AppManager, the same as
     * the on-screen back button, instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        AppManager.getInstance().finishActivity(NewTopicActivity.class);
        AppManager.getInstance().finishActivity(AnswerActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_my:
                AppManager.getInstance().finishActivity(NewTopicActivity.class);
                AppManager.getInstance().finishActivity(AnswerActivity.class);
                break;
            // Redoes the same knowledge point as a new special practice, using the report's
            // relateId. A tap before the report has arrived does nothing.
            case R.id.tv_all_again: {
                if (report == null) break;
                AppManager.getInstance().finishActivity(NewTopicActivity.class);
                // This local intent shadows the intent field, so the launch extras read elsewhere
                // are untouched.
                Intent intent = new Intent(context, NewTopicActivity.class);
                intent.putExtra("type", "special");
                intent.putExtra("knowledgeId", report.getRelateId());
                intent.putExtra("is_Checked", false);
                context.startActivity(intent);
                break;
            }
            // Opens only the wrong answers of this practice, or shows a notice when every item was
            // correct. A tap before the report has arrived does nothing.
            case R.id.tv_wrong:
                if (report == null) break;
                if (isAllCorrect()) {
                    Toast.makeText(context, "本次练习没有错题", Toast.LENGTH_SHORT).show();
                } else {
                    AppManager.getInstance().finishActivity(NewTopicActivity.class);
                    Intent intent = new Intent(context, NewTopicActivity.class);
                    intent.putExtra("type", "someAnswer");
                    // Unlike the redo button, which uses the report's relateId, this passes
                    // practiceId as knowledgeId together with the "someWrong" marker.
                    intent.putExtra("knowledgeId", practiceId);
                    intent.putExtra("IsAnswer", true);
                    intent.putExtra("wrong", "someWrong");
                    intent.putExtra("isRecord", true);
                    context.startActivity(intent);
                }
                break;
            //所有错题再做
            case R.id.tv_all_wrong: {
                AppManager.getInstance().finishActivity(NewTopicActivity.class);
                Intent intent = new Intent(context, NewTopicActivity.class);
                intent.putExtra("type", "answer");
                intent.putExtra("knowledgeId", practiceId);
                intent.putExtra("IsAnswer", true);
                intent.putExtra("isRecord", true);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Redraws the recommended list each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        recommendList.invalidate();
    }

    /**
     * An inner, non-static class, so it uses the activity's context field for inflation, Glide and
     * launching course details.
     */
    public class RecommendItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<RecommendCourse> courses;

        /**
         * Keeps the given list reference, so the item count and content follow that list.
         */
        public RecommendItemAdapter(List<RecommendCourse> recommendCourses) {
            courses = recommendCourses;
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder == null) {
                return;
            }
            // The cast holds because onCreateViewHolder only creates CourseViewHolder instances.
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            if (courses != null && courses.size() > 0) {
                courseHolder.titleText.setText(courses.get(position).getName());

                // Loads the course head image into the cell and shows the placeholder drawable
                // until it arrives.
                Glide.with(context)
                        .load(courses.get(position).getHeadImageUri().replace("https", "http"))
                        .placeholder(R.drawable.index_lesson_01)
                        .into(courseHolder.courseImage);

                // A tap opens the course detail screen and passes the course id as a string extra
                // named "tagID".
                courseHolder.imagesLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CourseDetailActivity.class);
                        intent.putExtra("tagID", "" + courses.get(position).getCourseId());
                        context.startActivity(intent);
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with no parent, so the row's root layout parameters are not resolved
            // against the RecyclerView.
            return new CourseViewHolder(View.inflate(context, R.layout.layout_course_images, null));
        }

        /**
         * Caches the title, image and click area of one course cell so binding does not look them
         * up again.
         */
        class CourseViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleText;
            private final ImageView courseImage;
            private final RelativeLayout imagesLayout;

            public CourseViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_title_course);
                courseImage = itemView.findViewById(R.id.iv_course);
                imagesLayout = itemView.findViewById(R.id.rl_images);
            }
        }
    }
}
