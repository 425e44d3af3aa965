/*
 * Event, notice and other counts parsed by Gson from the poll reply. EventNoticeManager passes the
 * count named by the reply's show field to the game.
 */
package com.ixriza.sdk.support.game.notice.data;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

@IgnoreMembers
public class EventNoticeDataInfo {
    private int event;
    private int notice;
    private int other;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }
}
