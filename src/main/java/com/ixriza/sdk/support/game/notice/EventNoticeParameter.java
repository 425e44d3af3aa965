package com.ixriza.sdk.support.game.notice;

import com.ixriza.sdk.support.game.lottery.LotteryParameter;

/**
 * The query parameters of the event-notice page: those of the lottery page, with the kind of
 * notice to show in place of the codes.
 */
public class EventNoticeParameter extends LotteryParameter {
    private String show;

    public void setShow(String show) {
        this.show = show;
    }

    /**
     * The parameters as a query string, name=value joined by "&", values as they were set.
     */
    @Override
    public String toPrames() {
        return pagePrames() + "&show=" + show;
    }
}
