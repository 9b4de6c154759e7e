/*
 * Shows one course's detail page from a single JSON response. loadData fetches the course by its
 * "tagID", and showCourse parses the same body as several bean types. Each list then goes to a
 * show overload, which makes the list's block visible and attaches the adapter only when the list
 * has rows. The subjective-task adapter calls choicePicture, which opens the gallery;
 * onActivityResult stores the picked pictures and refreshes that grid.
 */
package com.example.zonghenggongkao.View.activity.newTopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.CourseIndexResponse;
import com.example.zonghenggongkao.Bean.GroupBookBean;
import com.example.zonghenggongkao.Bean.SuperType3_4Bean;
import com.example.zonghenggongkao.Bean.bean.CourseIndexResponse1v1;
import com.example.zonghenggongkao.Bean.inspectorBean.Type2_2_KeyWordType2_4;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.View.activity.ActivityGallery;
import com.example.zonghenggongkao.View.activity.CourseLiveItemActivity;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.activity.inspectorStudy.adapter.InspectorDetailAdapter;
import com.example.zonghenggongkao.View.activity.inspectorStudy.adapter.InspectorType6_1Adapter;
import com.example.zonghenggongkao.View.activity.inspectorStudy.support.LocalStore;
import com.example.zonghenggongkao.View.adapter.CourseLessonAdapter;
import com.example.zonghenggongkao.View.adapter.CourseTaskAdapter;
import com.example.zonghenggongkao.View.adapter.GroupBookingAdapter;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

import java.util.List;

/**
 * One course ("tagID"): group-buy members, lessons (a tap opens the lesson's tasks), courseware,
 * homework (a tap answers it), analyses and supervised tasks, whose subjective ones take pictures
 * picked in the gallery; each block shows only when the course has rows for it.
 */
public class CourseDetailActivity extends BaseActivity implements InspectorType6_1Adapter.SetChoicePicture {
    /**
     * The request code that onActivityResult checks to tell gallery results from any others.
     */
    private static final int PICK_PICTURES = 1;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_detail);
        ((TextView) findViewById(R.id.tv_title)).setText("课程详情");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        new BaseHttpRequest("get") {
            @Override
            public String getUrl() {
                return ApiUrls.COURSE_DETAIL_URL + getIntent().getStringExtra("tagID");
            }

            @Override
            protected void onSuccess(String str) {
                // A null body leaves every block as the layout set it.
                if (str != null) showCourse(str);
            }
        }.execute(this);
    }

    private void showCourse(String str) {
        // The same body is parsed as three bean types, and each type picks out the fields it
        // declares.
        GroupBookBean group = JSON.parseObject(str, GroupBookBean.class);
        CourseIndexResponse course = JSON.parseObject(str, CourseIndexResponse.class);
        CourseIndexResponse1v1 course1v1 = JSON.parseObject(str, CourseIndexResponse1v1.class);
        List<GroupBookBean.UsersBean> users = group.getUsers();
        // The last argument is groupNumber minus the member count, floored at 0: groupNumber 5
        // with 3 users gives 2, and groupNumber 2 with 3 users gives 0 rather than -1. When users
        // is null, show returns before it would use the null adapter.
        show(R.id.gv_group, users, users == null ? null : new GroupBookingAdapter(this, users, Math.max(0, group.getGroupNumber() - users.size())));
        final List<CourseIndexResponse1v1.Lesson> lessons = course1v1.getLessons();
        // The adapter is built before it is known whether there are lessons, and it gets its rows
        // only when the block is shown.
        CourseLessonAdapter lessonAdapter = new CourseLessonAdapter(this, "1v1");
        if (show(R.id.lv_lesson, lessons, lessonAdapter)) {
            lessonAdapter.setLessons(lessons);
            ((AbsListView) findViewById(R.id.lv_lesson)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(CourseDetailActivity.this, CourseLiveItemActivity.class);
                    // lessons is final, so the listener reads the same list the adapter shows; the
                    // lesson id goes in as a String.
                    intent.putExtra("courseId", "" + lessons.get(position).getId());
                    startActivity(intent);
                }
            });
        }
        // The task rows sit inside the courseTask object, so when that object is absent the block
        // is skipped.
        if (course.getCourseTask() != null) {
            show(R.id.lv_course_task, course.getCourseTask().getItems(),
                    new CourseTaskAdapter(this, R.layout.course_live_item, course.getCourseTask().getItems(), 1));
        }
        // These calls use CourseTaskAdapter constructors with different argument orders, and each
        // block passes its own final number.
        show(R.id.lv_courseware, course1v1.getCourseWares(), new CourseTaskAdapter(this, course1v1.getCourseWares(), R.layout.course_live_item, 3));
        show(R.id.lv_homework, course1v1.getHomeworks(), new CourseTaskAdapter(this, course1v1.getHomeworks(), R.layout.course_live_item, 5));
        show(R.id.lv_analysis, course1v1.getUserAnalyses(), new CourseTaskAdapter(course1v1.getUserAnalyses(), this, R.layout.course_live_item, 4));
        List<SuperType3_4Bean> details = JSON.parseArray(JSON.parseObject(str).getString("supervisorDetails"), SuperType3_4Bean.class);
        show(R.id.rv_supervise, details, new InspectorDetailAdapter(this, details));
        Type2_2_KeyWordType2_4.UnSupervisorStandardBean standard = JSON.parseObject(str, Type2_2_KeyWordType2_4.class).getUnSupervisorStandard();
        // Without an unSupervisorStandard object, the subjective block and its picture callback
        // are not set up.
        if (standard != null) {
            InspectorType6_1Adapter subjective = new InspectorType6_1Adapter(this, standard.getUserSupervisorSubjective());
            subjective.setChoicePictureListener(this);
            show(R.id.rv_subjective, standard.getUserSupervisorSubjective(), subjective);
        }
    }

    /** Shows the list's block with the adapter when there are rows; says whether it did. */
    private boolean show(int listId, List<?> rows, ListAdapter adapter) {
        boolean any = block(listId, rows);
        // Casting to AbsListView lets one overload serve both ListView and GridView ids.
        if (any) ((AbsListView) findViewById(listId)).setAdapter(adapter);
        return any;
    }

    private void show(int listId, List<?> rows, RecyclerView.Adapter<?> adapter) {
        if (!block(listId, rows)) return;
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this) {
            /** The inspector adapters inflate rows without a parent: each row takes the list's width. */
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        list.setAdapter(adapter);
    }

    /** Shows the list's block when there are rows; says whether it did. */
    private boolean block(int listId, List<?> rows) {
        // A null list and an empty list are treated alike. Otherwise the list's direct parent is
        // made visible, so each list must sit directly inside its own block view.
        if (rows == null || rows.isEmpty()) return false;
        ((View) findViewById(listId).getParent()).setVisibility(View.VISIBLE);
        return true;
    }

    /** "选择" on a subjective task: the gallery's picks become the pictures its grid shows. */
    @Override
    public void choicePicture(int id) {
        // The picks come back to onActivityResult under PICK_PICTURES.
        startActivityForResult(new Intent(this, ActivityGallery.class), PICK_PICTURES);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for any other request code, changes nothing.
        if (requestCode != PICK_PICTURES || resultCode != RESULT_OK) return;
        // The picks replace the whole stored list in file "type6_1" under key "string", and the
        // refresh that follows makes the subjective grid bind again.
        new LocalStore(this, "type6_1").putList("string", (List<String>) data.getSerializableExtra(ActivityGallery.EXTRA_IMAGE_URI_LIST));
        ((RecyclerView) findViewById(R.id.rv_subjective)).getAdapter().notifyDataSetChanged();
    }
}
