/*
 * Video view that loops its source on an ExoPlayer-backed engine. When playback ends it restarts
 * instead of finishing, so the callback's onCompletion is never raised. The preparing, playing and
 * error states go to the callback after the parent has handled them.
 */
package com.weldemex.otolibs.player;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;

import com.weldemex.commenlib.player.JZExoPlayer;

public class LoopJzVideo extends BaseJzPlayer {

    private Context context;

    public LoopJzVideo(Context context) {
        this(context, null);
    }

    public LoopJzVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Releases the engine that is current before a new JZExoPlayer is installed, so the old
        // one does not keep holding resources.
        JZMediaManager.instance().jzMediaInterface.release();
        Jzvd.setMediaInterface(new JZExoPlayer(context));
        progressBar.setVisibility(VISIBLE);
        // The progress bar stays visible but disabled, so it shows the position without allowing
        // seeking.
        progressBar.setEnabled(false);
        fullscreenButton.setVisibility(GONE);
        SAVE_PROGRESS = false;
    }

    /**
     * Call the event outside
     */
    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        // Runs after the parent, so the loading spinner stays hidden even if the parent shows it.
        loadingProgressBar.setVisibility(GONE);
        if (callback != null) {
            callback.onStatePreparing();
        }
    }

    /**
     * Call the event outside
     */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (callback != null) {
            callback.onStatePlaying();
        }
    }

    @Override
    public void onAutoCompletion() {
        // Restarting here, without calling the parent, is what makes playback loop.
        startVideo();
        Jzvd.hideSupportActionBar(context);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (callback != null) {
            callback.onError();
        }
    }
}
