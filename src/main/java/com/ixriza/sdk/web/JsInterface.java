package com.ixriza.sdk.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

/**
 * Base of the JS bridges: binding adds this object to the page's web view under
 * getJsInterfaceName(), so the page's script reaches its @JavascriptInterface methods as
 * window.<name>. The page and its activity are kept under both names the bridges use
 * (mActivity/activity, mWebView/jsRunner).
 */
public abstract class JsInterface implements IJsInterface {
    protected Activity mActivity;
    protected Activity activity;
    protected SocialWebView mWebView;
    protected SocialWebView jsRunner;

    public abstract String getJsInterfaceName();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void bind(Activity activity, SocialWebView webView) {
        this.mActivity = activity;
        this.activity = activity;
        this.mWebView = webView;
        this.jsRunner = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, getJsInterfaceName());
    }

    @Override
    public void unbind() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(getJsInterfaceName());
        }
        mActivity = null;
        activity = null;
        mWebView = null;
        jsRunner = null;
    }

    public boolean isBound() {
        return mActivity != null && mWebView != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
