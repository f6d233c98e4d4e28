/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * which room to join, with its token.
 */
package com.herewhite.sdk;

public class RoomParams {
    final String uuid;
    final String roomToken;
    private boolean disableEraseImage;

    public RoomParams(String uuid, String roomToken) {
        this.uuid = uuid;
        this.roomToken = roomToken;
    }

    public void setDisableEraseImage(boolean disableEraseImage) {
        this.disableEraseImage = disableEraseImage;
    }
}
