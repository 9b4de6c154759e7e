/*
 * Shows one picture under the titled layout: initLayout adds a full-size ImageView and hands it to
 * show, which a subclass overrides to fill it from another source.
 */
package com.example.zonghenggongkao.View.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zonghenggongkao.R;
import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** Shows one picture, a local path or a URL given as "imagePaths". */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        ((TextView) findViewById(R.id.tv_title)).setText("查看图片");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView photo = new ImageView(this);
        ((ViewGroup) findViewById(R.id.ll_content)).addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Called inside initLayout, so an override runs before the later BaseActivity hooks; the
        // intent's extras can already be read here.
        show(photo);
    }

    /** Puts the picture into the view. */
    protected void show(ImageView photo) {
        // Glide loads asynchronously, so the picture can appear after the screen is already
        // showing.
        Glide.with(this).load(getIntent().getStringExtra("imagePaths")).into(photo);
    }
}
