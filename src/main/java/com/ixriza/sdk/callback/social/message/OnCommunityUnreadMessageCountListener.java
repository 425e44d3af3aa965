package com.ixriza.sdk.callback.social.message;

/**
 * Told the number of unread community messages.
 */
public interface OnCommunityUnreadMessageCountListener {
    void onUnreadMessageCountReceived(int messageCount);
}
