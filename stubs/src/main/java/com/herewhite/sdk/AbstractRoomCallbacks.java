/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * room callbacks, all no-ops the app may override; they are called on the main looper.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public abstract class AbstractRoomCallbacks {

    public void onPhaseChanged(RoomPhase phase) {
    }

    public void onDisconnectWithError(Exception e) {
    }

    public void onKickedWithReason(String reason) {
    }

    public void onRoomStateChanged(RoomState modifyState) {
    }

    public void onCatchErrorWhenAppendFrame(long userId, Exception error) {
    }
}
