/*
 * Shows the user's paper practice records as a paged list. Each request fetches one page by number
 * and parses the reply with fastjson into a PageModel. Page 1 replaces the shared records list and
 * later pages are appended to it, and the adapter then redraws from that same list.
 * Pull-to-refresh resets the page counter to 1 and load-more increments it, both through a 100 ms
 * delayed request, while every resume reloads page 1 directly. Each row either continues a paused
 * practice or opens a finished practice's report.
 */
package com.example.zonghenggongkao.View.fragment.myfragment.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.practice.PageModel;
import com.example.zonghenggongkao.MyApplication;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.LoadingState;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.utilView.PulltoRefreshView;
import com.example.zonghenggongkao.Utils.utilView.XHLoadingView;
import com.example.zonghenggongkao.View.activity.newTopic.AnswerActivity;
import com.example.zonghenggongkao.View.activity.newTopic.NewTopicActivity;
import com.example.zonghenggongkao.View.fragment.base.BaseFragment;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;

import java.util.ArrayList;
import java.util.List;

public class PaperRecordFragment extends BaseFragment {


    /**
     * The page counter of this instance; onSuccess compares against this field, not the page
     * argument it was called with.
     */
    private int page=1;
    ListView listView;
    PulltoRefreshView refreshView;
    XHLoadingView loadingView;
    /**
     * Shared by onSuccess, which fills it, and the adapter, which reads it; it is created in
     * initViews, so a reply must not arrive before initViews has run.
     */
    private List<PageModel.RecordIndex> records;
    /**
     * Holds only the most recent parsed reply and is overwritten by each one.
     */
    private PageModel pageModel;
    /**
     * Once true it stays true for the fragment's lifetime, so the "all loaded" footer is added at
     * most once.
     */
    private  boolean footerAdded = false;
    private PaperRecordAdapter adapter;

    /**
     * Both handlers change page before posting the request, and the posted task reads page when it
     * runs, so the new value is the one requested.
     */
    private void bindListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestPageDelayed();

                // The spinner is cleared right after the request is posted, not when the reply
                // arrives.
                if(refreshView.isRefreshing())
                {
                    refreshView.setRefreshing(false);
                }
            }
        });
        refreshView.setOnLoadListener(new PulltoRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // For example, from 1 to 2, so the next URL ends in 2.
                page++;
                requestPageDelayed();
                // The loading flag is cleared at once, so another load-more can advance the
                // counter before this page's reply comes back.
                refreshView.setLoading(false);
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, and run() reads the page field 100 ms
     * later rather than capturing it now.
     */
    private void requestPageDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage(page);
            }
        }, 100L);}
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.error_record_fragment, container,false);
        listView = view.findViewById(R.id.lv);
        refreshView = view.findViewById(R.id.srl);
        loadingView=view.findViewById(R.id.lv_loading);

        return view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must exist before the adapter is attached, because getCount reads its size.
        records = new ArrayList<>();
        adapter = new PaperRecordAdapter(context);
        listView.setAdapter(adapter);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置进度条的背景，这里用的系统的白色
        refreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);//设置进度条的颜色变化
        // Uses the same 20 that onSuccess treats as a full page when deciding on the footer.
        refreshView.setItemCount(20);
        refreshView.measure(0,0);
        refreshView.setRefreshing(false);

        loadingView
                .setEmptyText("暂时没有数据")
                .setEmptyIcon(R.drawable.sxicon)
                .setEmptyButtonEnabled(false)
                .setErrorText("")
                .setErrorIcon(R.drawable.sxicon)
                .setNoNetworkText("网弄好了，重试")
                .setNoNetworkIcon(R.drawable.sxicon)
                .setLoadingText("")
                .setOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // Retries whatever page the counter currently holds.
                        requestPageDelayed();
                    }
                })
                .build();

    }

    @Override
    protected void loadData() {
        // The request is posted with a delay, so the listeners are bound before it runs.
        requestPageDelayed();
        bindListeners();
    }

    /**
     * The page parameter only builds the URL; the response is matched against the page counter,
     * which may have moved since. A reply that holds no page (a failed request) changes nothing.
     */
    public void loadPage(final int page) {
        new BaseHttpListRequest("get") {
            @Override
            protected void onSuccess(String res) {
                pageModel = JSON.parseObject(res, PageModel.class);
                if (pageModel == null) {
                    return;
                }
                // Any parsed reply hides the loading view; only an empty first page shows it
                // again.
                loadingView.setVisibility(View.GONE);
                if (PaperRecordFragment.this.page == 1) {
                    records.clear();
                    // The adapter is notified after the clear so that old rows disappear before
                    // the empty state is shown.
                    if(pageModel.getDataList().size()==0){
                        adapter.notifyDataSetChanged();
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setState(LoadingState.STATE_EMPTY);
                        refreshView.setRefreshing(false);
                    }
                    else{
                        records.addAll(pageModel.getDataList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Later pages are appended without an empty check. An empty page adds no rows
                    // but still counts as short, because 0 < 20.
                    records.addAll(pageModel.getDataList());
                    // a short page is the last one, so show the "all loaded" footer once
                    if (!footerAdded && pageModel.getDataList().size() < 20) {

                        listView.addFooterView(View.inflate(PaperRecordFragment.this.context, R.layout.list_footer_view_all, null));
                        footerAdded = true;

                    }
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public String getUrl() {
                // Uses the page argument, which shadows the field. For example, loadPage(3) yields
                // the base URL followed by "3".
                return ApiUrls.PAPER_RECORD_LIST+page;
            }

            @Override
            protected String getParams() {
                // No parameters are sent; the page travels only in the URL.
                return null;
            }
        }.execute(getContext());
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {}

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts again from page 1, which replaces the list.
        page = 1;
        loadPage(page);
    }

    private class PaperRecordAdapter extends BaseAdapter {
        private Context mContext ;

        public PaperRecordAdapter(Context context){
            mContext = context;

        }
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change whenever the list is replaced or reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row view is inflated once and its holder is cached in the tag, so recycled views
            // skip the findViewById lookups.
            if (convertView ==null ){

                convertView = View.inflate(mContext,R.layout.error_record_item_fragment,null);
                PaperRecordFragment.RecordHolder holder = new PaperRecordFragment.RecordHolder(convertView);
                convertView.setTag(holder);

            }

            PaperRecordFragment.RecordHolder holder = (PaperRecordFragment.RecordHolder) convertView.getTag();
            // Runs on every bind and commits synchronously, so the stored value is the status of
            // the row bound most recently.
            MyApplication.getInstance().getSharedPreferences("STATUS", Context.MODE_PRIVATE).edit().putString("STATUS",records.get(position).getStatus()).commit();
            // A status other than "pause" or "finish" leaves playButton and recordMessage
            // unchanged, so a recycled view keeps the previous row's button text, listener and
            // message.
            if("pause".equals(records.get(position).getStatus())){
                holder.playButton.setText("继续答题");
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewTopicActivity.class);

                        // The practice id is passed under the key knowledgeId, and the type is the
                        // fixed string "specialRecord".
                        intent.putExtra("knowledgeId",records.get(position).getPracticeId());
                        intent.putExtra("type","specialRecord");
                        intent.putExtra("isRecord",false);
                        mContext.startActivity(intent);
                    }
                });
                holder.recordMessage.setText("未完成");
            }
            // Logs each row's status at error level on every bind.
            Log.e("TAG", "mList.get(position).getStatus()"+records.get(position).getStatus() );
            if ("finish".equals(records.get(position).getStatus())){
                holder.playButton.setText("查看报告");
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AnswerActivity.class);
                        // The report screen is opened with the row's practice id and its own
                        // record type.
                        intent.putExtra("practiceId",records.get(position).getPracticeId());
                        intent.putExtra("type",records.get(position).getType());
                        mContext.startActivity(intent);
                    }
                });
                holder.recordMessage.setText(records.get(position).getSummary());
            }

            holder.errorTitle.setText(records.get(position).getName());
            holder.errorDate.setText(records.get(position).getSubmitTime());

            return convertView;
        }
    }
    /**
     * Caches the views of one inflated row item so getView can fill them without searching the
     * layout again.
     */
    public static class RecordHolder {
        TextView errorTitle;
        TextView errorDate;
        TextView recordMessage;
        TextView playButton;
        LinearLayout timeLayout;
        RelativeLayout recentLayout;
        private final TextView typeView;
        public RecordHolder(View v) {
            errorTitle = v.findViewById(R.id.tv_error_title);
            errorDate = v.findViewById(R.id.tv_error_data);
            recordMessage = v.findViewById(R.id.tv_record_message);
            playButton = v.findViewById(R.id.iv_live_play);
            timeLayout = v.findViewById(R.id.al_time);
            recentLayout = v.findViewById(R.id.rl_live_recent);
            typeView = v.findViewById(R.id.tv_type);
        }

    }
}
