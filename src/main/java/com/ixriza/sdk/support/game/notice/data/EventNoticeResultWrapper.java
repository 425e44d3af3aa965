package com.ixriza.sdk.support.game.notice.data;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * The event-notice poll's answer: which kind to show ("none", "event", "notice" or "other") and
 * the unread count of each kind.
 */
@IgnoreMembers
public class EventNoticeResultWrapper {
    private String show;
    private EventNoticeDataInfo data;

    public String getShow() {
        return show;
    }

    public EventNoticeDataInfo getData() {
        return data;
    }
}
