package com.ixriza.sdk.callback.social.message;

/**
 * Told the number of unread FAQ replies.
 */
public interface OnFAQUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int messageCount);
}
