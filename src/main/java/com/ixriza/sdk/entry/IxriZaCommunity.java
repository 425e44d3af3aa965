package com.ixriza.sdk.entry;

import com.ixriza.sdk.UnreadMessageManager;
import com.ixriza.sdk.callback.social.message.OnCommunityUnreadMessageCountListener;

/**
 * The community: its pages are SocialManager's; the unread count comes from UnreadMessageManager.
 */
public class IxriZaCommunity {

    public static void setUnreadMessageListener(OnCommunityUnreadMessageCountListener listener) {
        UnreadMessageManager.setCommunityListener(listener);
    }
}
