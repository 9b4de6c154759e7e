/*
 * Fills list rows from one of three backing lists chosen by mode: mode 1 reads course task items,
 * modes 2, 3 and 5 read tasks, and mode 4 reads user analyses. Each constructor stores one of
 * these fields, so the mode passed must match the list that constructor was given, or getCount and
 * getView read a null list. getView reuses a recycled row through the holder kept in its tag and
 * fills its text. It then wires the button to open a file (modes 1 and 3) or to start
 * HomeWorkActivity with the row's relateId, type and status (modes 2, 4 and 5).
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

import com.example.zonghenggongkao.Bean.CourseIndexResponse;
import com.example.zonghenggongkao.Bean.bean.CourseIndexResponse1v1;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.FileIntentUtils;
import com.example.zonghenggongkao.View.activity.HomeWorkActivity;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class CourseTaskAdapter extends BaseAdapter {
    private CourseIndexResponse1v1.Task task;
    private Context context;
    /**
     * Backing list for mode 1, read by getCount and getView.
     */
    private List<CourseIndexResponse.CourseTask.CourseTaskItem> items;
    /**
     * Backing list for modes 2, 3 and 5; it must be non-null whenever one of those modes is used.
     */
    private List<CourseIndexResponse1v1.Task> tasks ;
    /**
     * Backing list for mode 4.
     */
    private List<CourseIndexResponse1v1.UserAnalysis> analyses;
    /**
     * Inflated for each new row; the layout must contain the courseware TextView and the
     * course_ware_look Button that the holder looks up.
     */
    private int layoutRes;
    private int mode;// 1：常规；2 ：作业   3  课件
    // 常规
    public CourseTaskAdapter(Context context,int layoutRes, List<CourseIndexResponse.CourseTask.CourseTaskItem> items,int mode) {

        // Only items is stored here, so this constructor pairs with mode 1; tasks and analyses
        // stay null.
        this.mode = mode;
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }
    //作业    课件

    public CourseTaskAdapter(Context context, List<CourseIndexResponse1v1.Task> tasks, int layoutRes, int mode) {
        // Only tasks is stored here, for modes 2, 3 and 5.
        this.mode = mode;
        this.context = context;
        this.layoutRes = layoutRes;
        this.tasks = tasks;
    }
    //常规
    public CourseTaskAdapter(Context context,CourseIndexResponse1v1.Task task,int layoutRes,int mode){
        this.mode = mode;
        this.context = context;
        this.layoutRes=layoutRes;
        this.task = task;

    }
    //分析
    public CourseTaskAdapter(List<CourseIndexResponse1v1.UserAnalysis> analyses,Context context,int layoutRes ,int mode) {
        // Only analyses is stored here, for mode 4.
        this.mode = mode;
        this.context = context;
        this.layoutRes = layoutRes;
        this.analyses = analyses;
    }

    /**
     * Counts the list that matches mode; any mode outside 1 to 5 gives 0 rows. Modes 2, 3 and 5
     * also log the size on every call.
     */
    @Override
    public int getCount() {
        if(mode==1)
            return items.size();
        if(mode==3||mode==2||mode==5) {
            Log.e("CourseItem1", "" + tasks.size());
            return tasks.size();
        }
        if(mode ==4){
            return analyses.size();
        }
        return 0;
    }

    /**
     * Returns the boxed position in mode 1 and the Integer 0 in every other mode; no row data is
     * returned.
     */
    @Override
    public Object getItem(int position) {
        if(mode==1)
            return position;
        return 0;
    }

    /**
     * Mode 1 uses the position as the id; every other mode reports 1 for every row, so ids repeat
     * there.
     */
    @Override
    public long getItemId(int position) {
        if (mode ==1)
           return position;

            return 1;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its holder kept as the view tag; a recycled convertView
        // hands back its holder through getTag, so the findViewById lookups run only on inflation.
        CourseWareViewHolder holder = null;
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(layoutRes, null);
            holder = new CourseWareViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (CourseWareViewHolder) v.getTag();
        }
        // Only one of the following mode blocks runs. Each block must set every view property it
        // relies on, because a recycled row keeps the text, visibility, line settings and listener
        // it had before.
        if (mode == 1) {
            holder.coursewareText.setText(items.get(position).getContent());
            // The URI travels on the button tag, and the click handler derives the download name
            // from that tag.
            holder.lookButton.setTag(items.get(position).getUri());
            if ("text".equals(items.get(position).getType())) {
                holder.lookButton.setVisibility(View.GONE);
                holder.coursewareText.setSingleLine(false);
            } else {
                // Non-text rows shorten the title to one line with an ellipsis to leave room for
                // the button; text rows undo the single line a recycled row may carry.
                holder.coursewareText.setMaxEms(14);
                holder.coursewareText.setSingleLine(true);
                holder.coursewareText.setEllipsize(TextUtils.TruncateAt.END);
                holder.lookButton.setVisibility(View.VISIBLE);
                holder.lookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any URI ending in .ppt, .pptx, .txt, .docx, .doc or .word is downloaded
                        // and opened externally; every other URI goes to PDFActivity.
                        String fileName = FileIntentUtils.downloadName(v.getTag().toString());
                        if (fileName == null) {
                            Intent intent = new Intent(context, PDFActivity.class);
                            intent.putExtra("Uri", items.get(position).getUri());
                            intent.putExtra("Name", items.get(position).getContent());
                            Log.e("CourseItemAdapter",items.get(position).getContent());
                            context.startActivity(intent);
                        }
                        else {
                            // The download runs asynchronously and the file is opened only in
                            // onResponse, through the Intent that FileIntentUtils.openFile builds;
                            // a failed download calls the empty onError, so the tap shows no
                            // result.
                            OkHttpUtils
                                    .get()
                                    .url(items.get(position).getUri())
                                    .build().execute(new FileCallBack(MyApplication.downloadDir, fileName) {

                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    Log.e("TAG", "response" + response.toString());
                                    // The Intent is started only when the written file exists.
                                    if (response.exists()) {
                                        context.startActivity(FileIntentUtils.openFile(response.toString()));
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }
        // Homework rows: the button carries the whole Task, and its label follows the task status.
        if(mode == 2){
            holder.coursewareText.setText(tasks.get(position).getContent());
            holder.coursewareText.setMaxEms(14);
            holder.coursewareText.setSingleLine(true);
            holder.coursewareText.setEllipsize(TextUtils.TruncateAt.END);
            holder.lookButton.setVisibility(View.VISIBLE);
            holder.lookButton.setTag(tasks.get(position));
            holder.lookButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The Task is read back from the tag rather than from tasks by position, so
                    // the click uses the task bound to this row. relateId is sent as a String by
                    // concatenation; type and status are passed as they are.
                    CourseIndexResponse1v1.Task task = (CourseIndexResponse1v1.Task) v.getTag();
                    Intent intent = new Intent(context, HomeWorkActivity.class);
                    intent.putExtra("relateId", ""+task.getRelateId());
                    intent.putExtra("type", task.getType());
                    intent.putExtra("status", task.getStatus());
                    context.startActivity(intent);

                }
            });
            // With needAnswer, the statuses none, userAnswer and done pick the three labels, and
            // any other status keeps whatever label the recycled row had. Without needAnswer the
            // label is always 查看.
            if(tasks.get(position).getNeedAnswer()){
                String status = tasks.get(position).getStatus();
                if ("none".equals(status)){
                    holder.lookButton.setText("作答");
                }
                if("userAnswer".equals(status)){
                    holder.lookButton.setText("已作答");
                }
                if("done".equals(status)){
                    holder.lookButton.setText("查看");
                }
            }else {
                holder.lookButton.setText("查看");
            }
            // This last visibility call wins, so mode 2 rows end with the button hidden even
            // though a label and listener were set above.
            holder.lookButton.setVisibility(View.GONE);
        }
        // Courseware rows follow the same flow as mode 1, but they read tasks and test
        // getContentType instead of getType.
        if (mode == 3) {
            holder.coursewareText.setText(tasks.get(position).getContent());
            holder.lookButton.setTag(tasks.get(position).getUri());
            if ("text".equals(tasks.get(position).getContentType())) {
                holder.lookButton.setVisibility(View.GONE);
                holder.coursewareText.setSingleLine(false);
            } else {
                holder.coursewareText.setMaxEms(14);
                holder.coursewareText.setSingleLine(true);
                holder.coursewareText.setEllipsize(TextUtils.TruncateAt.END);
                holder.lookButton.setVisibility(View.VISIBLE);
                holder.lookButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fileName = FileIntentUtils.downloadName(v.getTag().toString());
                        if (fileName == null) {
                            Intent intent = new Intent(context, PDFActivity.class);
                            intent.putExtra("Uri", tasks.get(position).getUri());
                            intent.putExtra("Name", tasks.get(position).getContent());
                            Log.e("CourseItemAdapter", tasks.get(position).getContent());
                            context.startActivity(intent);

                        } else {
                            OkHttpUtils
                                    .get()
                                    .url(tasks.get(position).getUri())
                                    .build().execute(new FileCallBack(MyApplication.downloadDir, fileName) {

                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    Log.e("TAG", "response" + response.toString());
                                    if (response.exists()) {
                                        context.startActivity(FileIntentUtils.openFile(response.toString()));
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
        // Analysis rows: the label follows status with no needAnswer check, and the click passes
        // the UserAnalysis fields to HomeWorkActivity in the same way as modes 2 and 5.
        if(mode == 4){
            holder.coursewareText.setText(analyses.get(position).getName());
            holder.coursewareText.setMaxEms(14);
            holder.coursewareText.setSingleLine(true);
            holder.coursewareText.setEllipsize(TextUtils.TruncateAt.END);
            holder.lookButton.setVisibility(View.VISIBLE);
            holder.lookButton.setTag(analyses.get(position));
            holder.lookButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CourseIndexResponse1v1.UserAnalysis analysis = (CourseIndexResponse1v1.UserAnalysis)v.getTag();
                    Intent intent = new Intent(context, HomeWorkActivity.class);
                    intent.putExtra("relateId",""+analysis.getRelateId());
                    intent.putExtra("type",analysis.getType());
                    intent.putExtra("status",analysis.getStatus());
                    context.startActivity(intent);

                }
            });
                String status = analyses.get(position).getStatus();
                if ("none".equals(status)){
                    holder.lookButton.setText("作答");
                }
                if("userAnswer".equals(status)){
                    holder.lookButton.setText("已作答");
                }
                if("done".equals(status)){
                    holder.lookButton.setText("查看");
                }
            // As in mode 2, the button ends hidden for every analysis row.
            holder.lookButton.setVisibility(View.GONE);
        }

        // Same as mode 2, except that the button stays visible, so its label and click reach the
        // user.
        if(mode == 5){
            holder.coursewareText.setText(tasks.get(position).getContent());
            holder.coursewareText.setMaxEms(14);
            holder.coursewareText.setSingleLine(true);
            holder.coursewareText.setEllipsize(TextUtils.TruncateAt.END);
            holder.lookButton.setVisibility(View.VISIBLE);
            holder.lookButton.setTag(tasks.get(position));

            holder.lookButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CourseIndexResponse1v1.Task task = (CourseIndexResponse1v1.Task)v.getTag();
                    Intent intent = new Intent(context, HomeWorkActivity.class);
                    intent.putExtra("relateId",""+task.getRelateId());
                    intent.putExtra("type",task.getType());
                    intent.putExtra("status",task.getStatus());
                    context.startActivity(intent);

                }
            });
            if(tasks.get(position).getNeedAnswer()){
                String status = tasks.get(position).getStatus();
                if ("none".equals(status)){
                    holder.lookButton.setText("作答");
                }
                if("userAnswer".equals(status)){
                    holder.lookButton.setText("已作答");
                }
                if("done".equals(status)){
                    holder.lookButton.setText("查看");
                }
            }else {
                holder.lookButton.setText("查看");
            }
        }
        return v;
    }

    /**
     * Holds the two views found once per inflated row; getView gets it back through the row's tag.
     */
    class CourseWareViewHolder {

        public TextView coursewareText;
        public Button lookButton;

        CourseWareViewHolder(View v) {
            coursewareText = v.findViewById(R.id.courseware);
            lookButton = v.findViewById(R.id.course_ware_look);
        }
    }

}
