/*
 * Binds lesson entries to a ListView, putting each lesson's name into the video_title view of a
 * freshly inflated row. Lessons arrive after construction through setLessons, which stores the
 * caller's list and asks the view to redraw. Until a non-empty list is given, getCount reports
 * zero and no rows are requested.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zonghenggongkao.Bean.bean.CourseIndexResponse1v1;
import com.example.zonghenggongkao.R;

import java.util.List;

public class CourseLessonAdapter extends BaseAdapter {

    private Context context;
    private List<CourseIndexResponse1v1.Lesson> lessons;
    String type;

    public CourseLessonAdapter(Context mContext, String type) {
        this.type = type;
        this.context = mContext;
    }

    public void setLessons(List<CourseIndexResponse1v1.Lesson> list) {
        // An empty list returns early, so any lessons set before stay shown; a null list throws
        // here.
        if (list.size() == 0) {
            return;
        }
        this.lessons = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty both give zero rows, so getView only runs once lessons holds a non-empty
        // list.
        if (lessons != null && lessons.size() > 0) {
            return lessons.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Each call inflates a new row, so convertView is never reused and no holder is kept.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_tasks_manager5, null);
        CourseIndexResponse1v1.Lesson lesson = lessons.get(i);
        TextView title = convertView.findViewById(R.id.video_title);
        title.setText(lesson.getName());
        return convertView;
    }

    public class DownloadHolder {

        TextView titleView;
        public int taskId;
        public int position;
        public boolean finished = false;

        DownloadHolder(View view) {
            titleView = view.findViewById(R.id.video_title);
        }

        public void logThrowable(Throwable e) {
            Log.e("TAG", "Throwable" + e.getMessage());
        }

        public void onProgress(final int status, final long sofar, final long total) {
        }

        public void setTaskInfo(final int taskId, final int position) {
            this.taskId = taskId;
            this.position = position;
        }

        public void markFinished() {
            finished = true;
        }

        public void onError(Exception e) {
        }
    }
}
