/*
 * Binds a list of SuperType3_4Bean rows into one shared item layout, where each bean's type
 * chooses what is shown: type 1 is a plain text line, and type 2 is a message row with the text
 * and a 查看 link. Tapping the link opens the bean's relateInfo URL. A PDF goes to PDFActivity with
 * its URL and name. A PPT or PPTX is first downloaded with OkHttpUtils into
 * MyApplication.downloadDir and then opened through the intent FileIntentUtils builds. The adapter
 * keeps no state beyond the context and the caller's list, which every bind and count read
 * directly.
 */
package com.example.zonghenggongkao.View.activity.inspectorStudy.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.SuperType3_4Bean;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.FileIntentUtils;
import com.example.zonghenggongkao.View.activity.PDFActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;

import okhttp3.Call;

/**
 * The context inflates rows and starts activities. The list is the caller's own object, kept
 * without a copy, so the caller must send a notify call after changing it.
 */
public class InspectorDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SuperType3_4Bean> beanList;

    public InspectorDetailAdapter(Context context, List<SuperType3_4Bean> beanList) {

        this.context = context;
        this.beanList = beanList;


    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    @Override    //设置 item 的内容和逻辑
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a DetailViewHolder.
        DetailViewHolder detailViewHolder = (DetailViewHolder) holder;

            // Type 1 hides the message layout, and type 2 hides the text view; each shows the view
            // the other hides, as a recycled holder may come from a row of the other type. Any
            // other type leaves the views as they were last bound.
            if (beanList.get(position).getType() == 1) {
                detailViewHolder.textView.setVisibility(View.VISIBLE);

                // If the text is null, the text view keeps whatever the recycled holder showed
                // before.
                if(beanList.get(position).getText()!=null) {
                    detailViewHolder.textView.setText(beanList.get(position).getText());
                }
                detailViewHolder.msgLayout.setVisibility(View.GONE);
            }else if(beanList.get(position).getType() == 2){
                detailViewHolder.textView.setVisibility(View.GONE);
                detailViewHolder.msgLayout.setVisibility(View.VISIBLE);
                detailViewHolder.infoView.setText(beanList.get(position).getText());
                // The 查看 label and click handler are only set when relateInfo is non-null;
                // otherwise those of the row the holder showed before are cleared.
                if(beanList.get(position).getRelateInfo()!=null) {
                    detailViewHolder.lookView.setText("查看");
                    detailViewHolder.lookView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click reads the bean at the position captured at bind time. A
                            // relateInfo that contains ".pdf" anywhere opens PDFActivity, with the
                            // URL under "Uri" and the row text under "Name".
                            if(beanList.get(position).getRelateInfo().contains(".pdf")) {
                            Intent intent = new Intent(context, PDFActivity.class);
                            intent.putExtra("Uri",beanList.get(position).getRelateInfo());//文件Url
                            intent.putExtra("Name",beanList.get(position).getText());//文件名称
                                context.startActivity(intent);
                        }else if(beanList.get(position).getRelateInfo().contains("ppt")||beanList.get(position).getRelateInfo().contains("pptx")) {
                        String fileName = null;
                        if(beanList.get(position).getRelateInfo().contains("ppt")){
                            fileName = "myFile.ppt";
                        }
                        if(beanList.get(position).getRelateInfo().contains("pptx")){
                            fileName = "myFile.pptx";
                        }

                        // The file is saved under a fixed name in the download directory, so
                        // each download replaces the last file with the same extension.
                        OkHttpUtils.get()
                                .url(beanList.get(position).getRelateInfo())
                                .build()
                                .execute(new FileCallBack(MyApplication.downloadDir, fileName) {
                                    @Override
                                    public void onResponse(File response, int id) {
                                        Log.e("TAG", "response" + response.toString());
                                        if (response.exists()) {

                                            context.startActivity(FileIntentUtils.openFile(response.toString()));

                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        Log.e("Call", "+++++" + call);
                                    }
                                });
                    }
                        }
                    });
                } else {
                    detailViewHolder.lookView.setText("");
                    detailViewHolder.lookView.setOnClickListener(null);
                }


            }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses this one layout, because getItemViewType is not overridden, so the two
        // bean types differ only in which views are visible.
        View view  = View.inflate(context, R.layout.inspector_detail_item,null);

        return new DetailViewHolder(view);
    }
    /**
     * Looks up the four views once per inflated row, so binds reuse them without searching the
     * tree again.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final TextView infoView;
        private final TextView lookView;
        private final RelativeLayout msgLayout;
        public DetailViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_text);
            infoView = view.findViewById(R.id.tv_info);
            lookView = view.findViewById(R.id.tv_look);
            msgLayout = view.findViewById(R.id.rela_msg);

        }
    }
}
