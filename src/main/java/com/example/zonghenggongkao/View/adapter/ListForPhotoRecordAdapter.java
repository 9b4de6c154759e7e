/*
 * Fills a ListView with recorded items, one row per item, each labelled by type: picture, file,
 * text or audio. getView reuses rows through the SoundItemViewHolder kept in the view tag and sets
 * the label, visibility and click handling for each type. Taps open PhotoActivity, download and
 * open a file, open PDFActivity, or hand an audio path to the caller's listener. A row's delete
 * control removes the local file if it exists and then the entry from the list.
 * setUserAnswer(true) hides that control. Records are held by reference and redrawn on setRecords.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.FileIntentUtils;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.example.zonghenggongkao.View.activity.PhotoActivity;
import com.example.zonghenggongkao.View.activity.record.RecordItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

public class ListForPhotoRecordAdapter extends BaseAdapter {

    private Context context;
    private List<RecordItem> records;
    private OnAudioItemClickListener audioItemClickListener = null;
    private String type;
    String currentPath;
    /**
     * When true, every row hides its delete control.
     */
    private boolean isUserAnswer;


    public ListForPhotoRecordAdapter(Context mContext) {
        this.context = mContext;
    }

    public void setUserAnswer(boolean userAnswer) {
        isUserAnswer = userAnswer;
    }

    public void setRecords(List<RecordItem> myList) {
        this.records = myList;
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
        // A null list counts as empty, so getView is not reached before setRecords.
        return (records != null && records.size() > 0) ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SoundItemViewHolder holder;

        // A view is inflated only when none is recycled; a reused row keeps whatever the previous
        // binding set until a branch below resets it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_photo_record, null);
            holder = new SoundItemViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SoundItemViewHolder) convertView.getTag();
        }

        // The record's own type chooses how the row is drawn; the adapter's type field is not read
        // in getView.
        final String contentType = records.get(position).getType();
        currentPath = records.get(position).getContent();
        if (records != null && records.size() > 0) {
            if (contentType.equals("picture")) {
                holder.typeText.setText("【图片】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                // Labels count from one: the item at position 0 reads 图片1.
                holder.fileText.setText("图片"+(position+1));
                holder.fileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotoActivity.class);
                        intent.putExtra("imagePaths", records.get(position).getContent());
                        context.startActivity(intent);
                    }
                });
            }
            if (contentType.equals("file")) {
                holder.typeText.setText("【文件】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.fileText.setText("文件"+(position+1));
                // The link is stored in the tag, and the click handler reads it back from the
                // tapped view.
                holder.fileText.setTag(records.get(position).getContent());
                holder.fileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fileName = FileIntentUtils.downloadName(v.getTag().toString());
                        // A non-null download name downloads the file into
                        // MyApplication.downloadDir and opens it once it is on disk. Otherwise the
                        // link goes to PDFActivity, with the link itself passed as the name.
                        if (fileName != null) {
                            OkHttpUtils
                                    .get()
                                    .url(records.get(position).getContent())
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
                        } else {
                            Intent intent = new Intent(context, PDFActivity.class);
                            intent.putExtra("Uri", records.get(position).getContent());
                            intent.putExtra("Name", (String) v.getTag());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            if(contentType.equals("text")) {
                holder.typeText.setText("【内容】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.fileText.setText(records.get(position).getContent());
                holder.itemLayout.setVisibility(View.GONE);
                // Clears the click that a recycled picture or file row left on the text view, so
                // tapping text does nothing.
                holder.fileText.setOnClickListener(null);
            }
            if (contentType.equals("audio")) {
                holder.typeText.setText("【录音】");
                // The audio label uses position without adding one, and the text view is hidden
                // right after.
                holder.fileText.setText("录音"+(position));
                holder.fileText.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                // The path is carried in the tag, so the click reads it from the view that was
                // tapped.
                holder.itemLayout.setTag(records.get(position).getContent());
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioItemClickListener != null) {
                            audioItemClickListener.onItemClick(holder, (String)v.getTag());
                        }
                    }
                });
            }

            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the record's path when tapped; a null path removes nothing. For
                    // example, with three records, deleting position 1 moves the old position 2 to
                    // 1, and notifyDataSetChanged rebinds so the handlers capture the new
                    // positions.
                    String path = records.get(position).getContent();
                    if (path!=null){
                        File file = new File(path);
                        if (file.exists()){
                            file.delete();
                        }
                        records.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        if (contentType.equals("userAnalysis")){

        }
        if (contentType.equals("teacherTask")){

        }
        if (contentType.equals("officialTask")){

        }
        // Reset to visible on every bind so that a recycled row shows the control again when
        // isUserAnswer is false.
        holder.deleteText.setVisibility(View.VISIBLE);
        if (isUserAnswer){
            holder.deleteText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Receives the holder of the tapped audio row and the path stored in its layout's tag.
     */
    public interface  OnAudioItemClickListener{
        public void onItemClick(SoundItemViewHolder holder, String filePath);
    }
}
