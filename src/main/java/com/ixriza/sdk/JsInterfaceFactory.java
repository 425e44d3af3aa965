package com.ixriza.sdk;

import com.ixriza.sdk.support.game.js.EventNoticeJsInterface;
import com.ixriza.sdk.support.game.js.LotteryJsInterface;
import com.ixriza.sdk.web.IJsInterface;
import com.ixriza.sdk.web.SocialJsInterface;

/**
 * Picks the JS bridge SocialWebViewActivity binds to its page from the page's "JsType": the
 * lottery and event-notice pages get their game bridges, every other page the social bridge.
 */
public class JsInterfaceFactory {
    public static final String TYPE_OLD_LOTTERY = "OldLottery";
    public static final String TYPE_OLD_EVENT_NOTICE = "OldEventNotice";

    public static IJsInterface createJsInterface(String jsType) {
        if (TYPE_OLD_LOTTERY.equals(jsType)) {
            return new LotteryJsInterface();
        } else if (TYPE_OLD_EVENT_NOTICE.equals(jsType)) {
            return new EventNoticeJsInterface();
        }
        return new SocialJsInterface();
    }
}
