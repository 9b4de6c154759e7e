/*
 * Builds a VideoView in code as the whole content, attaches standard playback controls, and plays
 * the file at the intent extra "path".
 */
package com.example.zonghenggongkao.View.activity.videoPlayer;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.zonghenggongkao.View.activity.base.BaseActivity;

/** Plays a downloaded lesson's file (extra "path") with its controls. */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // Calling start before the video is prepared is allowed; VideoView begins playback once
        // preparation finishes.
        videoView.start();
    }
}
