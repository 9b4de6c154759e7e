/*
 * Shows the home tab by sending one GET for the home index when the view is built. The reply fills
 * a horizontal list of course packages and hands the mini-courses to MyCoursesActivity.showCourses
 * for the vertical list. Tapping a package opens PackageCourseActivity with that package's id and
 * name. The view is returned at once, and both lists stay empty until the reply arrives on the
 * main thread.
 */
package com.example.zonghenggongkao.View.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.HomeIndex;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.View.activity.MyCoursesActivity;
import com.example.zonghenggongkao.View.activity.PackageCourseActivity;
import com.example.zonghenggongkao.View.adapter.JingpinAdapter;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

/** The home tab: course packages (a tap opens the package) and mini-course cards (a tap opens the course). */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("首页");
        final RecyclerView packageList = view.findViewById(R.id.rv_package);
        final RecyclerView courseList = view.findViewById(R.id.rv_course);
        // Sends the request in the background; onSuccess runs later on the main thread, after
        // onCreateView has returned.
        new BaseHttpRequest("get") {
            @Override
            public String getUrl() {
                return ApiUrls.HOME_INDEX_URL;
            }

            @Override
            protected void onSuccess(String str) {
                // A null reply means the request failed or was not a success, and a null context
                // means the fragment was detached before the reply arrived; in either case nothing
                // is shown.
                if (str == null || getContext() == null) return;
                final HomeIndex index = JSON.parseObject(str, HomeIndex.class);
                JingpinAdapter adapter = new JingpinAdapter(getContext(), index.getCoursePackages());
                adapter.setPackagesClickListener(new JingpinAdapter.CoursePackagesClick() {
                    @Override
                    public void PackagesItem(int position) {
                        Intent intent = new Intent(getContext(), PackageCourseActivity.class);
                        // The position is an index into the same list the adapter was built from,
                        // so position 2 opens the third package.
                        intent.putExtra("id", index.getCoursePackages().get(position).getId());
                        intent.putExtra("name", index.getCoursePackages().get(position).getName());
                        startActivity(intent);
                    }
                });
                packageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                packageList.setAdapter(adapter);
                MyCoursesActivity.showCourses(courseList, index.getMinCourse());
            }
        }.execute(getContext());
        return view;
    }
}
