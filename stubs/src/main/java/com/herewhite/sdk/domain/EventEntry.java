/*
 * Plain stand-in for the Netless (herewhite) whiteboard SDK (a service SDK that can't run here):
 * a received room event: its name and payload, as sent.
 */
package com.herewhite.sdk.domain;

public class EventEntry {
    private final String eventName;
    private final Object payload;

    public EventEntry(String eventName, Object payload) {
        this.eventName = eventName;
        this.payload = payload;
    }

    public String getEventName() {
        return eventName;
    }

    public Object getPayload() {
        return payload;
    }
}
