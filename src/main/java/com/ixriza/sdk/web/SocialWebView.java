package com.ixriza.sdk.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.google.gson.Gson;

/**
 * The web view of SocialWebViewActivity; runJs calls a function of the page's script. Call it on
 * the main thread.
 */
public class SocialWebView extends WebView {

    public SocialWebView(Context context) {
        super(context);
    }

    public SocialWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls function(params...) in the page: a String goes in as a JS string literal (the page
     * parses JSON itself), anything else as its text, e.g. runJs("onShareCallback", 1).
     */
    public void runJs(String function, Object... params) {
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            Object param = params[i];
            script.append(param instanceof String ? new Gson().toJson(param) : String.valueOf(param));
        }
        script.append(')');
        evaluateJavascript(script.toString(), null);
    }
}
