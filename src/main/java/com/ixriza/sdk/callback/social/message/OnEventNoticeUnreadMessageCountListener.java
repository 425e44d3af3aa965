package com.ixriza.sdk.callback.social.message;

/**
 * Told the number of unread event notices.
 */
public interface OnEventNoticeUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int messageCount);
}
