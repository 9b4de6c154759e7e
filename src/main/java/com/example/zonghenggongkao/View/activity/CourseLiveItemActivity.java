/*
 * Shows the task details for one course. On phones it locks the screen to portrait and builds a
 * layout with four list and header pairs. It then fetches a LessonTask as JSON for the courseId
 * passed in the intent. loadData depends on initViews having already set courseId and context.
 * When the response arrives, showTasks fills each non-empty section with a CoursewareAdapter, and
 * setListViewHeight stretches each filled list to the summed height of its rows.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.bean.LessonTask;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.Utils.utilView.MyListView;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.adapter.CoursewareAdapter;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;

import java.util.List;

public class CourseLiveItemActivity extends BaseActivity {
    /**
     * Set from getActivityContext in initViews; it is passed to every CoursewareAdapter and to the
     * request's execute call.
     */
    private Context context;
    private ImageButton backButton;
    private TextView title;
    private LessonTask lessonTask;
    /**
     * Comes from the intent extra "courseId" and is appended to LESSON_TASK_URL as is, so a
     * missing extra makes the URL end in "null".
     */
    private String courseId;
    /**
     * Each list pairs with the header TextView of the same section; showTasks makes a pair VISIBLE
     * only when its section has items, and otherwise leaves it as the layout defines it.
     */
    private MyListView afterClassList;
    private MyListView beforeClassList;
    private MyListView coursewareList;
    private MyListView materialList;
    private TextView afterClassHeader;
    private TextView beforeClassHeader;
    private TextView coursewareHeader;
    private TextView materialHeader;

    @Override
    protected void initVariables(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Tablets keep their free rotation; every other device is forced to portrait before the
        // layout is inflated.
        if (!DeviceUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_course_detail_item);
        // Views are looked up right after setContentView, because title and backButton are used a
        // few lines below.
        init();
        courseId = getIntent().getStringExtra("courseId");
        // Registering with AppManager is what lets the back button close this screen through
        // finishActivity by class.
        AppManager.getInstance().addActivity(CourseLiveItemActivity.this);
        context = getActivityContext();
        title.setText("任务详情");
        //返回图标可用
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishActivity(CourseLiveItemActivity.class);
            }
        });

    }

    /**
     * The ids map in order: list_task1/tv1 to after-class, list_task2/tv2 to before-class,
     * list_task3/tv3 to courseware, list_task4/tv4 to material.
     */
    private void init() {
        backButton = findViewById(R.id.ib_back);
        title = findViewById(R.id.tv_title);
        afterClassList = findViewById(R.id.list_task1);
        beforeClassList = findViewById(R.id.list_task2);
        coursewareList = findViewById(R.id.list_task3);
        materialList = findViewById(R.id.list_task4);
        afterClassHeader = findViewById(R.id.tv1);
        beforeClassHeader = findViewById(R.id.tv2);
        coursewareHeader = findViewById(R.id.tv3);
        materialHeader = findViewById(R.id.tv4);
    }

    private void showTasks() {
        // The four sections are checked independently, so a null list and an empty list are both
        // skipped and do not affect the others.
        if (lessonTask.getAfterClass() != null && lessonTask.getAfterClass().size() != 0) {
            List<LessonTask.Item> items = lessonTask.getAfterClass();
            afterClassList.setVisibility(View.VISIBLE);
            afterClassHeader.setVisibility(View.VISIBLE);
            CoursewareAdapter coursewareAdapter = new CoursewareAdapter(context, items);
            afterClassList.setAdapter(coursewareAdapter);
        }
        if (lessonTask.getBeforeClass() != null && lessonTask.getBeforeClass().size() != 0) {
            List<LessonTask.Item> items = lessonTask.getBeforeClass();
            beforeClassList.setVisibility(View.VISIBLE);
            beforeClassHeader.setVisibility(View.VISIBLE);
            CoursewareAdapter coursewareAdapter = new CoursewareAdapter(context, items);
            beforeClassList.setAdapter(coursewareAdapter);
        }
        if (lessonTask.getCourseWare() != null && lessonTask.getCourseWare().size() != 0) {
            List<LessonTask.Item> items = lessonTask.getCourseWare();
            coursewareList.setVisibility(View.VISIBLE);
            coursewareHeader.setVisibility(View.VISIBLE);
            CoursewareAdapter coursewareAdapter = new CoursewareAdapter(context, items);
            coursewareList.setAdapter(coursewareAdapter);
        }
        if (lessonTask.getMaterial() != null && lessonTask.getMaterial().size() != 0) {
            List<LessonTask.Item> items = lessonTask.getMaterial();
            materialList.setVisibility(View.VISIBLE);
            materialHeader.setVisibility(View.VISIBLE);
            CoursewareAdapter coursewareAdapter = new CoursewareAdapter(context, items);
            materialList.setAdapter(coursewareAdapter);
        }
        // All four lists are passed even if they were skipped above; setListViewHeight returns
        // early for a list with no adapter, so those keep their layout height.
        setListViewHeight(afterClassList);
        setListViewHeight(beforeClassList);
        setListViewHeight(coursewareList);
        setListViewHeight(materialList);
    }

    @Override
    protected void loadData() {
        new BaseHttpListRequest("get") {
            @Override
            protected void onSuccess(String str) {
                // A null body is ignored, which leaves lessonTask null and shows nothing;
                // showTasks is only reached after a successful parse.
                if (str == null) {
                    return;
                }
                lessonTask = JSON.parseObject(str, LessonTask.class);
                showTasks();
            }

            @Override
            protected String getParams() {
                // A GET request with no parameters; the course is identified only through the URL.
                return null;
            }

            @Override
            public String getUrl() {
                return ApiUrls.LESSON_TASK_URL + courseId;
            }
        }.execute(context);
    }

    public void setListViewHeight(ListView listView) {
        // The cast requires a CoursewareAdapter; any other adapter type would throw
        // ClassCastException here.
        CoursewareAdapter adapter = (CoursewareAdapter) listView.getAdapter();

        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {// adapter.getCount()返回数据项的数目
            // Passing null as convertView creates a fresh row view for every item, so each row is
            // measured on its own; measure(0, 0) lets it take its natural size.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 120px with a 2px divider give 360 + 2 × (3 − 1) = 364px. One
        // fewer divider is counted than rows, because dividers only sit between items.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
