/*
 * Builds the answer sheet from the "practiceSubmit" extra, a JSON array with one entry a page, and
 * shows it as a five-column grid. It reaches NewTopicActivity in two ways: through that screen's
 * static viewPager to jump to a page, and through AppManager to forward the hand-in click.
 */
package com.example.zonghenggongkao.View.activity.newTopic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.zonghenggongkao.Bean.NewSubmitAllTypeBean;
import com.example.zonghenggongkao.Bean.study.report.QuestionItem;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.AppManager;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;
import com.example.zonghenggongkao.View.activity.newTopic.adapter.ChooseItemsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer sheet of the practice open in NewTopicActivity: one cell a page, answered ones
 * marked. A tap goes back to that page; the hand-in button closes the sheet and hands in through
 * the practice screen's own submit button.
 */
public class NewSubmitActivity extends BaseActivity {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_submit);
        AppManager.getInstance().addActivity(this);
        List<QuestionItem> cells = new ArrayList<>();
        for (NewSubmitAllTypeBean page : JSON.parseArray(getIntent().getStringExtra("practiceSubmit"), NewSubmitAllTypeBean.class)) {
            // A page with a null or empty answer is marked "none" and any other page "answered";
            // cells are numbered from 1, so the third page shows as cell 3.
            cells.add(new QuestionItem(TextUtils.isEmpty(page.getUserAnswer()) ? "none" : "answered", cells.size() + 1));
        }
        ChooseItemsAdapter adapter = new ChooseItemsAdapter(cells, ChooseItemsAdapter.TYPE_RESULT, 0, 0);
        adapter.setOnItemClickListener(new ChooseItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Cell positions match page indexes because one cell is added per page, in order.
                NewTopicActivity.viewPager.setCurrentItem(position);
                finish();
            }
        });
        RecyclerView sheet = findViewById(R.id.rv_sheet);
        sheet.setLayoutManager(new GridLayoutManager(this, 5));
        sheet.setAdapter(adapter);
        findViewById(R.id.ib_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the practice screen's onClick runs right
                // away, with this sheet's button view as its argument.
                finish();
                ((NewTopicActivity) AppManager.getInstance().getActivity(NewTopicActivity.class)).onClick(v);
            }
        });
    }
}
