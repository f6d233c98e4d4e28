/*
 * Plain stand-in for the Umeng share SDK (a service SDK that can't run here): called members only.
 * open() shows no panel; it takes the first platform of the display list as the user's choice and
 * calls the listener's onStart and onResult for it on the main looper. Nothing is shared.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private UMImage media;
    private UMShareListener callback;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms == null ? new SHARE_MEDIA[0] : platforms.clone();
        return this;
    }

    public void open() {
        if (displayList.length == 0) {
            return;
        }
        final SHARE_MEDIA chosen = displayList[0];
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(chosen);
                listener.onResult(chosen);
            }
        });
    }
}
