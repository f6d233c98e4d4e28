/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * joining a room succeeds without any network. On the main looper the callbacks get the phases
 * connecting and connected, then, in a later message, the promise gets the Room. A missing room
 * uuid or token fails through Promise.catchEx instead. The Room is in its uuid's room (see Room)
 * from the join until the whiteboard view leaves its window, as when its screen is gone.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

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
        room.enter();
        whiteboardView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                room.leave();
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    callbacks.onPhaseChanged(RoomPhase.connecting);
                    callbacks.onPhaseChanged(RoomPhase.connected);
                }
                // Each reaches the app by itself, so what the app posts for a phase runs first.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (promise != null) {
                            promise.then(room);
                        }
                    }
                });
            }
        });
    }
}
