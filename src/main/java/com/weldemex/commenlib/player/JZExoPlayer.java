package com.weldemex.commenlib.player;

import android.content.Context;

import cn.jzvd.JZMediaSystem;

/**
 * Playback engine handed to Jzvd.setMediaInterface by the app's players. ExoPlayer is not part
 * of the build, so it plays with android.media.MediaPlayer, through the player library's own
 * MediaPlayer engine.
 */
public class JZExoPlayer extends JZMediaSystem {

    public JZExoPlayer() {
    }

    /**
     * MediaPlayer needs no context; the constructor is kept for the callers that pass one.
     */
    public JZExoPlayer(Context context) {
        this();
    }

    /**
     * Callers start and pause the shared engine before any video is prepared (the classroom's
     * onResume): there is nothing to start or pause then.
     */
    @Override
    public void start() {
        if (mediaPlayer != null) {
            super.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            super.pause();
        }
    }
}
