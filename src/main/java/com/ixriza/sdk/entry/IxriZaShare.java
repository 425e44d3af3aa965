package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.service.provider.ShareProviderService;

import sdk.router.ServiceRouter;

/**
 * Shares through the share service. Platforms: 1 Facebook, 2 Twitter, 3 WhatsApp, 4 copy link,
 * 5/6 WeChat (no module), 7 Instagram, 8 the system chooser.
 */
public class IxriZaShare {

    /**
     * A non-empty imageAbsolutePath makes a picture share (type 2) of that local file; otherwise
     * the link is shared (type 1), with imageUrl as its picture where the platform takes one.
     */
    public static void share(int platform, Activity activity, String url, String title, String content,
                             String imageUrl, String imageAbsolutePath, ShareCallback callback) {
        ShareProviderService service = ServiceRouter.getService(ShareProviderService.class);
        if (service == null) {
            IxriZaLogger.log("IxriZaShare: no share service");
            if (callback != null) {
                callback.onShareFailed(4, "not support share");
            }
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setUrl(url);
        shareInfo.setTitle(title);
        shareInfo.setContent(content);
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setImageAbsolutePath(imageAbsolutePath);
        shareInfo.setShareType(TextUtils.isEmpty(imageAbsolutePath) ? 1 : 2);
        service.share(activity, platform, shareInfo, callback);
    }

    /**
     * Hands an activity result to the platforms (Facebook's dialog, the Twitter composer).
     */
    public static void onShareResult(int requestCode, int resultCode, Intent data) {
        ShareProviderService service = ServiceRouter.getService(ShareProviderService.class);
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }
}
