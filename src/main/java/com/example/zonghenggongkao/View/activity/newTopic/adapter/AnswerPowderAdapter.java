/*
 * Binds a list of knowledge-point results to rows inflated from item_answer_powder, one row per
 * list entry. Each row shows the point's name and a count line built from its correct count and
 * its total. The adapter keeps the list reference it was given, so later changes to that list show
 * only after the owner notifies the adapter.
 */
package com.example.zonghenggongkao.View.activity.newTopic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.zonghenggongkao.Bean.study.report.PracticeReport;
import com.example.zonghenggongkao.R;

import java.util.List;

/** A special practice's results by knowledge point: name, and right answers of questions. */
public class AnswerPowderAdapter extends RecyclerView.Adapter<AnswerPowderAdapter.ViewHolder> {
    private final Context context;
    private final List<PracticeReport.Powder> powders;

    public AnswerPowderAdapter(Context context, List<PracticeReport.Powder> practicePowders) {
        this.context = context;
        powders = practicePowders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent so its layout params apply, but it is not attached;
        // RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_answer_powder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PracticeReport.Powder powder = powders.get(position);
        holder.nameText.setText(powder.getName());
        // For 3 correct answers out of 5 questions, this reads 答对3/5题.
        holder.resultText.setText("答对" + powder.getCorrectCount() + "/" + powder.getCount() + "题");
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because size() is called on it directly.
        return powders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView resultText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            resultText = itemView.findViewById(R.id.tv_result);
        }
    }
}
