/*
 * Shows the user's special practice records as a paged list. Replies are parsed with fastjson into
 * a PageModel and then replace (page 1) or extend (later pages) a records list that the adapter
 * reads directly. Listeners are bound in loadData, but the first fetch comes only from onResume,
 * which resets the counter to 1. Pull-to-refresh and load-more change the counter and request
 * through a 100 ms delay. An "all loaded" footer appears once, when a later page holds between 10
 * and 19 items. Rows either resume a paused practice or open a finished practice's report.
 */
package com.example.zonghenggongkao.View.fragment.myfragment.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class SpecialRecordFragment extends BaseFragment {


    /**
     * The page counter of this instance, apart from the other fragment's counter.
     */
    private int page=1;
    ListView listView;
    PulltoRefreshView refreshView;
    XHLoadingView loadingView;
    /**
     * The adapter reads this list directly, and onSuccess fills it; it is created in initViews.
     */
    private List<PageModel.RecordIndex> records;
    private PageModel pageModel;
    /**
     * Never reset in this class, so the footer is added at most once per fragment.
     */
    private boolean footerAdded = false;
    private SpecialRecordAdapter adapter;


    /**
     * Each handler updates page first; the delayed task reads the field when it runs.
     */
    private void bindListeners() {
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestPageDelayed();

                // The spinner stops right after posting, before the reply arrives.
                if(refreshView.isRefreshing())
                {
                    refreshView.setRefreshing(false);
                }
            }
        });
        refreshView.setOnLoadListener(new PulltoRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                // For example, after page 1 this requests page 2.
                page++;
                requestPageDelayed();
                // Clearing the flag immediately allows the next load-more to advance the counter
                // before this reply arrives.
                refreshView.setLoading(false);
            }
        });


    }

    /**
     * The Handler uses the current thread's Looper; page is read 100 ms later inside run().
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
        // Inflated without attaching, since the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.error_record_fragment, container,false);
        listView = view.findViewById(R.id.lv);
        refreshView = view.findViewById(R.id.srl);
        loadingView=view.findViewById(R.id.lv_loading);
        return view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Created before the adapter because getCount reads it.
        records = new ArrayList<>();
        adapter = new SpecialRecordAdapter(context);
        listView.setAdapter(adapter);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);//设置进度条的背景，这里用的系统的白色
        refreshView.setColorSchemeResources(R.color.colorAccent,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);//设置进度条的颜色变化
        // The same 20 is the full-page size that onSuccess compares against.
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
                    }
                })
                .build();

    }

    /**
     * Only binds listeners; the initial request is issued by onResume.
     */
    @Override
    protected void loadData() {
        bindListeners();

    }

    /**
     * The page argument only builds the URL; the branch below reads the page counter. A reply that
     * holds no page (a failed request) changes nothing.
     */
    public void loadPage(final int page) {
        new BaseHttpListRequest("get") {
            @Override
            protected void onSuccess(String res) {
                pageModel = JSON.parseObject(res, PageModel.class);
                if (pageModel == null) {
                    return;
                }
                // Hidden for every parsed reply; the empty branches below make it visible again.
                loadingView.setVisibility(View.GONE);
                // Page 1 replaces the list; an empty first page shows the empty state.
                if (SpecialRecordFragment.this.page == 1) {
                    records.clear();
                    // The adapter is notified after clearing so that stale rows disappear before
                    // the empty state appears.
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
                    // An empty later page switches to the empty state only when no rows are shown.
                    if(pageModel.getDataList().size()==0 && records.size()==0){
                        // When rows are already shown, an empty later page falls to the else
                        // branch, appends nothing, and adds no footer because 0 < 10.
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setState(LoadingState.STATE_EMPTY);
                        refreshView.setRefreshing(false);
                    }
                    else {
                        records.addAll(pageModel.getDataList());
                        adapter.notifyDataSetChanged();
                        // The footer needs 10 to 19 items. For example, 15 adds it, while 5 or 20
                        // do not.
                        if (!footerAdded && pageModel.getDataList().size() >= 10) {
                            if (pageModel.getDataList().size() < 20) {
                                listView.addFooterView(View.inflate(SpecialRecordFragment.this.context, R.layout.list_footer_view_all, null));
                                footerAdded = true;
                            }
                        }
                    }

                }


            }

            @Override
            public String getUrl() {
                // Uses the page argument, which shadows the field, so loadPage(2) requests the
                // base URL followed by "2".
                return ApiUrls.SPECIAL_RECORD_LIST+page;
            }

            @Override
            protected String getParams() {
                // Returns null, so the page number in the URL is the only input.
                return null;
            }
        }.execute(getContext());
    }
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {}

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts again from page 1, which replaces the list.
        page = 1;
        loadPage(page);
    }
    /**
     * An inner class that reads the fragment's records list, so its counts always follow that
     * list.
     */
    private class SpecialRecordAdapter extends BaseAdapter {
        private Context mContext ;

        public SpecialRecordAdapter(Context context){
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
            // Positions serve as ids and are not stable across a refresh.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates only when there is no view to recycle and stores the holder in the tag for
            // reuse.
            if (convertView ==null ){

                convertView = View.inflate(mContext,R.layout.error_record_item_fragment,null);
                RecordHolder holder = new RecordHolder(convertView);
                convertView.setTag(holder);

            }

            RecordHolder holder = (RecordHolder) convertView.getTag();
            // Overwritten and committed synchronously on every bind, so the stored status is that
            // of the last row drawn.
            MyApplication.getInstance().getSharedPreferences("STATUS", Context.MODE_PRIVATE).edit().putString("STATUS",records.get(position).getStatus()).commit();
            // Only "pause" and "finish" set the button; any other status keeps whatever a recycled
            // view showed before.
            if("pause".equals(records.get(position).getStatus())){
                holder.playButton.setText("继续答题");
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewTopicActivity.class);

                        // The practice id goes under the key knowledgeId, together with the fixed
                        // type "specialRecord" and isRecord set to false.
                        intent.putExtra("knowledgeId",records.get(position).getPracticeId());
                        intent.putExtra("type","specialRecord");
                        intent.putExtra("isRecord",false);
                        mContext.startActivity(intent);
                    }
                });
                holder.recordMessage.setText("未完成");
            }
            if ("finish".equals(records.get(position).getStatus())){
                holder.playButton.setText("查看报告");
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AnswerActivity.class);
                        // The report screen receives the row's practice id and its own record
                        // type.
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
     * Holds the views of one row item, looked up once when the row is inflated.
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
