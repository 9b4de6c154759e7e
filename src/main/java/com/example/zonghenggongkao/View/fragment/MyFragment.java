package com.example.zonghenggongkao.View.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.newTopic.Fragments.HomePagerAdapter;
import com.example.zonghenggongkao.View.fragment.myfragment.record.MockRecordFragment;
import com.example.zonghenggongkao.View.fragment.myfragment.record.PaperRecordFragment;
import com.example.zonghenggongkao.View.fragment.myfragment.record.SpecialRecordFragment;

import java.util.Arrays;
import java.util.List;

/** The "mine" tab. */
public class MyFragment extends Fragment {

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("我的");
        addRecordPages((ViewGroup) view);
        return view;
    }

    /** The user's records: mock exams, paper practices, special practices, one page each. */
    private void addRecordPages(ViewGroup parent) {
        final List<Fragment> pages = Arrays.<Fragment>asList(new MockRecordFragment(), new PaperRecordFragment(), new SpecialRecordFragment());
        ViewPager pager = new ViewPager(parent.getContext());
        pager.setId(R.id.vp_records);
        pager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), pages) {
            @Override
            public int getCount() {
                return pages.size(); // no answer-sheet end page here
            }
        });
        parent.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }
}
