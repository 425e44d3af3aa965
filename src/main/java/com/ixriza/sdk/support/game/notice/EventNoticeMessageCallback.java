/*
 * Game hook receiving each successful poll's kind and its count.
 */
package com.ixriza.sdk.support.game.notice;

public interface EventNoticeMessageCallback {
    void onMessageReceive(EventNoticeActionType type, int count);
}
