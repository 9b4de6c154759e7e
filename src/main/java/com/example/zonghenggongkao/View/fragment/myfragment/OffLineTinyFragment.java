/*
 * Lists downloaded micro-lesson videos on the device and lets the user play or delete them. Each
 * time the fragment fills its data, resumes or is unhidden, loadLocalVideos keeps the
 * LocalVideoManager entries whose name contains "MICRO" and whose .mp4 file exists under
 * MyApplication.videoDir. A new OffLineAdapter is then built from that list, or the loading view
 * shows its empty state. In the background loadData fetches the user's course lessons into
 * courseLessons. A tap on a row plays the file only if a lesson with that id and type is found
 * there. The static activityContext, set in createView, is used for the request, toasts and
 * starting the player.
 */
package com.example.zonghenggongkao.View.fragment.myfragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baijiayun.constant.VideoDefinition;
import com.example.zonghenggongkao.Bean.CourseLessonsBean;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.AppPrefs;
import com.example.zonghenggongkao.Utils.ClickUtils;
import com.example.zonghenggongkao.Utils.LoadingState;
import com.example.zonghenggongkao.Utils.LogUtils;
import com.example.zonghenggongkao.Utils.SlideRecyclerView;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.Utils.download.LocalVideoItem;
import com.example.zonghenggongkao.Utils.download.LocalVideoManager;
import com.example.zonghenggongkao.Utils.utilView.XHLoadingView;
import com.example.zonghenggongkao.View.activity.videoPlayer.VideoPlayerActivity;
import com.example.zonghenggongkao.View.fragment.base.BaseFragment;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @see 缓存中的视频
 */
public class OffLineTinyFragment extends BaseFragment {
    private int userId;
    private String userName;
    /**
     * Assigned from getActivity() in createView; being static, every instance sees the activity of
     * whichever fragment ran createView last.
     */
    public static Context activityContext;
    private SlideRecyclerView recyclerView;
    /**
     * Replaced by a new LocalVideoManager on every loadLocalVideos call.
     */
    private LocalVideoManager localVideoManager;
    private List<VideoDefinition> videoDefinitions = new ArrayList<>(Arrays.asList(VideoDefinition._720P, VideoDefinition.SHD, VideoDefinition.HD, VideoDefinition.SD, VideoDefinition._1080P));
    XHLoadingView loadingView;
    /**
     * Stays null until loadCourseLessons gets a code-0 reply; the play gate in onBindViewHolder
     * treats null as "lesson not owned".
     */
    private List<CourseLessonsBean.CourseContainLessonsDTO> courseLessons;
    /**
     * Rebuilt on every refresh, so it only holds the list from the latest loadLocalVideos call.
     */
    private OffLineAdapter adapter;

    /**
     * Fetches the course lessons used to decide whether a downloaded lesson may still be played;
     * the GET sends no parameters and the reply is handled in onResponse.
     */
    private void loadCourseLessons(){
        new BaseHttpRequest("get") {
            @Override
            protected void onResponse(String json) {
                // A null reply returns quietly and leaves any earlier courseLessons in place.
                if (json == null){
                    return;
                }
                CourseLessonsBean courseLessonsBean = JSON.parseObject(json, CourseLessonsBean.class);
                // Only code 0 replaces courseLessons; any other code shows the server's msg and
                // keeps the old value.
                if (courseLessonsBean.getCode() == 0){
                    courseLessons = courseLessonsBean.getCourseContainLessons();
                }else {
                    ToastUtils.show(activityContext, courseLessonsBean.getMsg());
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.REDUCE_BEAN_MESSAGE_BY_USER;
            }

            @Override
            protected String getParams() {
                return null;
            }
        }.execute(activityContext);
    }
    /**
     * For example, an entry named "Lesson3MICRO" is kept only if videoDir + "Lesson3MICRO.mp4"
     * exists on disk; entries without "MICRO" are never kept. Returns an empty list, not null,
     * when nothing matches.
     */
    private ArrayList<LocalVideoItem> loadLocalVideos() {
        localVideoManager = new LocalVideoManager();
        ArrayList<LocalVideoItem> localVideos = new ArrayList<>();
        for (int i = 0; i < localVideoManager.getCount(); i++) {
            // only micro-lesson downloads whose file is still on disk
            if (localVideoManager.get(i).getName().contains("MICRO")){
                File file = new File(MyApplication.videoDir + localVideoManager.get(i).getName() + ".mp4");
                if (file.exists()) {
                    localVideos.add(localVideoManager.get(i));
                }
            }
        }

        return localVideos;
    }

    /**
     * Does nothing when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it shows a toast if
     * the system says a rationale is due, or it asks for the permission with request code 10.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                Toast.makeText(getActivity(), "please give me the permission", Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.off_line_fragment1, container,false);
        activityContext = getActivity();
        SharedPreferences preferences = AppPrefs.getInstance().getPreferences();
        userName = preferences.getString("userName","");
        // Missing keys fall back to "" and 0.
        userId = preferences.getInt("userId",0);

        recyclerView = view.findViewById(R.id.rv_my_off_line);
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL,false));
        loadingView = view.findViewById(R.id.lv_loading);

        return view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        loadingView.setEmptyMessage("暂时没有下载的微课")
                .setEmptyImage(R.drawable.sxicon)
                .setShowEmptyButton(false)
                .setErrorImage(R.drawable.sxicon)
                .setErrorMessage("暂时没有数据")
                .setErrorRetryText("重新加载")
                .setNoNetworkMessage("你挡着信号啦o(￣ヘ￣o)☞\u15d2\u15d2 你走")
                .setNoNetworkImage(R.drawable.sxicon)
                .setNoNetworkRetryText("网弄好了，重试")
                .setLoadingMessage("加载中...")
                .setOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                    }
                }).build();
    }

    @Override
    protected void initData( Bundle savedInstanceState) {
        // Same refresh as in onHiddenChanged and onResume: a non-empty list gets a new adapter and
        // hides the loading view. An empty list shows STATE_EMPTY and leaves the RecyclerView's
        // visibility as it was.
        ArrayList<LocalVideoItem> cacheTasks = loadLocalVideos();
        if (cacheTasks.size() > 0) {
            adapter = new OffLineAdapter(cacheTasks);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            loadingView.setVisibility(View.GONE);

        }else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setState(LoadingState.STATE_EMPTY);
        }

        // Runtime permission requests exist only from API 23 (M); below that, the manifest grant
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
           requestStoragePermission();
        }
    }

    @Override
    protected void loadData(){
        // Starts the lesson fetch that the play gate in onBindViewHolder depends on; taps made
        // before it finishes get the refunded message.
        loadCourseLessons();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible, so files added or removed meanwhile
        // show up.
        if (hidden == false){
            ArrayList<LocalVideoItem> cacheTasks = loadLocalVideos();
            if (cacheTasks.size() > 0) {
                adapter = new OffLineAdapter(cacheTasks);
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setAdapter(adapter);
                loadingView.setVisibility(View.GONE);

            }else {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.setState(LoadingState.STATE_EMPTY);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                requestStoragePermission();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the refresh on every resume, for example after returning from
        // VideoPlayerActivity.
        ArrayList<LocalVideoItem> cacheTasks = loadLocalVideos();
        if (cacheTasks.size() > 0) {
            adapter = new OffLineAdapter(cacheTasks);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            loadingView.setVisibility(View.GONE);

        }else {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setState(LoadingState.STATE_EMPTY);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requestStoragePermission();
        }
    }

    /**
     * Holds the list it was given rather than a copy, so delete clicks remove rows from the same
     * list loadLocalVideos returned.
     */
    private class OffLineAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        private ArrayList<LocalVideoItem> items;

        public OffLineAdapter(ArrayList<LocalVideoItem> localVideos) {
            items = localVideos;
        }


        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tasks_manager5, parent, false));
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {
            // The "MICRO" marker is stripped for display, for example "Lesson3MICRO" shows as
            // "Lesson3".
            holder.titleView.setText(items.get(position).getName().replace("MICRO",""));
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns early when ClickUtils.isClickAllowed() reports false.
                    if (!ClickUtils.isClickAllowed()){
                        return;
                    }
                    String deletedPath = items.get(position).getPath();
                    // Walks from the end so that removing an element does not shift the indexes
                    // still to be visited. For example, in [A, B, C] where A and C share a path,
                    // i=2 removes C, then i=0 removes A, leaving [B].
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (items.get(i).getPath().equals(deletedPath)){
                            items.remove(items.get(i));
                        }
                    }

                    recyclerView.closeMenu();
                    notifyDataSetChanged();
                    // After the list changes, the empty state is shown again once the last row is
                    // gone.
                    if (items.size() > 0){
                        loadingView.setVisibility(View.GONE);
                    }else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setState(LoadingState.STATE_EMPTY);
                    }

                    // The file is removed after the list is updated, and only when the path names
                    // a regular file; the result of delete() is not checked.
                    File file = new File(deletedPath);
                    if (file.isFile() && file.exists()){
                        file.delete();
                    }
                }
            });
            holder.allTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickUtils.isClickAllowed()){
                        return;
                    }
                    // Builds a probe holding only id and type, so the membership test goes through
                    // CourseContainLessonsDTO's equals. Type is 2 when the name contains "MICRO",
                    // otherwise 1; every row from loadLocalVideos contains "MICRO", so here the
                    // type is 2.
                    CourseLessonsBean.CourseContainLessonsDTO courseContainLessonsDTO = new CourseLessonsBean.CourseContainLessonsDTO();
                    courseContainLessonsDTO.setId(items.get(position).getId());
                    int lessonType = 1;
                    if (items.get(position).getName().contains("MICRO")){
                        lessonType = 2;
                    }
                    courseContainLessonsDTO.setType(lessonType);

                    LogUtils.log("offLineLessonId","-"+items.get(position).getId()+"-");
                    // Playback is allowed only if the lesson is still in the user's course list;
                    // otherwise a refunded message is shown, also while the lessons have not loaded.
                    if (courseLessons != null && courseLessons.contains(courseContainLessonsDTO)){
                        String videoOffLinePath = items.get(position).getPath();
                        Intent intent = new Intent(activityContext, VideoPlayerActivity.class);
                        File file = new File(videoOffLinePath);

                        // The file can disappear after the list was built, so existence is checked
                        // again at getPath() before the player starts.
                        if (file.exists()) {
                            // VideoPlayerActivity gets the local file path and the lesson id as
                            // extras.
                            intent.putExtra("path",videoOffLinePath);
                            intent.putExtra("lessonId",items.get(position).getId());
                            activityContext.startActivity(intent);
                        }
                        else {
                            ToastUtils.show(activityContext, "文件不存在，请删除重新下载！");
                        }
                    }else {
                        ToastUtils.show(activityContext, "您已退款，无法播放！");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }


    }
    /**
     * Looks up the title, delete button and whole-row layout of item_tasks_manager5 once, when the
     * holder is created.
     */
    private static class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView,deleteView;
        private RelativeLayout allTopLayout;
        public VideoViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }
        private void bindViews() {
            titleView = (TextView) findViewById(R.id.video_title);
            deleteView = (TextView) findViewById(R.id.tv_delete);
            allTopLayout = (RelativeLayout) findViewById(R.id.all_top);
        }
        private View findViewById(final int id) {
            return itemView.findViewById(id);
        }
    }
}
