package com.example.zonghenggongkao.View.activity;

import com.example.zonghenggongkao.Utils.ApiUrls;

/** The courses of a package ("id"), titled with its "name"; a tap opens the course. */
public class PackageCourseActivity extends MyCoursesActivity {

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("name");
    }

    @Override
    protected String getCoursesUrl() {
        return ApiUrls.PACKAGE_COURSES_URL + getIntent().getIntExtra("id", 0);
    }
}
