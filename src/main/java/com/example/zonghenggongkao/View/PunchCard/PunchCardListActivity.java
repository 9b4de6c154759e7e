/*
 * Shows the punch cards fetched from the server in a list built in code under the shared title
 * layout. Each return to the screen fetches the cards again and replaces the card array, and the
 * adapter reads that array on every call. A row tap opens ApplyForCardActivity with the card's
 * ids. The row's check button opens ApplyForCheckActivity through openCheck.
 */
package com.example.zonghenggongkao.View.PunchCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.ApiUrls;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.network.request.BaseHttpRequest;

/**
 * The user's punch cards, one row each: a row opens the card's invitation page, its button the
 * check form (prefilled when the card came back for correction, status 5 or 6).
 */
public class PunchCardListActivity extends BaseActivity {
    /**
     * Each response replaces this array rather than changing it. The adapter reads this field
     * every time, so the new array shows after notifyDataSetChanged.
     */
    private JSONArray cards = new JSONArray();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.getJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Rows are recycled, so the title and click listener are set again for every position.
            if (row == null) row = getLayoutInflater().inflate(R.layout.punch_card_item, parent, false);
            final JSONObject card = cards.getJSONObject(position);
            ((TextView) row.findViewById(R.id.tv_card_title)).setText(card.getString("title"));
            // The listener captures this position's card and replaces any listener left from an
            // earlier use of the row.
            row.findViewById(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCheck(card);
                }
            });
            return row;
        }
    };

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("打卡");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = new ListView(this);
        list.setId(R.id.lv_cards);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PunchCardListActivity.this, ApplyForCardActivity.class);
                // Both ids go as strings under lower-case keys here, while openCheck sends the
                // card id as an int under CardId.
                intent.putExtra("cardId", cards.getJSONObject(position).getString("cardId"));
                intent.putExtra("cardTaskId", cards.getJSONObject(position).getString("cardTaskId"));
                startActivity(intent);
            }
        });
        ((ViewGroup) findViewById(R.id.ll_content)).addView(list);
    }

    /** Reloads on each return, so a submitted check shows its new status. */
    @Override
    protected void onResume() {
        super.onResume();
        new BaseHttpRequest("get") {
            @Override
            public String getUrl() {
                return ApiUrls.PUNCH_CARD_LIST_URL;
            }

            @Override
            protected void onResponse(String response) {
                // A null response leaves the last list on screen.
                if (response == null) return;
                cards = JSON.parseArray(response);
                adapter.notifyDataSetChanged();
            }
        }.execute(this);
    }

    private void openCheck(JSONObject card) {
        // fastjson's getIntValue gives 0 when status is absent, which takes neither prefill
        // branch.
        int status = card.getIntValue("status");
        Intent intent = new Intent(this, ApplyForCheckActivity.class)
                .putExtra("CardId", card.getIntValue("cardId")).putExtra("status", status);
        // Status 5 and 6 mark a card sent back, so its earlier answers go along to prefill the
        // form. The redBook field travels under the extra key redbook.
        if (status == 5 || status == 6) {
            intent.putExtra("wechat", card.getString("wechat")).putExtra("redbook", card.getString("redBook"))
                    .putExtra("replenish", card.getString("replenish"));
        }
        startActivity(intent);
    }
}
