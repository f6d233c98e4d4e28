/*
 * Carries what joining a class needs: the course id, a channel id, the whiteboard room's UUID and
 * token, and the uids already present.
 */
package com.weldemex.otolibs.bean.msgBean;

import java.util.List;

/**
 * 上课房间信息（声网频道 + 白板）；uids 为已在房间内的声网 uid
 */
public class OTORoom {

    private String courseId;
    private String agoraChannelId;
    private String whiteUUID;
    private String whiteToken;
    /**
     * Holds boxed Integer values and is null until set. Comparing an element with an int uid
     * unboxes it, and that throws on a null element.
     */
    private List<Integer> uids;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getAgoraChannelId() {
        return agoraChannelId;
    }

    public void setAgoraChannelId(String agoraChannelId) {
        this.agoraChannelId = agoraChannelId;
    }

    public String getWhiteUUID() {
        return whiteUUID;
    }

    public void setWhiteUUID(String whiteUUID) {
        this.whiteUUID = whiteUUID;
    }

    public String getWhiteToken() {
        return whiteToken;
    }

    public void setWhiteToken(String whiteToken) {
        this.whiteToken = whiteToken;
    }

    public List<Integer> getUids() {
        return uids;
    }

    public void setUids(List<Integer> uids) {
        this.uids = uids;
    }
}
