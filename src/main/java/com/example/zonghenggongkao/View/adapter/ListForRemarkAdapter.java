/*
 * Lists the entries of a homework submission, one row per CourseTaskModel.HomeworkDetail, and
 * picks each row's label, visible view and tap action from its content type. Picture rows open
 * PhotoActivity. File rows either download the link and open it with an intent from
 * FileIntentUtils, or open PDFActivity or PhotoActivity according to a substring of the link.
 * Audio rows hand the holder and path to an OnAudioItemClickListener, and text rows just show the
 * content. Rows are recycled through a SoundItemViewHolder kept in the view tag, and setList must
 * supply data before any rows appear.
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

public class ListForRemarkAdapter extends BaseAdapter {
    private Context context;
    private List<CourseTaskModel.HomeworkDetail> homeworkList;
    /**
     * Set each time an audio row is bound, so it holds the path of the last audio row drawn and is
     * shared by every row's delete handler.
     */
    String currentPath;
    /**
     * While null, taps on audio rows do nothing.
     */
    private OnAudioItemClickListener audioListener = null;

    public ListForRemarkAdapter(Context mContext) {
        super();
        this.context = mContext;
    }

    public void setList(List<CourseTaskModel.HomeworkDetail> myList) {
        this.homeworkList = myList;
        notifyDataSetChanged();
    }

    public void setOnAudioItemClickListener(OnAudioItemClickListener listener) {
        this.audioListener = listener;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        if (homeworkList != null && homeworkList.size() > 0) {
            return homeworkList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows read homeworkList directly in getView rather than through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SoundItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_photo_record, null);
            // The holder is built once per inflated row and stored in the tag for reuse.
            holder = new SoundItemViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SoundItemViewHolder) convertView.getTag();
        }

        String contentType = homeworkList.get(position).getContentType();
        //填充文本内容
        if (homeworkList != null && homeworkList.size() > 0) {
            //一个Item会默认匹配一条数据
            if (contentType.equals("picture")) {
                holder.typeText.setText("【图片】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.fileText.setText(homeworkList.get(position).getName());
                holder.fileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PhotoActivity.class);
                        intent.putExtra("imagePaths", homeworkList.get(position).getContent());
                        context.startActivity(intent);

                    }
                });
            }
            // Uses endsWith rather than equals, so any type ending in "file" takes this branch.
            if (contentType.endsWith("file")) {
                holder.typeText.setText("【文件】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.fileText.setText(homeworkList.get(position).getName());
                // The link stays on the view so that the click handler can inspect it.
                holder.fileText.setTag(homeworkList.get(position).getContent());
                holder.fileText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Office and text files are told by the extension the link ends with.
                        String saveFileName = FileIntentUtils.downloadName(v.getTag().toString());
                        // A non-null name means the link was recognised. The file is fetched with
                        // OkHttpUtils into MyApplication.downloadDir under that name and opened
                        // once it exists, and the return skips the PDF and image checks below.
                        if (saveFileName != null) {
                            OkHttpUtils.get().url(homeworkList.get(position).getContent()).build()
                                    .execute(new FileCallBack(MyApplication.downloadDir, saveFileName) {
                                        @Override
                                        public void onResponse(File response, int id) {
                                            Log.e("TAG", "response" + response.toString());
                                            // Only an existing downloaded file is handed to the
                                            // intent; a failed download is only logged.
                                            if (response.exists()) {
                                                context.startActivity(FileIntentUtils.getFileIntent(response.toString()));
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Log.e("Call", "+++++" + call);
                                        }
                                    });
                            return;
                        }

                        // An indexOf greater than 0 means "pdf" occurs somewhere after the link's
                        // first character. The PDF and image tests are separate ifs, so a link
                        // matching both opens both viewers.
                        if (v.getTag().toString().indexOf("pdf") > 0) {
                            Intent intent = new Intent(context, PDFActivity.class);
                            intent.putExtra("Uri", homeworkList.get(position).getContent());
                            // The tag is the full link, so the Name extra carries the link itself.
                            intent.putExtra("Name", (String) v.getTag());
                            context.startActivity(intent);

                        }
                        // Any of the four image substrings past index 0 sends the link to
                        // PhotoActivity, just as picture rows do.
                        if (v.getTag().toString().indexOf("png") > 0 || v.getTag().toString().indexOf("jpg") > 0
                                || v.getTag().toString().indexOf("jpng") > 0 || v.getTag().toString().indexOf("jpeg") > 0) {
                            Intent intent = new Intent(context, PhotoActivity.class);
                            intent.putExtra("imagePaths", homeworkList.get(position).getContent());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            if (contentType.equals("audio")) {
                currentPath = homeworkList.get(position).getContent();
                holder.typeText.setText("【录音】");
                holder.fileText.setVisibility(View.GONE);
                holder.itemLayout.setVisibility(View.VISIBLE);
                // The path travels in the tag, so the click passes the content set at the latest
                // bind of this view.
                holder.itemLayout.setTag(homeworkList.get(position).getContent());
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (audioListener != null) {
                            // The holder is passed along with the path, which gives the listener
                            // this row's views.
                            audioListener.onItemClick(holder, (String) v.getTag());
                        }
                    }
                });
            }
            if (contentType.equals("text")) {
                holder.typeText.setText("【内容】");
                holder.fileText.setVisibility(View.VISIBLE);
                holder.itemLayout.setVisibility(View.GONE);
                holder.fileText.setText(homeworkList.get(position).getContent());
                // Cleared so that a recycled picture or file row does not keep its old tap action.
                holder.fileText.setOnClickListener(null);
            }
            // The delete view is hidden for every row here.
            holder.deleteText.setVisibility(View.GONE);
            // On delete, the file at currentPath, which is the last bound audio path, is removed
            // from storage. The entry at this row's position is then dropped from the list and the
            // rows are redrawn. Nothing happens while currentPath is null.
            holder.deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPath != null) {
                        File file = new File(currentPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        homeworkList.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }
        return convertView;
    }

    public interface OnAudioItemClickListener {
        void onItemClick(SoundItemViewHolder holder, String path);
    }

}
