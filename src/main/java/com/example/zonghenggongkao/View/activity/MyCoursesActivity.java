/*
 * Lists courses in a two-column grid. initLayout finds the list, and BaseActivity's onCreate then
 * calls loadData, which fetches a JSON course array from getCoursesUrl and hands it to
 * showCourses. getTitleText and getCoursesUrl are the hooks a subclass overrides to show another
 * set of courses on the same screen. A tapped card opens CourseDetailActivity.
 */
package com.example.zonghenggongkao.View.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.HomeIndex;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.activity.newTopic.CourseDetailActivity;
import com.example.zonghenggongkao.View.adapter.HuodongAdapter;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;

import java.util.List;

/** The user's courses; a tap opens the course. */
public class MyCoursesActivity extends BaseActivity {
    /**
     * Set in initLayout and read in loadData's callback, so initLayout must run first, which
     * BaseActivity's call order ensures.
     */
    private RecyclerView courseList;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        courseList = findViewById(R.id.rv_course);
    }

    /**
     * Override point for the title, read once in initLayout while onCreate runs, when the intent's
     * extras are already readable.
     */
    protected String getTitleText() {
        return "我的课程";
    }

    /**
     * Override point for the endpoint, called from the request's getUrl.
     */
    protected String getCoursesUrl() {
        return ApiUrls.MY_COURSES_URL;
    }

    @Override
    protected void loadData() {
        new BaseHttpListRequest("get") {
            @Override
            public String getUrl() {
                return getCoursesUrl();
            }

            @Override
            protected void onSuccess(String str) {
                // A null body leaves the grid empty; otherwise the body is parsed as a JSON array
                // of course summaries.
                if (str != null) showCourses(courseList, JSON.parseArray(str, HomeIndex.MinCourseBean.class));
            }
        }.execute(this);
    }

    /** Course cards, two a row; a tap opens CourseDetailActivity with the course id as "tagID". */
    public static void showCourses(final RecyclerView view, List<HomeIndex.MinCourseBean> courses) {
        HuodongAdapter adapter = new HuodongAdapter(courses, view.getContext());
        adapter.setOnClickListener(new HuodongAdapter.OnClickListener() {
            @Override
            public void onClick(int courseId) {
                Intent intent = new Intent(view.getContext(), CourseDetailActivity.class);
                // The id goes in as a String because CourseDetailActivity reads "tagID" with
                // getStringExtra.
                intent.putExtra("tagID", "" + courseId);
                view.getContext().startActivity(intent);
            }
        });
        view.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        view.setAdapter(adapter);
    }
}
