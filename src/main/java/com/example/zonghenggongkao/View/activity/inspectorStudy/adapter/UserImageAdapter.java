/*
 * Binds picture URLs to grid cells: each cell inflates the card layout, and Glide loads its URL
 * into the cell's image1 view, showing a default image until the picture arrives.
 */
package com.example.zonghenggongkao.View.activity.inspectorStudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.zonghenggongkao.R;

import java.util.List;

/** Picture URLs, one grid cell each: the user's answer pictures. */
public class UserImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> urls;

    public UserImageAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made; image1 is
        // looked up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.gridview_item_card_layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Glide replaces any earlier load on a recycled cell's view, so a fast scroll does not
        // leave an old picture in a reused cell.
        Glide.with(context).load(urls.get(position)).placeholder(R.drawable.ic_default_image)
                .into((ImageView) holder.itemView.findViewById(R.id.image1));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
