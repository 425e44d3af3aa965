/*
 * Platform keys. ShareManager looks interfaces up by these strings, so an interface's getPlatform
 * must return the same value to be reachable through IxriZaShare.
 */
package com.ixriza.sdk.user.base.share;

public class ShareConstants {

    public static final String SHARE_PLATFORM_WHATSAPP = "whatsapp";
    public static final String SHARE_PLATFORM_WX_SESSION = "wxsession";
    public static final String SHARE_PLATFORM_WX_TIMELINE = "wxtimeline";

    public static final String SHARE_PLATFORM_FACEBOOK = "facebook";
    public static final String SHARE_PLATFORM_TWITTER = "twitter";
    public static final String SHARE_PLATFORM_INSTAGRAM = "instagram";

}
