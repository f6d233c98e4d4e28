/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * joining a room succeeds without any network. On the main looper the callbacks get the phases
 * connecting and connected, then the promise gets the Room. A missing room uuid or token fails
 * through Promise.catchEx instead.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.UrlInterrupter;

public class WhiteSdk {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WhiteboardView whiteboardView;
    private final WhiteSdkConfiguration configuration;
    private final UrlInterrupter urlInterrupter;

    public WhiteSdk(WhiteboardView whiteboardView, Context context, WhiteSdkConfiguration configuration,
                    UrlInterrupter urlInterrupter) {
        this.whiteboardView = whiteboardView;
        this.configuration = configuration;
        this.urlInterrupter = urlInterrupter;
    }

    public void joinRoom(final RoomParams params, final AbstractRoomCallbacks callbacks, final Promise<Room> promise) {
        if (params == null || TextUtils.isEmpty(params.uuid) || TextUtils.isEmpty(params.roomToken)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (promise != null) {
                        promise.catchEx(new SDKError("joinRoom needs a room uuid and a room token"));
                    }
                }
            });
            return;
        }
        final Room room = new Room(params.uuid, callbacks);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    callbacks.onPhaseChanged(RoomPhase.connecting);
                    callbacks.onPhaseChanged(RoomPhase.connected);
                }
                if (promise != null) {
                    promise.then(room);
                }
            }
        });
    }
}
