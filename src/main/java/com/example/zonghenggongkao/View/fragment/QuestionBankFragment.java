package com.example.zonghenggongkao.View.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.zonghenggongkao.R;

/** The question bank tab. */
public class QuestionBankFragment extends Fragment {

    public static QuestionBankFragment newInstance() {
        return new QuestionBankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("题库");
        return view;
    }
}
