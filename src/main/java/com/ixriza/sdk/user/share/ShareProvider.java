/*
 * Returns a new array of the four share singletons, in the fixed order Facebook, WhatsApp,
 * Twitter, Instagram.
 */
package com.ixriza.sdk.user.share;

import com.ixriza.sdk.user.base.share.ShareInterface;

public class ShareProvider {
    public static ShareInterface[] getShareInterfaces () {
        return new ShareInterface[] {
                FacebookInterface.getInstance(),
                WhatsAppInterface.getInstance(),
                TwitterInterface.getInstance(),
                InstagramInterface.getInstance()

        };
    }
}
