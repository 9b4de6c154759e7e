package com.example.zonghenggongkao.View.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.fragment.myfragment.OffLineTinyFragment;

/** The "mine" tab. */
public class MyFragment extends Fragment {

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("我的");
        addOffLinePage((ViewGroup) view);
        return view;
    }

    /** The downloaded micro-lessons page. */
    private void addOffLinePage(ViewGroup parent) {
        FrameLayout page = new FrameLayout(parent.getContext());
        page.setId(R.id.fl_off_line);
        parent.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        getChildFragmentManager().beginTransaction().replace(R.id.fl_off_line, new OffLineTinyFragment()).commit();
    }
}
