/*
 * Feeds a list of fragments to a ViewPager, adds one blank page after them, and remembers the
 * fragment currently shown. setFragments swaps the list, and because getItemPosition returns
 * POSITION_NONE the pager then rebuilds every page.
 */
package com.example.zonghenggongkao.View.activity.newTopic.Fragments;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Null after the one-argument constructor until setFragments is called. getCount then reports
     * 0, so getItem is not asked for pages.
     */
    List<Fragment> fragments;
    public Fragment primaryFragment;

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    public HomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 始终返回 POSITION_NONE，notifyDataSetChanged() 后所有页面都会重新加载
        return POSITION_NONE;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
    // 如果传递了新的Fragment集合，调用notifyDataSetChanged()，重新刷新数据和页面。

    /** The pages, then a blank end page: reaching it opens the answer sheet. */
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the list, that is the extra last page, get a new empty Fragment on each
        // call.
        return position < fragments.size() ? fragments.get(position) : new Fragment();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // 当初始化页面或切换Fragment时，都会调用，故可在此获取当前最新的Fragment。
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
