/*
 * Routes a share by platform number. Copy-link is handled in place through the clipboard and a
 * toast, while every other number is looked up as a BaseShareInterface route, remembered, and
 * handed the share. Each remembered platform later receives every activity result, so the platform
 * that started a share can pick out its own request code. A share report goes to the data module
 * after copy-link and after any platform share, but not when an unsupported platform returns
 * early.
 */
package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.service.provider.ShareProviderService;
import com.ixriza.sdk.utils.TelephoneUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import sdk.router.RouterPaths;
import sdk.router.ServiceRouter;

/**
 * Finds the platform by its number (the codes of the old user.base.share.IxriZaShare, plus 8 for
 * the system chooser), hands the share to it and reports the share to the data module, as the old
 * flow does, right after handing off.
 */
@Route(path = "/omt_sdk_share_base/action")
public class ShareProviderServiceImpl implements ShareProviderService {

    /**
     * These are the numbers share accepts; 4 never gets a route, because share handles COPYLINK
     * before lookup and getRoute has no case for it.
     */
    private static final int FACEBOOK = 1;
    private static final int TWITTER = 2;
    private static final int WHATSAPP = 3;
    private static final int COPYLINK = 4;
    private static final int WECHATFRIENDS = 5;
    private static final int WECHATCIRCLES = 6;
    private static final int INSTAGRAM = 7;
    private static final int MORE = 8;

    /**
     * Set by init and used only as the context of the share report, so a share made before init
     * reports with a null context.
     */
    private Context mContext;
    /**
     * Every platform used so far; each one takes the activity results with its own request code.
     */
    private final Set<BaseShareInterface> mUsedInterfaces = new LinkedHashSet<>();

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void share(Activity activity, int platform, ShareInfo shareInfo, ShareCallback callback) {
        // Copy-link needs no platform module and reports success at once; shareInfo must not be
        // null here, as its url is read directly.
        if (platform == COPYLINK) {
            TelephoneUtil.copiedToClipBoard(activity, shareInfo.getUrl());
            ToastUtil.showToastShort(activity, R.string.sdk_post_copy_successfully_message);
            if (callback != null) {
                callback.onShareSuccess();
            }
        } else {
            String route = getRoute(platform);
            // A null route or a navigation result of another type ends as failure code 4 with no
            // report; for example, platform 9 maps to no route.
            Object shareInterface = route == null ? null : ServiceRouter.navigateTo(route);
            if (!(shareInterface instanceof BaseShareInterface)) {
                if (callback != null) {
                    callback.onShareFailed(4, "not support share");
                }
                return;
            }
            // Being a set, it keeps an instance added twice only once, and nothing here removes
            // entries, so results keep going to every platform used so far.
            mUsedInterfaces.add((BaseShareInterface) shareInterface);
            ((BaseShareInterface) shareInterface).share(activity, shareInfo, callback);
        }
        RouterManager.getInstance().requestSync(mContext, new RouterRequest("DataModule", "ReportShare"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseShareInterface shareInterface : mUsedInterfaces) {
            shareInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static String getRoute(int platform) {
        switch (platform) {
            case FACEBOOK:
                return RouterPaths.ShareRoutes.facebookLazyInit;
            case TWITTER:
                return RouterPaths.ShareRoutes.twitterLazyInit;
            case WHATSAPP:
                return RouterPaths.ShareRoutes.whatsappLazyInit;
            case WECHATFRIENDS:
                return RouterPaths.ShareRoutes.wechatSessionLazyInit;
            case WECHATCIRCLES:
                return RouterPaths.ShareRoutes.wechatTimelineLazyInit;
            case INSTAGRAM:
                return RouterPaths.ShareRoutes.instagramLazyInit;
            case MORE:
                return RouterPaths.ShareRoutes.moreLazyInit;
            default:
                return null;
        }
    }
}
