package com.example.zonghenggongkao.View.activity.newTopic.adapter;

import android.view.View;

/**
 * Callback for option rows in ChooseOptionsAdapter.
 */
public interface OptionClickListener {
    /**
     * RecyclerView Item发生点击时调用此方法
     * @param view 点击的Item
     * @param position  Item的位置
     *
     */
    void onItemClick(View view, int position);

}
