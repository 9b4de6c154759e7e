package com.example.zonghenggongkao.View.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments: the view from createView, then views, data and loading hooks in order. */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        loadData();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initViews(Bundle savedInstanceState);

    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract void loadData();
}
