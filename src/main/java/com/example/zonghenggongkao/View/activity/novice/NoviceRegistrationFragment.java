/*
 * Shows the shared fragment_title layout with its title text set to 新手; newInstance takes no
 * arguments and only calls the constructor.
 */
package com.example.zonghenggongkao.View.activity.novice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.zonghenggongkao.R;

/** The novice tab. */
public class NoviceRegistrationFragment extends Fragment {

    public static NoviceRegistrationFragment newInstance() {
        return new NoviceRegistrationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated against the container for its layout params but not attached, as a
        // fragment's view must be.
        View view = inflater.inflate(R.layout.fragment_title, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("新手");
        return view;
    }
}
