package com.ixriza.sdk.push.base.model;

import com.ixriza.sdk.push.bean.PushInfo;

/**
 * A received push: its title and body, the payload "u" (JSON with "custom", "pushImage",
 * "msginfo") and the id its notification is posted under.
 */
public class ReceivedPushData {
    private final String title;
    private final String body;
    private final String u;
    private final int notifyId;

    public ReceivedPushData(String title, String body, String u, int notifyId) {
        this.title = title;
        this.body = body;
        this.u = u;
        this.notifyId = notifyId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getU() {
        return u;
    }

    public int getNotifyId() {
        return notifyId;
    }

    /**
     * The payload read as push info; null when there is no payload.
     */
    public PushInfo getPushInfo() {
        return PushInfo.fromU(u);
    }
}
