package com.ixriza.sdk.callback.social.message;

/**
 * Hears the online player's unread FAQ replies, at each poll of the social server.
 */
public interface OnFAQUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int messageCount);
}
