/*
 * Event object carrying one PushInfo, replaceable through its setter, for code that handles a
 * received push.
 */
package com.ixriza.sdk.push.event;

import com.ixriza.sdk.push.bean.PushInfo;

/**
 * 处理推送事件
 */
public class PushHandleEvent {
    PushInfo pushInfo;

    public PushInfo getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }

    public PushHandleEvent(PushInfo pushInfo) {
        this.pushInfo = pushInfo;
    }
}
