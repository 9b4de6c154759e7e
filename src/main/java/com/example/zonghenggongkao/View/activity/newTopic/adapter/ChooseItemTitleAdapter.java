/*
 * Shows each question group as a titled row that holds a nested six-column grid of cells from
 * ChooseItemsAdapter. Each bind builds a new cell adapter for the group's items with TYPE_CHOICE,
 * the same knowledgeId and 0 for every row. It then passes the context through setContext before
 * attaching the cell adapter. A null group list shows no rows.
 */
package com.example.zonghenggongkao.View.activity.newTopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.study.report.Question;
import com.example.zonghenggongkao.R;

import java.util.List;

/** The report's answer card: one row a question group, its questions a grid of answer-card cells. */
public class ChooseItemTitleAdapter extends RecyclerView.Adapter<ChooseItemTitleAdapter.ViewHolder> {
    private final List<Question> questions;
    private final Context context;
    /** The practice the cells open in analysis mode. */
    private final int knowledgeId;

    public ChooseItemTitleAdapter(List<Question> questions, Context context, int knowledgeId) {
        this.questions = questions;
        this.context = context;
        this.knowledgeId = knowledgeId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleText.setText(questions.get(position).getName());
        // A new cell adapter on every bind replaces the cells a recycled row showed for an earlier
        // group.
        ChooseItemsAdapter cells = new ChooseItemsAdapter(questions.get(position).getItems(), ChooseItemsAdapter.TYPE_CHOICE, knowledgeId, 0);
        cells.setContext(context);
        holder.cellList.setAdapter(cells);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any groups exist.
        return questions == null ? 0 : questions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final RecyclerView cellList;

        ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            cellList = itemView.findViewById(R.id.rv_items);
            // The grid is set up once per holder, so rebinding only swaps the cell adapter and
            // keeps six columns.
            cellList.setLayoutManager(new GridLayoutManager(context, 6));
            // Nested scrolling is off, so the inner grid does not take vertical drags from the
            // outer list.
            cellList.setNestedScrollingEnabled(false);
        }
    }
}
