/*
 * JavaScript bridge named "Lottery" that lets a page share a link, title, text and image to a
 * numbered platform through ShareManager, then calls the page's onShareCallback function with that
 * platform number. The share itself runs from the main thread. Activity results are forwarded to
 * ShareManager so that share flows returning through the activity can complete.
 */
package com.ixriza.sdk.support.game.js;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.JsInterfaceFactory;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.rx.SimpleObservable;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.user.base.share.InnerShareCallback;
import com.ixriza.sdk.user.base.share.IxriZaShare;
import com.ixriza.sdk.user.base.share.ShareManager;
import com.ixriza.sdk.user.base.share.bean.ShareInfo;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.functions.Consumer;

public class LotteryJsInterface extends GameJsInterface {
    private static String SHARE_CALLBACK_FUNCTION = "onShareCallback";

    @Override
    public String getJsInterfaceName() {
        return "Lottery";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ShareManager receives every activity result this bridge gets, after the base class has
        // handled it.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @JavascriptInterface
    public void share(final int platform, String shareUrl, String title, String content, String bgImgUrl) {
        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(bgImgUrl);
        shareInfo.setTitle(title);
        shareInfo.setUrl(shareUrl);
        shareInfo.setContent(content);
        // WebView calls bridge methods off the UI thread, so the ShareInfo is built here and
        // captured, and the share is deferred to the main thread.
        SimpleObservable.runOnMainThread().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                share(platform, shareInfo);
            }
        });
    }

    private void share(final int platform, ShareInfo shareInfo) {
        String sharePlatform = IxriZaShare.getSharePlatform(platform);
        // An unknown platform number is only logged, and the page gets no callback.
        if (sharePlatform == null) {
            LogUtil.e("SharePlatform could not be null!");
            return;
        }

        ShareManager.getInstance().share(activity, sharePlatform, shareInfo, new InnerShareCallback() {
            @Override
            public void onShareSuccess() {
                // Success notifies the page and shows a toast; failure and cancel report nothing
                // back to the page.
                jsRunner.runJs(SHARE_CALLBACK_FUNCTION, platform);


                ToastUtil.showToastShort(activity, R.string.sdk_share_success_message);
            }

            @Override
            public void onShareFailed() {

            }

            @Override
            public void onShareCancel() {

            }

            @Override
            public void onShareFinish(String platformName, ShareInfo finishedShareInfo) {
                // Finishing notifies the page only for WhatsApp; other platforms rely on the
                // success callback.
                if (platform == IxriZaShare.WHATSAPP) {
                    jsRunner.runJs(SHARE_CALLBACK_FUNCTION, platform);
                }
            }
        });
    }

    @Override
    public String getInterfaceType() {
        return JsInterfaceFactory.TYPE_OLD_LOTTERY;
    }
}
