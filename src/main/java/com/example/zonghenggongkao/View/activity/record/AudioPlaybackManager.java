/*
 * A process-wide singleton that holds at most one MediaPlayer. play stops any current clip, then
 * prepares the new source asynchronously and starts it once it is prepared. Stopping releases the
 * player and calls the listener's onStop. Natural completion releases it and calls onComplete
 * instead, so a clip ends with one of the two calls, never both.
 */
package com.example.zonghenggongkao.View.activity.record;

import android.media.MediaPlayer;

import java.io.IOException;

/** Plays one clip (a file path or URL) at a time; a new clip or stop() ends the one playing. */
public class AudioPlaybackManager {
    private static final AudioPlaybackManager INSTANCE = new AudioPlaybackManager();
    private MediaPlayer player;
    private OnPlayingListener listener;

    public static AudioPlaybackManager getInstance() {
        return INSTANCE;
    }

    public interface OnPlayingListener {
        void onStart();

        void onStop();

        void onComplete();
    }

    public void play(String path, final OnPlayingListener playingListener) {
        // The previous clip is ended first, so its own listener hears onStop before the new
        // listener is stored.
        stop();
        listener = playingListener;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                playingListener.onStart();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                playingListener.onComplete();
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A source that fails is treated as a stop: the new player is released and the new
            // listener gets onStop.
            stop();
        }
    }

    public void stop() {
        if (player == null) return;
        // The listener is copied before release clears the field, so the listener of the clip
        // being ended is the one told.
        OnPlayingListener stopped = listener;
        release();
        stopped.onStop();
    }

    private void release() {
        player.release();
        player = null;
        listener = null;
    }
}
