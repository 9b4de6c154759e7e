package com.example.zonghenggongkao.View.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. Each fragment overrides its own set of hooks; the framework's
 * onCreateView builds the view with onCreateView(inflater, container) or createView, then calls
 * the view, state, data and listener hooks in that order, the restore hook, and loadData.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateView(inflater, container);
        initViews(savedInstanceState);
        initState(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
        initListeners();
        onRestoreState(savedInstanceState);
        loadData();
        return view;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void initViews(Bundle savedInstanceState) {}
    protected void initState(Bundle savedInstanceState) {}
    protected void initData(Bundle savedInstanceState) {}
    protected void setListeners() {}
    protected void initListeners() {}
    protected void onRestoreState(Bundle savedInstanceState) {}
    protected void loadData() {}
}
