package com.ixriza.sdk.web;

import android.app.Activity;
import android.content.Intent;

/**
 * A JS bridge of SocialWebViewActivity: bound to the page's web view when the page opens, unbound
 * when it closes, and told the page's activity results.
 */
public interface IJsInterface {
    void bind(Activity activity, SocialWebView webView);

    void unbind();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
