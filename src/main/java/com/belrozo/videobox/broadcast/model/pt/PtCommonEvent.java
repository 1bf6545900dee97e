package com.belrozo.videobox.broadcast.model.pt;

/**
 * A common event from the PT (the host app) to the meeting.
 */
public class PtCommonEvent {
    private final int mEventType;

    public PtCommonEvent(int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }
}
