/*
 * Shows a card-invitation page. initPage reads cardId and cardTaskId from the intent, builds the
 * views and configures the loading view. loadData then sends a GET whose response is parsed into
 * cardBean. A successful response fills the rule text and either lists the invitation orders
 * through CardOrderAdapter, which reads cardBean directly, or shows an empty state. The share
 * button does nothing until cardBean is set. Two bitmap helpers, one for centering and one for
 * downloading, are also included.
 */
package com.example.zonghenggongkao.View.PunchCard;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.bean.ApplyForCardBean;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.Utils.DeviceUtils;
import com.example.zonghenggongkao.Utils.LoadingState;
import com.example.zonghenggongkao.Utils.ShareUtils;
import com.example.zonghenggongkao.Utils.ToastUtils;
import com.example.zonghenggongkao.Utils.utilView.XHLoadingView;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ApplyForCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a response reports success, and set back to null on any other response; onClick
     * and the adapter both read it.
     */
    private ApplyForCardBean cardBean;
    private Context context = this;
    private RecyclerView recyclerView;
    private XHLoadingView loadingView;
    private ImageView backButton;
    private TextView shareButton;
    private TextView ruleText;
    private String cardId;
    private String cardTaskId;
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";

    /**
     * Builds a destWidth×destHeight ARGB bitmap and draws src so the two centres line up. Example:
     * a 100×60 source in 200×100 gives x=50, y=20. A 300×100 source in 200×100 gives x=-50, so 50
     * pixels are cut from each side. Integer division drops the half pixel when the difference is
     * odd.
     */
    public static Bitmap centerInCanvas(Bitmap src, int destWidth, int destHeight) {
        Bitmap result = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        canvas.drawBitmap(result, 0, 0, paint);
        int width = src.getWidth();
        int height = src.getHeight();
        int x = (destWidth-width)/2;
        int y = (destHeight-height)/2;
        canvas.drawBitmap(src, x, y, paint);
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set;
     * both click listeners route to onClick.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.rcv_list);
        ruleText = findViewById(R.id.tv_rule);
        loadingView = findViewById(R.id.lv_load);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        shareButton = findViewById(R.id.tv_gotoshare);
        shareButton.setOnClickListener(this);
    }

    private void loadCardData() {
        new BaseHttpRequest("get") {
            @Override
            protected void onResponse(String response) {
                // A null response leaves the page and any earlier cardBean unchanged.
                if (response == null) {
                    return;
                }
                cardBean = JSON.parseObject(response, ApplyForCardBean.class);
                if (cardBean.getMsg().equals("success")) {
                    ruleText.setText(cardBean.getApplyCard().getRule());
                    // An empty order list swaps the list for the loading view in its empty state,
                    // which shows the configured "not invited anyone yet" message.
                    if (cardBean.getApplyCard().getCardOrderList().size() == 0) {
                        // 没有人邀请
                        recyclerView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.setState(LoadingState.STATE_EMPTY);
                    } else {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is made for each successful load, and it reads the current
                        // cardBean rather than a copy.
                        recyclerView.setAdapter(new CardOrderAdapter());
                    }
                } else {
                    cardBean = null;
                    ToastUtils.show(context, "error");
                }
            }

            @Override
            protected String getBody() {
                return null;
            }

            @Override
            public String getUrl() {
                // cardId is appended to cardInfoUrl with no separator, and cardTaskId follows as
                // another query parameter; a missing extra is concatenated as the text "null".
                return ApiUrls.cardInfoUrl + cardId + "&cardTaskId=" + cardTaskId;
            }
        }.execute(this);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Phones are locked to portrait; tablets keep the system orientation.
        if (!DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Stored in fields because getUrl reads them when the request is built.
        cardId = getIntent().getStringExtra("cardId");
        cardTaskId = getIntent().getStringExtra("cardTaskId");
        setContentView(R.layout.activity_apply_for_card);
        initViews();
        // Turns off the list's own vertical scrolling, so the RecyclerView does not scroll by
        // itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The retry listener is empty, so the retry text shown in error states starts no reload
        // from here.
        loadingView.setEmptyMessage("您还没有邀请别人哦~").setEmptyIcon(R.drawable.sxicon).setShowEmptyButton(false).setErrorIcon(R.drawable.sxicon)
                .setErrorMessage("暂时没有数据").setErrorRetryText("重新加载").setNoNetworkMessage("你挡着信号啦o(￣ヘ￣o)☞\u15d2\u15d2 你走").setNoNetworkIcon(R.drawable.sxicon).
                setNoNetworkRetryText("网弄好了，重试").setLoadingIcon(R.drawable.sxicon).setLoadingText("加载中...").setOnRetryListener(new XHLoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
            }
        }).build();

    }

    @Override
    protected void initExtras(Bundle extras) {

    }

    @Override
    protected void loadData() {
        loadCardData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_gotoshare: {
                // A share tap before a successful load, or after a failed one, is ignored.
                if (cardBean == null) {
                    break;
                }
                Log.e("Gotoshare", cardBean.getApplyCard().getShareUrl() + "--");
                // Shares the loaded card's share URL, title and course image under
                // MINI_PROGRAM_ID.
                ShareUtils.shareMiniProgram(this,  cardBean.getApplyCard().getShareUrl(),
                        cardBean.getApplyCard().getTitle(), "", MINI_PROGRAM_ID,
                        cardBean.getApplyCard().getCourseImageUrl());
                break;
            }
        }
    }

    /**
     * Does blocking network I/O on the calling thread, so it cannot run on Android's main thread.
     * Any exception, including a non-HTTP URL failing the HttpURLConnection cast, gives null, as
     * does a stream that BitmapFactory cannot decode.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength opens the connection itself, so the explicit connect below finds it
            // already connected.
            int size = ((HttpURLConnection) connection).getContentLength();
            connection.connect();
            InputStream input = connection.getInputStream();
            // content length is unknown (-1) for chunked responses
            BufferedInputStream bufferedInputStream = size > 0
                    ? new BufferedInputStream(input, size)
                    : new BufferedInputStream(input);
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    class CardOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // Safe to read because the adapter is only attached after cardBean holds a non-empty
            // order list.
            return cardBean.getApplyCard().getCardOrderList().size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            CardOrderAdapter.CardOrderViewHolder viewHolder = (CardOrderViewHolder) holder;
            // Serial numbers are 1-based: position 0 shows "1.".
            viewHolder.serialText.setText(position+1+".");
            // Rows alternate, so the 1st, 3rd, 5th… rows get the list drawable and the rest plain
            // white.
            if (position % 2 == 0) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.icon_list_background);
            } else {
                viewHolder.itemLayout.setBackgroundResource(R.color.colorWhite);
            }
            viewHolder.nameText.setText(cardBean.getApplyCard().getCardOrderList().get(position).getNickname());
            viewHolder.statusText.setText(cardBean.getApplyCard().getCardOrderList().get(position).getPayStatus());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied.
            return new CardOrderViewHolder(View.inflate(context, R.layout.apply_card_item, null));
        }

        class CardOrderViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final TextView statusText;
            private final TextView serialText;
            private final RelativeLayout itemLayout;

            public CardOrderViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                serialText = itemView.findViewById(R.id.tv_serial);
                statusText = itemView.findViewById(R.id.tv_status);
                itemLayout = itemView.findViewById(R.id.rela_item);
            }
        }
    }
}
