/*
 * Hosts an Instagram OAuth page in a WebView and reports the outcome through the listener held by
 * InsCallBackManager. The activity reads the start URL from its intent, builds a WebView inside
 * the auth container, fetches the listener and clears cookies. The WebView client watches each
 * navigation for the callback URL, extracts the token or the error text, notifies the listener and
 * closes the activity. While a page loads a spinner is shown, and the page title is copied into
 * the header.
 */
package com.ixriza.sdk.user.instagram;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.activity.BaseUserActivity;
import com.ixriza.sdk.utils.TelephoneUtil;

public class InstagramActivity extends BaseUserActivity {
    private WebView mWebView;
    private ProgressDialog mSpinner;
    private LinearLayout mContent;
    private String mUrl;
    private InsCallBackManager.OAuthDialogListener mListener;
    private TextView title_tv;

    private void initIntent(){
        // The "InsUrl" extra is the first page loaded. initViews runs after this method, so mUrl
        // is already set when loadUrl is called.
        mUrl = getIntent().getStringExtra("InsUrl");
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        super.initPage(savedInstanceState);
        initIntent();
        initViews();
        initListeners();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_login_instagram;
    }

    private void initViews(){
        title_tv = (TextView) findViewById(R.id.title_tv);
        mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage(getString(R.string.sdk_loading_tooltip));
        mContent = (LinearLayout) findViewById(R.id.auth_container);
        mWebView = new WebView(this);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new OAuthWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mContent.addView(mWebView);
    }

    private void initListeners(){
        mListener = InsCallBackManager.getInstance().getListener();
        // All stored cookies are removed, so the page starts without any earlier login cookies.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    private class OAuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The callback URL carries the access token, so only its prefix is logged
            LogUtil.d("shouldOverrideUrlLoading(InstagramActivity.java:81)-->>Redirecting URL "
                    + (url.startsWith(InstagramApp.mCallbackUrl) ? InstagramApp.mCallbackUrl : url));

            if (url.startsWith(InstagramApp.mCallbackUrl)) {
                // Splitting on '=' makes urls[1] the text between the first and second '='. For a
                // callback URL ending in access_token=abc123, urls[1] is abc123.
                String urls[] = url.split("=");
                if (url.contains("error=")) {
                    // On error, everything after the callback prefix is passed on as the error
                    // text.
                    mListener.onError(url.substring(InstagramApp.mCallbackUrl.length()));
                } else {
                    mListener.onComplete(urls[1]);
                }
                TelephoneUtil.closeInput(mContent);
                finish();
                // Returning true stops the WebView from loading the callback URL itself. Any other
                // URL returns false and loads normally.
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            LogUtil.d("onReceivedError(InstagramActivity.java:97)-->>Page error: " + description);

            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any page load error ends the flow: the listener receives the description and the
            // activity closes.
            mListener.onError(description);
            finish();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtil.d("onPageStarted(InstagramActivity.java:107)-->>Loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            // The spinner is not shown once the activity is finishing, which avoids attaching a
            // dialog to a closing window.
            if (!isFinishing()) {
                mSpinner.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = mWebView.getTitle();
            // A missing or empty page title leaves the header text unchanged.
            if (title != null && title.length() > 0) {
                title_tv.setText(title);
            }
            LogUtil.d("onPageFinished(InstagramActivity.java:122)-->>onPageFinished URL: " + url);
            mSpinner.dismiss();

        }
    }
}
