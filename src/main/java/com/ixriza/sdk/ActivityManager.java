package com.ixriza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.web.SocialWebViewActivity;

/**
 * Opens the SDK's web pages in SocialWebViewActivity: the page URL goes in the extra "Url" and the
 * JS bridge type in "JsType" (none for the social pages, whose bridge is the default one).
 */
public class ActivityManager {

    public static void openSocialWebViewActivity(Context context, String url) {
        openOldSocialWebViewActivity(context, url, null);
    }

    public static void openOldSocialWebViewActivity(Context context, String url, String jsType) {
        Intent intent = createSocialWebViewIntent(context, url, jsType);
        // Started from a non-activity context, the page needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openOldSocialWebViewActivityForResult(Activity activity, String url, String jsType) {
        activity.startActivityForResult(createSocialWebViewIntent(activity, url, jsType), SocialWebViewActivity.REQUEST_CODE);
    }

    private static Intent createSocialWebViewIntent(Context context, String url, String jsType) {
        Intent intent = new Intent(context, SocialWebViewActivity.class);
        intent.putExtra(SocialWebViewActivity.KEY_URL, url);
        intent.putExtra(SocialWebViewActivity.KEY_JS_TYPE, jsType);
        return intent;
    }
}
