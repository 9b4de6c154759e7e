/*
 * Binds a list of strings to a RecyclerView, with each string in the platform's single-line text
 * row.
 */
package com.example.zonghenggongkao.View.activity.inspectorStudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The teacher's reply texts, one line each. */
public class TeacherTxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> texts;

    public TeacherTxtAdapter(Context context, List<String> texts) {
        this.context = context;
        this.texts = texts;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; the root of
        // simple_list_item_1 is a TextView, which is why onBindViewHolder can cast itemView to
        // TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(texts.get(position));
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so changes to it show only after the adapter is notified.
        return texts.size();
    }
}
