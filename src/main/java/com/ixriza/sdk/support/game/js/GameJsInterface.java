/*
 * Base for WebView JavaScript bridges used by game pages. Each @JavascriptInterface method lets
 * page script open the store, links, web pages or SDK links, show or hide a loading dialog, or
 * hand a GameAction to the game. Calls that need the host activity do nothing while activity is
 * null. Subclasses supply getInterfaceType, which is passed on when openWeb opens another web
 * page.
 */
package com.ixriza.sdk.support.game.js;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.ActivityManager;
import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.base.component.widget.dialog.SimpleProgressHelper;
import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.utils.PackageUtil;
import com.ixriza.sdk.web.JsInterface;
import com.ixriza.sdk.web.SocialWebViewActivity;

public abstract class GameJsInterface extends JsInterface {
    protected SimpleProgressHelper loadingHelper;

    @JavascriptInterface
    public void openGameMall() {
        doGameAction(GameAction.OpenGameMall);
    }

    @JavascriptInterface
    public void openEventCenter() {
        doGameAction(GameAction.OpenEventCenter);
    }

    @JavascriptInterface
    public void openHayya(String uri) {
        IxriZaSocial.openSDKLink(uri);
    }

    @JavascriptInterface
    public void openLink(String link) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(link));
            // Clearing the component and selector leaves the system to choose a browsable handler
            // from the link's data alone.
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void openWeb(String url) {
        if (activity != null) {
            ActivityManager.openOldSocialWebViewActivityForResult(activity, url, getInterfaceType());
        }
    }

    @JavascriptInterface
    public void openStore(String link) {
        if (activity != null) {
            PackageUtil.goToGooglePlayByLink(activity, link);
        }
    }

    @JavascriptInterface
    public void showLoading() {
        if (activity != null) {
            // The helper is created on first use and then reused, so repeated calls all go through
            // the same helper.
            if (loadingHelper == null) {
                loadingHelper = new SimpleProgressHelper();
            }
            loadingHelper.show(activity);
        }
    }

    @JavascriptInterface
    public void hideLoading() {
        // Without an earlier showLoading there is no helper, so this does nothing.
        if (activity != null && loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    /**
     * The registered game callback, if any, is told first; then the web activity finishes with
     * GAME_ACTION_RESULT_CODE as its result.
     */
    private void doGameAction(GameAction action) {
        if (GameCallbackManager.getInstance().getGameActionCallBack() != null) {
            GameCallbackManager.getInstance().getGameActionCallBack().action(action);
        }
        if (activity != null) {
            activity.setResult(SocialWebViewActivity.GAME_ACTION_RESULT_CODE);
            activity.finish();
        }
    }

    public abstract String getInterfaceType();
}
