/*
 * Lists courseware entries as rows with a title and, except for entries typed "text", a view
 * button. The button's tag holds the entry's link, and the click handler passes it to
 * FileIntentUtils.downloadName. A non-null name means the file is fetched with OkHttpUtils into
 * MyApplication.fileDir and then opened with an intent from FileIntentUtils. A null name sends the
 * link and title to PDFActivity instead. The item list is the caller's own reference, read again
 * by position on every bind and every click.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.zonghenggongkao.Bean.bean.LessonTask;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.FileIntentUtils;
import com.example.zonghenggongkao.Utils.LogUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class CoursewareAdapter extends BaseAdapter {
    private List<LessonTask.Item> items;
    private Context context;

    public CoursewareAdapter(Context mContext, List<LessonTask.Item> items){
        this.context = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null; size is taken from it directly on every call.
        return items.size();
    }

    /**
     * Neither method identifies the entry: getItem returns a boxed 0 and getItemId returns 1 for
     * every row.
     */
    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 1;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CoursewareHolder holder = null;
        // Only a newly inflated row looks up its views; a recycled row brings its holder back
        // through the tag.
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.course_live_item, null);
            holder = new CoursewareHolder(view);
            view.setTag(holder);
        }else {
            holder = (CoursewareHolder) view.getTag();
        }
        holder.title.setText(items.get(i).getName());
        // The link rides on the button so the click handler can read it back from the clicked
        // view.
        holder.button.setTag(items.get(i).getLinkUri());
        if ("text".equals(items.get(i).getType())){
            holder.button.setVisibility(View.GONE);
            holder.title.setSingleLine(false);
        }else {
            // Title is cut to one line with an ellipsis only for rows with a button; "text" rows
            // undo the single line a recycled row may carry.
            holder.title.setMaxEms(14);
            holder.title.setSingleLine(true);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.button.setVisibility(View.VISIBLE);
            // Each bind replaces the listener left by the row's previous position, and the final i
            // ties the new one to this row's entry.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Office and text documents are downloaded and opened in another app; everything else goes to the PDF viewer
                    String fileName = FileIntentUtils.downloadName(view.getTag().toString());
                    // A non-null name selects the download branch, and that name becomes the file
                    // name under MyApplication.fileDir.
                    if (fileName != null){
                        OkHttpUtils
                                .get()
                                .url(items.get(i).getLinkUri())
                                .build()
                                .execute(new FileCallBack(MyApplication.fileDir, fileName) {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                    }

                                    @Override
                                    public void onResponse(File file, int id) {
                                        Log.e("TAG", "response"+file.toString());
                                        if (file.exists()) {
                                            // startActivity throws when no installed app handles
                                            // the intent; the catch logs it and shows a toast
                                            // saying no app that can open this file type is
                                            // installed.
                                            try {
                                                context.startActivity(FileIntentUtils.getOpenFileIntent(file.toString()));
                                            } catch (Exception e) {
                                                LogUtils.log("openOtherApp", e.toString());
                                                ToastUtils.show(context, "未安装可以打开此类型文件的应用");
                                            }

                                        }
                                    }

                                });
                    }else {
                        // PDFActivity receives the link under "Uri" and the title under "Name".
                        Intent intent = new Intent(context, PDFActivity.class);
                        intent.putExtra("Uri", items.get(i).getLinkUri());
                        intent.putExtra("Name", items.get(i).getName());
                        context.startActivity(intent);
                    }
                }
            });
        }

        return view;
    }
    class CoursewareHolder {
        public TextView title;
        public Button button;
        CoursewareHolder(View view) {
            this.title = view.findViewById(R.id.courseware);
            this.button = view.findViewById(R.id.course_ware_look);
        }
    }
}
