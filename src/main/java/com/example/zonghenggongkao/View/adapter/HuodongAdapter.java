/*
 * Shows mini-course beans in a RecyclerView. onCreateViewHolder inflates one item layout per
 * holder. onBindViewHolder loads the cover image through Glide with a placeholder and rounded
 * corners, shows or hides the group-book and assemble badges, sets the name, and sends a tap on
 * the image to the listener with that course's id. The list is kept by reference, so the caller
 * changes it and notifies the adapter itself. The listener must be set before an image can be
 * tapped, since the click handler calls it directly.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.zonghenggongkao.Bean.HomeIndex;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.RoundCornerTransform;

import java.util.List;

public class HuodongAdapter extends RecyclerView.Adapter<HuodongAdapter.MinCourseHolder> {
    /**
     * Held by reference from the constructor; getItemCount and every bind read this same list.
     */
    private List<HomeIndex.MinCourseBean> courses;
    private Context context;
    private OnClickListener clickListener;

    public interface OnClickListener{
        public void onClick(int courseId);
    }

    public HuodongAdapter(List<HomeIndex.MinCourseBean> minCourseBeans, Context context) {
        this.courses = minCourseBeans;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull MinCourseHolder holder, final int position) {
        if (holder==null)return;
        Glide.with(context)
                .load(courses.get(position).getHeadImageUri())
                .placeholder(R.drawable.ic_default_image)
                .transform(new RoundCornerTransform(2))
                .into(holder.courseImage);
        // Both badge branches set visibility either way, so a recycled holder does not keep the
        // badges of the row it showed before.
        if (courses.get(position).isGroupBook()){
            holder.groupBookIcon.setVisibility(View.VISIBLE);
        }else {
            holder.groupBookIcon.setVisibility(View.GONE);
        }
        if (courses.get(position).isAssemble()){
            holder.assembleIcon.setVisibility(View.VISIBLE);
        }else {
            holder.assembleIcon.setVisibility(View.GONE);
        }
        // A new listener replaces the previous one on each bind, and it captures the position of
        // this bind.
        holder.courseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(courses.get(position).getCourseId());
            }
        });
        holder.nameText.setText(courses.get(position).getName());
    }

    @NonNull
    @Override
    public MinCourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout params of the XML
        // root.
        return new MinCourseHolder(LayoutInflater.from(context).inflate(R.layout.mincourse_item,null));
    }

    /**
     * Looks up the four views once by id, so binds do not search the item layout again.
     */
    class MinCourseHolder extends RecyclerView.ViewHolder {
        private final ImageView courseImage;
        private final TextView nameText;
        private final ImageView groupBookIcon,assembleIcon;
        public MinCourseHolder(View itemView) {
            super(itemView);
            courseImage = itemView.findViewById(R.id.iv_xiaoke);
            nameText = itemView.findViewById(R.id.tv_huodong);
            groupBookIcon = itemView.findViewById(R.id.iv_groupbook);
            assembleIcon = itemView.findViewById(R.id.iv_assemble);
        }
    }

    public void setOnClickListener(OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }
}
