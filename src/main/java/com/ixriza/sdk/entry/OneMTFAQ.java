package com.ixriza.sdk.entry;

import com.ixriza.sdk.UnreadMessageManager;
import com.ixriza.sdk.callback.social.message.OnFAQUnreadMessageCountListener;

/**
 * The FAQ: its pages are SocialManager's; the unread reply count comes from UnreadMessageManager.
 */
public class OneMTFAQ {

    public static void setUnreadMessageListener(OnFAQUnreadMessageCountListener listener) {
        UnreadMessageManager.setFAQListener(listener);
    }
}
