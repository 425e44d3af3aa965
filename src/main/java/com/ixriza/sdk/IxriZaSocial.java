package com.ixriza.sdk;

import android.app.Activity;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.provider.GetAppUserId;
import com.ixriza.sdk.provider.GetSettingsShareUrl;
import com.ixriza.sdk.provider.OpenFaqQuestion;
import com.ixriza.sdk.provider.OpenFeedback;
import com.ixriza.sdk.provider.UpdateGamePlayer;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterProvider;
import com.ixriza.sdk.support.game.notice.EventNoticeEventBusReceiver;

/**
 * The social module: community, FAQ and support pages (SocialManager), the SDK links, and the
 * game settings they rest on.
 */
public class IxriZaSocial {

    /**
     * Registers the web pages as the social module, exposes the module to the others under the
     * provider name "SocialModule", refreshes the game settings, starts the event-notice and
     * unread-message polling once the game is online and opens what a tapped push names.
     */
    public static void initSocial(Activity activity) {
        SocialManager.getInstance().setSocialInterfaces(SocialWebInterface.getInstance());
        initRouter();
        ConfigManager.updateGameConfig();
        new EventNoticeEventBusReceiver();
        new UnreadMessageManager();
        new PushHandleEventBusReceiver();
    }

    private static void initRouter() {
        RouterProvider provider = new RouterProvider("SocialModule");
        provider.addAction(new OpenFaqQuestion());
        provider.addAction(new OpenFeedback());
        provider.addAction(new GetAppUserId());
        provider.addAction(new GetSettingsShareUrl());
        provider.addAction(new UpdateGamePlayer());
        RouterManager.getInstance().registerProvider(provider);
    }

    public static void showSingleFAQWithCode(String code) {
        SocialManager.getInstance().showSingleFAQWithCode(Global.getGameActivity(), code, null);
    }

    public static void openSDKLink(String link) {
        SDKLinkUtil.handleSDKLink(link);
    }
}
