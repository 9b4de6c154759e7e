/*
 * Fills a ListView with homework entries, one row per entry, drawn according to its content type:
 * file, picture, audio or text. getView reuses each row view together with its SoundItemViewHolder
 * through the view tag, then sets the label, the visibility and the click handling for that type.
 * File links with a download name are fetched with OkHttpUtils into the app download directory and
 * opened by an intent once the file exists. Links containing pdf or image extensions open
 * PDFActivity or PhotoActivity. Audio taps go to the caller's listener with the holder and the
 * path. setType must be called before any row is drawn, since getView compares type with equals.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.zonghenggongkao.Bean.bean.CourseTaskModel;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.FileIntentUtils;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.example.zonghenggongkao.View.activity.PhotoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class ListForMissionAdapter extends BaseAdapter {

    private Context context;
    private List<CourseTaskModel.HomeworkDetail> homeworks;

    /**
     * Null until setAudioItemClickListener is called; audio taps do nothing while it is null.
     */
    private OnAudioItemClickListener audioItemClickListener = null;
    private String type;
    /**
     * Content of the row bound most recently; each getView overwrites it, and the delete handler
     * reads it.
     */
    String currentContent;

    public ListForMissionAdapter(Context mContext) {
        this.context = mContext;
    }


    /**
     * Keeps the list by reference and redraws the rows; deletes from a row remove entries from
     * this same list.
     */
    public void setHomeworks(List<CourseTaskModel.HomeworkDetail> myList) {
        this.homeworks = myList;
        notifyDataSetChanged();
    }

    public void setAudioItemClickListener(OnAudioItemClickListener listener) {
        audioItemClickListener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is drawn before setHomeworks.
        return (homeworks != null && homeworks.size() > 0) ? homeworks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, because entries carry no id of their own here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SoundItemViewHolder holder;

        // A row is inflated only when the ListView has none to recycle. Otherwise the holder
        // stored in the tag is reused, so each type branch resets the visibility and clicks that
        // an earlier row may have set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_photo_record, null);
            holder = new SoundItemViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SoundItemViewHolder) convertView.getTag();
        }

        final String contentType = homeworks.get(position).getContentType();
        currentContent = homeworks.get(position).getContent();
        if (homeworks != null && homeworks.size() > 0) {
            holder.typeText.setVisibility(View.VISIBLE);
            // A file row shows the entry's name and keeps the link in the text view's tag, which
            // the click handler reads back.
            if (contentType.equals("file")) {
                holder.typeText.setText("【文件】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.fileText.setText(homeworks.get(position).getName());
                holder.fileText.setTag(homeworks.get(position).getContent());
                holder.fileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Office and text files are told by the extension the link ends with.
                        String fileName = FileIntentUtils.downloadName(v.getTag().toString());
                        // Only a non-null name starts a download. The file is saved under that
                        // name in MyApplication.downloadDir, and onResponse opens it only if it
                        // exists on disk.
                        if(fileName != null){
                            OkHttpUtils
                                    .get()
                                    .url(homeworks.get(position).getContent())
                                    .build()
                                    .execute(new FileCallBack(MyApplication.downloadDir, fileName) {
                                        @Override
                                        public void onResponse(File response, int id) {
                                            Log.e("TAG", "response" + response.toString());
                                            if (response.exists()) {
                                                context.startActivity(FileIntentUtils.getOpenFileIntent(response.toString()));
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            // A failed download is only logged; nothing is opened.
                                            Log.e("Call", "+++++" + call);
                                        }
                                    });
                        }
                        // This check and the image check run whether or not a download started.
                        // indexOf greater than zero finds the text anywhere after the first
                        // character, as in a link ending in notes.pdf.
                        if (v.getTag().toString().indexOf("pdf") > 0){
                            Intent intent = new Intent(context, PDFActivity.class);
                            intent.putExtra("Uri", homeworks.get(position).getContent());
                            intent.putExtra("Name", "我的文件.pdf");
                            context.startActivity(intent);
                        }
                        // Any of these four extension strings sends the whole link to
                        // PhotoActivity as the image path.
                        if (v.getTag().toString().indexOf("png") > 0||
                                v.getTag().toString().indexOf("jpg") > 0||
                                v.getTag().toString().indexOf("jpng") > 0||
                                v.getTag().toString().indexOf("jpeg") > 0){
                            Intent intent = new Intent(context, PhotoActivity.class);
                            intent.putExtra("imagePaths", homeworks.get(position).getContent());
                            context.startActivity(intent);
                        }

                    }
                });
            }
            // Picture rows show the content link itself as the text and open it in PhotoActivity
            // on tap.
            if (contentType.equals("picture")){
                holder.typeText.setText("【图片】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.fileText.setText(homeworks.get(position).getContent());
                holder.fileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotoActivity.class);
                        intent.putExtra("imagePaths", homeworks.get(position).getContent());
                        context.startActivity(intent);
                    }
                });
            }
            // Audio rows hide the text and show the audio layout. The path rides in the layout's
            // tag, so the click reads it from the view that was tapped.
            if (contentType.equals("audio")) {
                holder.typeText.setText("【录音】");
                holder.fileText.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.itemLayout.setTag(homeworks.get(position).getContent());
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioItemClickListener != null) {
                            audioItemClickListener.onItemClick(holder, (String)v.getTag());
                        }
                    }
                });
            }
            // Hides the type label and the audio layout, and drops the click a recycled file or
            // picture row left on the text.
            if(contentType.equals("text")) {
                holder.typeText.setVisibility(View.INVISIBLE);
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.fileText.setOnClickListener(null);
                holder.fileText.setText(homeworks.get(position).getName());
            }

            // The delete control is hidden on rows of this adapter, though a handler is still
            // attached to it.
            holder.deleteText.setVisibility(View.GONE);
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentContent!=null){
                        File file = new File(currentContent);
                        if (file.exists()){
                            file.delete();
                        }
                        // Removing by position moves each later entry down by one.
                        // notifyDataSetChanged rebinds the rows, so the handlers capture the new
                        // positions.
                        homeworks.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        if (type.equals("userAnalysis")){

        }
        if (type.equals("teacherTask")){

        }
        if (type.equals("officialTask")){

        }
        return convertView;
    }

    /**
     * Receives the holder of the tapped audio row and the path taken from its tag.
     */
    public interface  OnAudioItemClickListener {
        public void onItemClick(SoundItemViewHolder holder, String filePath);
    }
}
