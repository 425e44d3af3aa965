package com.ixriza.sdk.callback.social.message;

/**
 * Hears the online player's unread community messages, at each poll of the social server.
 */
public interface OnCommunityUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int messageCount);
}
