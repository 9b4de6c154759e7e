/*
 * Shows a group purchase as a run of round avatars with nicknames for its joined users, followed
 * by extraCount empty slots drawn with an add icon. getCount adds the two sizes, and getView
 * decides by position which kind of slot to draw.
 */
package com.example.zonghenggongkao.View.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zonghenggongkao.Bean.GroupBookBean;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.Utils.GlideCircleTransform;

import java.util.List;

public class GroupBookingAdapter extends BaseAdapter {
    private Context context;
    private List<GroupBookBean.UsersBean> users;
    private ImageView imageView;
    private int extraCount;


    public GroupBookingAdapter(Context context, List<GroupBookBean.UsersBean> beans, int count){
        this.context = context;
        this.users = beans;
        this.extraCount = count;
    }
    @Override
    public int getCount() {
        // For example, 3 users and a count of 2 give 5 slots, where positions 3 and 4 are empty
        // slots.
        return users.size()+extraCount;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is built on every call, so no recycled state needs resetting.
        View groupBookingView = View.inflate(context, R.layout.group_booking_item, null);
        ImageView userImage = groupBookingView.findViewById(R.id.user_img);
        TextView userName = groupBookingView.findViewById(R.id.user_name);
        if (i<users.size()){
            userName.setText(users.get(i).getNickname());
            // The avatar loads through Glide, cropped to a circle, with icon_cir_logo_yellow shown
            // as the placeholder.
            Glide.with(context).load(users.get(i).getHeadImageUri()).placeholder(R.drawable.icon_cir_logo_yellow).centerCrop().transform(new GlideCircleTransform()).into(userImage);
        }else {
            // remaining slots show the "add" placeholder
            Glide.with(context).load(R.drawable.item_add).centerCrop().transform(new GlideCircleTransform()).into(userImage);
            userName.setText("");
        }
        return groupBookingView;
    }
}
