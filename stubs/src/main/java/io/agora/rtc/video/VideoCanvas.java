/*
 * Plain stand-in for the Agora RTC SDK (a device/service SDK that can't run here): binds a view to a
 * user's video. The view is kept as given; nothing is rendered into it.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
