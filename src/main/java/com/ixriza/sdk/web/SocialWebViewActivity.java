/*
 * Shows a web page inside the SDK: onCreate reads a URL and a JS-interface type from the intent,
 * binds the views, sets up the WebView and starts loading while a status panel covers the
 * still-invisible page. Title and error callbacks may set mErrorLoad, and when progress reaches
 * 100 showLoadResult shows either the error panel or runs a script that gathers ixriza-sdk-field
 * attributes into JSON. That JSON comes back through evaluateJavascript, or on pre-KitKat devices
 * through a registered bridge, and handleFinalLoadSuccessView uses it to set the header and reveal
 * the page. A three-second timer reveals the page if no result arrives, and image-prefixed
 * requests are answered with local image bytes.
 */
package com.ixriza.sdk.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixriza.sdk.JsInterfaceFactory;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.androidbug.AndroidBug5497;
import com.ixriza.sdk.base.syssettings.SysSettingsManager;
import com.ixriza.sdk.base.syssettings.SysSettingsWrapper;
import com.ixriza.sdk.base.utils.BitmapUtil;
import com.ixriza.sdk.base.utils.GsonUtil;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpActivity;
import com.ixriza.sdk.utils.StringUtil;
import com.ixriza.sdk.web.model.OmtHtmlHeaderMetaModel;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses can replace the JS interface, the result display and image interception through the
 * protected createJsInterface, showLoadResult and interceptImageRequest.
 */
public class SocialWebViewActivity extends HttpActivity implements View.OnClickListener{
    private static final String TAG = SocialWebViewActivity.class.getSimpleName();
    public static final String KEY_JS_TYPE = "JsType";
    public static final String KEY_URL = "Url";
    public static int REQUEST_CODE = 11;
    public static int GAME_ACTION_RESULT_CODE = 22;

    // Html HEADER meta数据处理超时时间，默认为3S
    private static int META_JS_PARSE_WATCHER_INTERVAL_TIME = 3 * 1000;

    private SocialWebView mWebView;
    protected String mUrl;
    protected IJsInterface mJsInterface;
    private ImageView mLoadErrorImg;
    private TextView mWebViewHeaderTitle, mLoadStatusText;
    private ViewGroup mLoadStatusContainer, mWebViewContainer, mWebViewHeaderContainer;
    private ProgressBar mLoadProgressBar;
    /**
     * Set by onReceivedTitle or onReceivedError and read only when progress hits 100. Only
     * onCreate clears it, so one failure marks every later load in this activity as failed.
     */
    private boolean mErrorLoad = false;
    /**
     * Set on the first meta result and never cleared, so once any result has arrived, later
     * timeout timers do nothing.
     */
    private boolean mMetaJsParseFinished = false;
    private String mJsType;

    @Override
    public void onClick(View v) {
        // Both the error panel's back button and the header close button finish at once, while the
        // header back button goes through onBackPressed so WebView history is walked first.
        if (v.getId() == R.id.load_status_back_btn) {
            finish();

        } else if (v.getId() == R.id.header_back_btn) {
            onBackPressed();

        } else if (v.getId() == R.id.header_close_btn) {
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language update.
        IxriZaGame.updateLanguage(this);
        setContentView(R.layout.ixriza_social_webview_activity);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(KEY_URL);
        mJsType = intent.getStringExtra(KEY_JS_TYPE);
        // 适配键盘弹出
        AndroidBug5497.assistActivity(this);
        // Must come before initWebView and loadUrl, because the callbacks fired by loading touch
        // the status, header and container views bound here.
        bindViewId();
        initWebView();
        mErrorLoad = false;
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the JS interface, then removes the meta bridge by name on every API level, even
        // though it is added only below KitKat.
        if (mJsInterface != null) {
            mJsInterface.unbind();
        }

        if (mWebView != null) {
            mWebView.removeJavascriptInterface(OmtHtmlHeaderMetaJsInterface.JS_INTERFACE_NAME);
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and leaves the activity only when there is
        // nothing to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the bound JS interface, whatever its request code.
        if (mJsInterface != null) {
            mJsInterface.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        mWebViewHeaderTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mWebViewHeaderTitle.setText(titleId);
    }

    private void bindViewId() {
        mLoadStatusContainer = (ViewGroup) findViewById(R.id.webview_load_status_container);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.load_progress_bar);
        mLoadErrorImg = (ImageView) findViewById(R.id.load_error_img);
        mLoadStatusText = (TextView) findViewById(R.id.load_status_text);
        findViewById(R.id.load_status_back_btn).setOnClickListener(this);

        mWebViewContainer = (ViewGroup) findViewById(R.id.webview_container);
        // Stays invisible until handleFinalLoadSuccessView reveals it, and the status panel with
        // its progress bar shows in the meantime.
        mWebViewContainer.setVisibility(View.INVISIBLE);

        mWebViewHeaderContainer = (ViewGroup) findViewById(R.id.webview_header_container);
        findViewById(R.id.header_back_btn).setOnClickListener(this);
        mWebViewHeaderTitle = (TextView) findViewById(R.id.header_title);
        findViewById(R.id.header_close_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.load_status_back_text)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!StringUtil.isEmpty(title)) {
                // A case-sensitive substring test. For example, the title "Page not available"
                // sets mErrorLoad and leaves the header title unchanged, while "Error" matches
                // neither word and becomes the title.
                if (title.contains("available") || title.contains("error")) {
                    mErrorLoad = true;
                } else {
                    setTitle(title);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any report of 100 calls showLoadResult, and each successful call starts a new script
            // and a new timer.
            if (newProgress == 100) {
                showLoadResult();
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView and consumed, so links never open
            // outside the activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A null return from interceptImageRequest lets the WebView fetch the URL as usual.
            return interceptImageRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mErrorLoad = true;
        }
    };

    private void initWebView() {
        mWebView = (SocialWebView) findViewById(R.id.web_view);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // Depends on mJsType, which onCreate reads from the intent before calling initWebView.
        mJsInterface = createJsInterface();
        if (mJsInterface != null) {
            mJsInterface.bind(this, mWebView);
        }

        // Before KitKat there is no evaluateJavascript, so this bridge is the only way the meta
        // JSON from loadSuccessView's javascript: URL can reach native code.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.addJavascriptInterface(new OmtHtmlHeaderMetaJsInterface(), OmtHtmlHeaderMetaJsInterface.JS_INTERFACE_NAME);
        }

        WebSettings settings = mWebView.getSettings();

        SysSettingsWrapper sysSettingsWrapper = SysSettingsManager.getInstance().loadSettings();

        // Caching is turned off unless settings were loaded and enable H5 caching. Missing
        // settings count as caching disabled.
        if (sysSettingsWrapper == null || !sysSettingsWrapper.isH5LoadCache()) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    private class OmtHtmlHeaderMetaJsInterface {
        public static final String JS_INTERFACE_NAME = "ixriza_html_header_meta";

        @JavascriptInterface
        public void parseHtmlHeaderMetaData(final String metaJson) {
            // JavascriptInterface methods run on a WebView thread rather than the UI thread, so
            // the view changes are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleFinalLoadSuccessView(metaJson);
                }
            });
        }
    }

    protected void showLoadResult() {
        if (mErrorLoad) {
            loadErrorView();
        } else {
            loadSuccessView();
        }
    }

    /**
     * The web container stays invisible, so the user sees only the error image, the message and
     * the back button.
     */
    private void loadErrorView() {
        mLoadProgressBar.setVisibility(View.GONE);
        mLoadErrorImg.setVisibility(View.VISIBLE);
        mLoadStatusText.setText(R.string.sdk_web_page_load_error_info);
    }

    private void loadSuccessView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // The script maps each element's ixriza-sdk-field value to its ixriza-sdk-value, or ''
            // if that is missing. For example, an element with field isWithHeader and value false
            // yields the string {"isWithHeader":"false"}.
            mWebView.evaluateJavascript("(function () { \n" +
                    "    var data = {}; \n" +
                    "    var $sdkMetas = document.querySelectorAll('[ixriza-sdk-field]'); \n" +
                    "    for (var i = 0; i  < $sdkMetas.length; i++) { \n" +
                    "        data[$sdkMetas[i].getAttribute('ixriza-sdk-field')] = $sdkMetas[i].getAttribute('ixriza-sdk-value') || ''; \n" +
                    "    }; \n" +
                    "    return JSON.stringify(data); \n" +
                    "})();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(final String value) {
                    // 使用JsonReader处理二次转义的json字符串，例如："{\"isWithHeader\":false,\"title\":\"\"}"
                    final JsonReader jsonReader = new JsonReader(new StringReader(value));
                    // evaluateJavascript hands back its result JSON-encoded, so a returned string
                    // arrives quoted with inner quotes escaped. Reading it as one lenient string
                    // token unwraps it back to plain JSON.
                    jsonReader.setLenient(true);
                    String metaJson = "";
                    try {
                        // A non-string result, such as null, leaves metaJson as "".
                        if (jsonReader.peek() != JsonToken.NULL && jsonReader.peek() == JsonToken.STRING) {
                            metaJson = jsonReader.nextString();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            jsonReader.close();
                        } catch (IOException e) {
                        }

                        // Called from finally, so the page is still revealed when reading the
                        // value throws.
                        handleFinalLoadSuccessView(metaJson);
                    }
                }
            });

        } else {
            // On this path the script's result is passed directly as the bridge argument, so no
            // unescaping is needed.
            mWebView.loadUrl("javascript:window.ixriza_html_header_meta.parseHtmlHeaderMetaData((function () { \n" +
                    "    var data = {}; \n" +
                    "    var $sdkMetas = document.querySelectorAll('[ixriza-sdk-field]'); \n" +
                    "    for (var i = 0; i  < $sdkMetas.length; i++) { \n" +
                    "        data[$sdkMetas[i].getAttribute('ixriza-sdk-field')] = $sdkMetas[i].getAttribute('ixriza-sdk-value') || ''; \n" +
                    "    }; \n" +
                    "    return JSON.stringify(data); \n" +
                    "})() \n" +
                    ");");
        }

        // 设置页面Meta元素JS解析等待超时时间，如果超过设定时间，没有处理，则进行强制处理
        Observable.timer(META_JS_PARSE_WATCHER_INTERVAL_TIME, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long> bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Fires 3000 ms later on the main thread, and is disposed when the
                        // activity is destroyed. If no result has arrived it reveals the page with
                        // null meta.
                        if (!mMetaJsParseFinished) {
                            handleFinalLoadSuccessView(null);
                        }
                    }
                });
    }

    /**
     * 处理最终页面加载成功,需要根据传递过来的HEADER中的Meta信息判断是否显示页面头部
     */
    private void handleFinalLoadSuccessView(String metaJson) {
        // Set first so that a pending timeout finds the result handled. A result arriving after
        // the timeout simply applies the same visibility again.
        mMetaJsParseFinished = true;
        OmtHtmlHeaderMetaModel model = GsonUtil.fromJson(metaJson, OmtHtmlHeaderMetaModel.class);

        // Without a model, the header keeps whatever visibility the layout gave it.
        if (model != null) {
            if (model.isWithHeader()) {
                mWebViewHeaderContainer.setVisibility(View.VISIBLE);

            } else {
                mWebViewHeaderContainer.setVisibility(View.GONE);
            }
        }

        mWebViewContainer.setVisibility(View.VISIBLE);
        mLoadStatusContainer.setVisibility(View.GONE);
    }

    /**
     * 拦截网页图片请求
     */
    protected WebResourceResponse interceptImageRequest(WebView view, String url) {
        WebResourceResponse response = null;
        if (!TextUtils.isEmpty(url) && url.startsWith(WebConstants.WEB_IMAGE_PROTOCOL)) {
            String filePath = url.substring(WebConstants.WEB_IMAGE_PROTOCOL.length()).trim();

            try {
                // DEFAULT_UPLOAD_SIZE (1280) is passed as both bounds. Any exception here leaves
                // the response null, so the WebView handles the request itself.
                byte[] data = BitmapUtil.getBytes(this, filePath, WebConstants.DEFAULT_UPLOAD_SIZE, WebConstants.DEFAULT_UPLOAD_SIZE);
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                response = new WebResourceResponse(WebConstants.IMAGE_MIME_TYPE, WebConstants.ENCODING_UTF_8, input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    protected IJsInterface createJsInterface() {
        // A null result means no interface is bound, and the onActivityResult and onDestroy
        // forwarding is then skipped.
        return JsInterfaceFactory.createJsInterface(mJsType);
    }
}
