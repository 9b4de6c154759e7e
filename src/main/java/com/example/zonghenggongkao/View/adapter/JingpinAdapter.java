/*
 * Shows course-package cover images in a RecyclerView, one image per package, loaded through Glide
 * with a default placeholder and rounded corners. A tap on a cover passes the row's position to
 * the CoursePackagesClick listener, not a package id, so the receiver looks the package up in its
 * own copy of the list. The listener must be set through setPackagesClickListener before a cover
 * can be tapped, since the handler calls it directly.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.zonghenggongkao.Bean.HomeIndex;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.RoundCornerTransform;

import java.util.List;

public class JingpinAdapter extends RecyclerView.Adapter<JingpinAdapter.CoursePackageHolder> {

    /**
     * position is the index into the list given to the constructor, e.g. 0 for the first cover.
     */
    public interface CoursePackagesClick{
        public void PackagesItem(int position);
    }
    private CoursePackagesClick packagesClickListener;
    private Context context;
    /**
     * Kept by reference; getItemCount and binds read the caller's list as it stands.
     */
    private List<HomeIndex.CoursePackagesBean> packages;
    public JingpinAdapter(Context context, List<HomeIndex.CoursePackagesBean> coursePackagesBeanList) {
        this.context = context;
        this.packages = coursePackagesBeanList;
    }

    @Override
    public void onBindViewHolder(@NonNull CoursePackageHolder holder, final int position) {
        if (holder==null){
            return;
        }
        Glide.with(context)
                .load(packages.get(position).getImageUri())
                .placeholder(R.drawable.ic_default_image)
                .transform(new RoundCornerTransform(2))
                .into(holder.coverImage);
        // The listener is replaced on each bind, so a recycled holder reports the position of the
        // row it now shows.
        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                packagesClickListener.PackagesItem(position);
            }
        });
    }

    @NonNull
    @Override
    public CoursePackageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's XML layout params are not applied by the
        // inflater.
        return new CoursePackageHolder(LayoutInflater.from(context).inflate(R.layout.coursepackage_item,null));
    }

    class CoursePackageHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        public CoursePackageHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_package);
        }
    }

    public void setPackagesClickListener(CoursePackagesClick clickListener){
        this.packagesClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }
}
