/*
 * Shows the user's mock-exam records in a pull-to-refresh list. loadData schedules loadRecords 100
 * ms later and then installs the refresh listeners; pull-to-refresh and the loading view's retry
 * button schedule the same request. loadRecords fetches a JSON array from
 * ApiUrls.GET_APPLE_MOCK_INSIDE, stores it in records, and either builds a new RecordAdapter or
 * shows the empty state. RecordAdapter reads records directly, so records must be set before the
 * adapter is attached. A tap on a row opens MockActivity for that record's mockId.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.AppleMockBean;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.LoadingState;
import com.example.zonghenggongkao.Utils.utilView.PulltoRefreshView;
import com.example.zonghenggongkao.Utils.utilView.XHLoadingView;
import com.example.zonghenggongkao.View.activity.MockActivity;
import com.example.zonghenggongkao.View.fragment.base.BaseFragment;
import com.example.zonghenggongkao.network.request.BaseHttpListRequest;

import java.util.List;

/**
 * @see 模考记录界面
 */

public class MockRecordFragment extends BaseFragment {
    /**
     * Keeps the footer from being added more than once across reloads.
     */
    private boolean footerAdded = false;
    ListView listView;
    private RecordAdapter adapter;
    /**
     * Shared by loadRecords and RecordAdapter; replaced by every non-null reply.
     */
    private List<AppleMockBean> records;
    PulltoRefreshView refreshLayout;
    XHLoadingView loadingView;

    /**
     * The refresh spinner is cleared as soon as the reload is scheduled, without waiting for the
     * reply. Load-more only clears its loading flag and fetches nothing.
     */
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshDelayed();
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setOnLoadListener(new PulltoRefreshView.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.setLoading(false);
            }
        });
    }

    /**
     * new Handler() binds to the calling thread's Looper, and loadRecords runs on that thread 100
     * ms later.
     */
    private void refreshDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRecords();
            }
        }, 100);

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.mock_record_fragment, container,false);
        listView = view.findViewById(R.id.lv);
        refreshLayout = view.findViewById(R.id.srl);
        loadingView = view.findViewById(R.id.lv_loading);

        return view;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, android.R.color
        .holo_blue_bright, R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R
        .color.holo_red_dark, android.R.color.holo_purple);
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(false);

        // Retry schedules the same delayed reload as pull-to-refresh.
        loadingView.setEmptyMessage("暂时没有数据")
                .setEmptyImage(R.drawable.sxicon)
                .setShowEmptyButton(false)
                .setNoNetworkMessage("")
                .setNoNetworkImage(R.drawable.sxicon)
                .setNoNetworkRetryText("网弄好了，重试")
                .setLoadingImage(R.drawable.sxicon)
                .setLoadingMessage("")
                .setOnRetryListener(new XHLoadingView.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        refreshDelayed();
                    }
                }).build();
    }

    @Override
    protected void loadData() {
        // The reload is delayed by 100 ms, so setListeners runs before the request is sent.
        refreshDelayed();
        setListeners();

    }

    /**
     * Replaces records with each parsed array. Rows rebuild the adapter, an empty array shows the
     * empty state, and a reply that holds no array (a failed request) changes nothing.
     */
    public void loadRecords(){

        new BaseHttpListRequest("get") {
            @Override
            protected void onResponse(String json) {
                List<AppleMockBean> reply = JSON.parseArray(json, AppleMockBean.class);
                if (reply == null){
                    return;
                }
                records = reply;
                loadingView.setVisibility(View.GONE);
                if (records.size() == 0){

                    // An existing adapter already reads the new empty records, so notifying it
                    // brings its count to 0 before the empty view is shown.
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setState(LoadingState.STATE_EMPTY);
                    refreshLayout.setRefreshing(false);
                } else {

                    // A new adapter is built for each non-empty reply and reads the outer records.
                    adapter = new RecordAdapter(MockRecordFragment.this.context);

                    // Added only when there are more than 15 rows: 16 rows add it, 15 do not. Once
                    // added it stays, even if a later reply has fewer rows. It is added before
                    // setAdapter, as ListView required before API 19.
                    if (!footerAdded && records.size() > 15) {
                        listView.addFooterView(View.inflate(MockRecordFragment.this.context, R.layout.list_footer_view_all, null));
                        footerAdded = true;
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public String getUrl() {
                return ApiUrls.GET_APPLE_MOCK_INSIDE;
            }

            @Override
            protected String getParams() {
                return null;
            }
        }.execute(getContext());

    }

    /**
     * Every call reads the outer records field, so its size and contents always follow the latest
     * reply; the item id is just the position.
     */
    class RecordAdapter extends BaseAdapter{
        private Context context;

        public RecordAdapter(Context mContext) {
            context = mContext;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            RecordViewHolder holder;
            // A new row is inflated only when no recycled view is passed in; its holder is kept in
            // the view's tag for reuse.
            if (view == null){
                view = View.inflate(context,R.layout.mock_record_item,null);
                holder = new RecordViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (RecordViewHolder) view.getTag();
            }
            holder.titleView.setText(records.get(position).getName());

            holder.timeView.setText(records.get(position).getShowTime());
            // Status 1, 2 and 3 each set a label; any other value leaves whatever text a recycled
            // row had before.
            switch (records.get(position).getStatus()){
                case 1:
                    holder.playView.setText("未开始");
                    break;
                case 2:
                    holder.playView.setText("进入答题");
                    break;
                case 3:
                    holder.playView.setText("查看报告");
                    break;
                default:
                    break;
            }
            holder.liveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MockActivity.class);
                    // mockId is passed as a String, with type "miniTest".
                    intent.putExtra("mockId",""+records.get(position).getMockId());
                    intent.putExtra("type","miniTest");
                    context.startActivity(intent);
                }
            });
            return view;
        }
    }

    public static class RecordViewHolder {
        private final TextView titleView,timeView,playView;
        private final RelativeLayout liveLayout;

        public RecordViewHolder(View convertView) {
            titleView = convertView.findViewById(R.id.tv_mock_title);
            timeView = convertView.findViewById(R.id.tv_mock_time);
            liveLayout = convertView.findViewById(R.id.rl_live_recent);
            playView = convertView.findViewById(R.id.tv_live_play);

        }
    }
}
