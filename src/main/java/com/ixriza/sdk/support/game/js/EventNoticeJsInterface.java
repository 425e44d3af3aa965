/*
 * JavaScript bridge named "EventNotice" that reports the old event-notice interface type and adds
 * no calls beyond those of GameJsInterface.
 */
package com.ixriza.sdk.support.game.js;

import com.ixriza.sdk.JsInterfaceFactory;

public class EventNoticeJsInterface extends GameJsInterface {
    @Override
    public String getJsInterfaceName() {
        return "EventNotice";
    }

    @Override
    public String getInterfaceType() {
        return JsInterfaceFactory.TYPE_OLD_EVENT_NOTICE;
    }
}
