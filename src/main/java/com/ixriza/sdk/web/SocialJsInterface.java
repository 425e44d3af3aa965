/*
 * Bridges a WebView page to native SDK features. The page calls request(action, data) on this
 * object, and each call is parsed into a JsRequestDataWrapper and run on a worker thread pool.
 * dispatchAction routes the action string to a handler. Handlers that reply fill the wrapper's
 * response data and call response, which clears the request params, serialises the wrapper and
 * runs the page's nativeOnResponse function on the main thread. Several handlers reply later from
 * callbacks: permission prompts, downloads, uploads, shares, and the file picker, whose result
 * comes back through onActivityResult and is matched to the pending chooseImage request held in
 * two fields. Image paths handed to the page are recorded so that uploadImage accepts only those
 * paths.
 */
package com.ixriza.sdk.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.R;
import com.ixriza.sdk.SDKLinkUtil;
import com.ixriza.sdk.appuser.AppUserManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.env.EnvironmentManager;
import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.base.game.GameAction;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.permission.PermissionManager;
import com.ixriza.sdk.base.provider.DataProvider;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.base.rx.SimpleObservable;
import com.ixriza.sdk.base.syssettings.SysSettingsManager;
import com.ixriza.sdk.base.utils.BitmapUtil;
import com.ixriza.sdk.base.utils.DeviceUtil;
import com.ixriza.sdk.base.utils.GsonUtil;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.util.MediaUtil;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.cs.SupportManager;
import com.ixriza.sdk.event.DeviceInfo;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;
import com.ixriza.sdk.permission.PermissionListener;
import com.ixriza.sdk.support.game.GameCallbackManager;
import com.ixriza.sdk.user.base.share.InnerShareCallback;
import com.ixriza.sdk.user.base.share.IxriZaShare;
import com.ixriza.sdk.user.base.share.ShareManager;
import com.ixriza.sdk.user.base.share.bean.ShareInfo;
import com.ixriza.sdk.user.base.util.PictureUtil;
import com.ixriza.sdk.utils.ImageUtil;
import com.ixriza.sdk.utils.PackageUtil;
import com.ixriza.sdk.utils.TelephoneUtil;
import com.ixriza.sdk.utils.ToastUtil;
import com.ixriza.sdk.web.model.ChooseWrapper;
import com.ixriza.sdk.web.model.ImageWrapper;
import com.ixriza.sdk.web.model.JsRequestDataWrapper;
import com.ixriza.sdk.web.model.LinkWrapper;
import com.ixriza.sdk.web.model.LocalStorageWrapper;
import com.ixriza.sdk.web.model.PackageWrapper;
import com.ixriza.sdk.web.model.PermissionWrapper;
import com.ixriza.sdk.web.model.ShareWrapper;
import com.ixriza.sdk.web.model.UploadWrapper;
import com.ixriza.sdk.web.upload.WebUploadFileUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SocialJsInterface extends JsInterface {
    /**
     * Name of the page-side JavaScript function that receives every response, called with the
     * response JSON as its argument.
     */
    private static String RESPONSE_JS_FUNCTION = "nativeOnResponse";

    /**
     * Created lazily by the first request and shared by all later requests; unbind shuts it down.
     */
    private ExecutorService mExecutorService;


    /**
     * Only reported back to the page by getNativeInfo; it stays false unless the one-argument
     * constructor sets it.
     */
    private boolean isPreload = false;

    public SocialJsInterface() {
    }


    public SocialJsInterface(boolean isPreload) {
        super();
        this.isPreload = isPreload;
    }


    @Override
    public String getJsInterfaceName() {
        // Name this bridge is known by on the page side.
        return "social";
    }

    @Override
    public void unbind() {
        // The base class unbinds first. shutdownNow then drops queued actions and interrupts
        // running ones. Exceptions are swallowed so unbind always returns normally.
        super.unbind();
        try {
            if (mExecutorService != null) {
                mExecutorService.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one reply to the page and does nothing once the bridge is unbound. A null wrapper
     * produces the literal "{}". Otherwise params are cleared before serialising, so the request
     * input is not echoed back. This mutates the caller's wrapper, so its params cannot be read
     * after responding. The JSON is built on the calling thread, but the script runs on the main
     * thread because Android WebViews must only be touched there.
     */
    public void response(final JsRequestDataWrapper wrapper) {
        if (!isBound()) {
            return;
        }
        final String json;
        if (wrapper == null) {
            json = "{}";
        } else {
            wrapper.setParams(null);
            json = wrapper.toJson();
        }

        SimpleObservable.runOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // mWebView is checked when the queued task actually runs, not when it was
                // scheduled.
                if (mWebView != null) {
                    mWebView.runJs(RESPONSE_JS_FUNCTION, json);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces any earlier response data with a single-entry map and sends it; a null wrapper is
     * ignored. Example: key "isShowAid" and value true give rspData {"isShowAid": true}.
     */
    public void response(JsRequestDataWrapper wrapper, String key, Object value) {
        if (wrapper != null) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put(key, value);
            wrapper.setRspData(m);
            response(wrapper);
        }
    }

    /**
     * Shorthand for the common {"result": true|false} reply, used by permission, save, upload and
     * share outcomes.
     */
    private void responseBooleanResult(JsRequestDataWrapper wrapper, boolean result) {
        response(wrapper, "result", result);
    }

    /**
     * Entry point called from page script. Android delivers these calls on a WebView background
     * thread, not the main thread. An empty action or data that does not parse into a wrapper is
     * dropped without any reply. Each accepted action runs on the fixed pool of
     * WebConstants.MAX_EXECUTE_THREAD_COUNT threads, so several actions can be in flight at once
     * and their replies may arrive in a different order from the requests.
     */
    @JavascriptInterface
    public void request(final String action, String data) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        final JsRequestDataWrapper requestWrapper = JsRequestDataWrapper.fromJson(data);
        if (requestWrapper == null) {
            return;
        }

        if (mExecutorService == null) {
            mExecutorService = Executors.newFixedThreadPool(WebConstants.MAX_EXECUTE_THREAD_COUNT);
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                dispatchAction(action, requestWrapper);
            }
        });
    }

    /**
     * Switches on the exact, case-sensitive action string; any unmatched name gets the "interface
     * not exist" error reply. request never passes an empty action here. Being protected, a
     * subclass can override this to add actions and fall back to super for the rest.
     */
    protected void dispatchAction(String action, JsRequestDataWrapper requestWrapper) {
        switch (action) {
            case "getUser":
                getUser(requestWrapper);
                break;
            case "getConfig":
                getConfig(requestWrapper);
                break;
            case "getSysSettings":
                getSysSettings(requestWrapper);
                break;
            case "openGooglePlayLink":
                openGooglePlayLink(requestWrapper);
                break;
            case "isPackageInstalled":
                isPackageInstalled(requestWrapper);
                break;
            case "getGameInfos":
                getGameInfos(requestWrapper);
                break;
            case "getGameSettings":
                getGameSettings(requestWrapper);
                break;
            case "requestPermission":
                requestPermission(requestWrapper);
                break;
            case "requestSDCardPermission":
                requestSDCardPermission(requestWrapper);
                break;
            case "requestSharePhotoPermission":
                requestSharePhotoPermission(requestWrapper);
                break;
            case "requestSendPhotoPermission":
                requestSendPhotoPermission(requestWrapper);
                break;
            case "saveImage":
                saveImage(requestWrapper);
                break;
            case "openLink":
                openLink(requestWrapper);
                break;
            case "chooseImage":
                chooseImage(requestWrapper);
                break;
            case "closePage":
                closePage();
                break;
            case "uploadImage":
                uploadImage(requestWrapper);
                break;
            case "getGamePlayer":
                getGamePlayer(requestWrapper);
                break;
            case "isShowAid":
                isShowAid(requestWrapper);
                break;
            case "share":
                share(requestWrapper);
                break;
            case "getDevice":
                getDevice(requestWrapper);
                break;
            case "openGameMall":
                openGameMall();
                break;
            case "openEventCenter":
                openGameEventCenter();
                break;
            case "localStorageSetItem":
                setLocalStorageItem(requestWrapper);
                break;
            case "localStorageGetItem":
                getLocalStorageItem(requestWrapper);
                break;
            case "localStorageRemoveItem":
                removeLocalStorageItem(requestWrapper);
                break;
            case "log":
                logWebview(requestWrapper);
                break;
            case "getNativeInfo":
                getNativeInfo(requestWrapper);
                break;
            default:
                responseErrorInfo(requestWrapper);
                break;
        }
    }

    /**
     * Reads the current user and session ids at call time, so the page sees whatever is logged in
     * at that moment.
     */
    private void getUser(JsRequestDataWrapper requestWrapper) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("userId", UserProvider.getUserId());
        m.put("sessionId", UserProvider.getSessionId());
        requestWrapper.setRspData(m);
        response(requestWrapper);
    }

    /**
     * Combines SDK version, device identifiers, game constants, languages and package details into
     * one map. "platform" is always the literal "android".
     */
    private void getConfig(JsRequestDataWrapper requestWrapper) {
        Map<String, Object> information = new HashMap<String, Object>();
        information.put("clientVersion", SDKVersion.getSdkVersion());
        information.put("originalId", OriginalIdManager.getInstance().getOriginalId());
        information.put("deviceId", SDKDeviceIdManager.getInstance().getDeviceId());
        information.put("gameVersion", IxriZaGame.GAME_VERSION);
        information.put("appId", IxriZaGame.APPID);
        information.put("appKey", IxriZaGame.APPKEY);
        information.put("platform", "android");
        information.put("deviceLang", DeviceUtil.getDeviceLanguage());
        information.put("appLang", Global.getAppLanguage());
        information.put("appName", TelephoneUtil.getApplicationName(Global.getAppContext()));
        information.put("packageName", Global.getAppContext().getPackageName());
        information.put("channel", IxriZaGame.CHANNEL);
        requestWrapper.setRspData(information);
        response(requestWrapper);
    }

    /**
     * The settings JSON is escaped and then converted to a map, so the whole settings object
     * becomes the response data rather than a nested field.
     */
    private void getSysSettings(JsRequestDataWrapper requestWrapper) {
        String configJson = SysSettingsManager.getInstance().getSettingsJsonString();
        configJson = GsonUtil.escape(configJson);
        Map map = GsonUtil.parseToMap(configJson);
        requestWrapper.setRspData(map);
        response(requestWrapper);
    }

    private void openGooglePlayLink(final JsRequestDataWrapper requestWrapper) {
        // No reply is sent when params are missing or the link is empty; the page only sees the
        // store opening or nothing.
        if (requestWrapper == null || TextUtils.isEmpty(requestWrapper.getParams())) {
            return;
        }

        LinkWrapper link = GsonUtil.fromJson(requestWrapper.getParams(), LinkWrapper.class);
        if (link == null || TextUtils.isEmpty(link.getLink())) {
            return;
        }

        PackageUtil.goToGooglePlayByLink(mActivity, link.getLink());
    }

    /**
     * Always replies. The result is false when params fail to parse or the package name is empty,
     * without asking PackageUtil. Example: {"packageName": ""} answers {"result": false}.
     */
    private void isPackageInstalled(JsRequestDataWrapper requestWrapper) {
        PackageWrapper packageWrapper = GsonUtil.fromJson(requestWrapper.getParams(), PackageWrapper.class);
        boolean isInstalled = packageWrapper != null && !TextUtils.isEmpty(packageWrapper.getPackageName())
                && PackageUtil.isPackageInstalled(mActivity, packageWrapper.getPackageName());
        responseBooleanResult(requestWrapper, isInstalled);
    }

    /**
     * Same escape-then-map path as getSysSettings, applied to the cached game info JSON.
     */
    private void getGameInfos(JsRequestDataWrapper requestWrapper) {
        String gameInfosJson = ConfigManager.getGameInfosCache();
        gameInfosJson = GsonUtil.escape(gameInfosJson);
        Map map = GsonUtil.parseToMap(gameInfosJson);
        requestWrapper.setRspData(map);
        response(requestWrapper);
    }

    /**
     * Only the "settings" member of the cached JSON is sent. Invalid JSON, a missing key or a
     * non-object value throws inside the try, leaving map null, and the reply still goes out with
     * null data.
     */
    private void getGameSettings(JsRequestDataWrapper requestWrapper) {
        String configJson = ConfigManager.getGameSettingsCache();
        configJson = GsonUtil.escape(configJson);
        Map map = null;
        try {
            map = GsonUtil.parseToMap(new JsonParser().parse(configJson).getAsJsonObject().get("settings").getAsJsonObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestWrapper.setRspData(map);
        response(requestWrapper);
    }

    /**
     * A null wrapper has already been answered false by getPermissionWrapper. An empty permission
     * list is answered false without prompting. Otherwise the outcome arrives later through
     * SPermissionListener.
     */
    private void requestPermission(JsRequestDataWrapper requestWrapper) {
        final PermissionWrapper wrapper = getPermissionWrapper(requestWrapper);
        if (wrapper == null) {
            return;
        }

        if (wrapper.isPermissionsEmpty()) {
            responseBooleanResult(requestWrapper, false);
            return;
        }

        PermissionManager.requestPermission(mActivity, wrapper.getRequestMsg(), wrapper.getDeniedMsg(), new SPermissionListener(requestWrapper), wrapper.getPermissions());
    }

    /**
     * Has a side effect: when params do not parse it already sends {"result": false}, so callers
     * only need to return on null.
     */
    private PermissionWrapper getPermissionWrapper(JsRequestDataWrapper requestWrapper) {
        final PermissionWrapper wrapper = GsonUtil.fromJson(requestWrapper.getParams(), PermissionWrapper.class);
        if (wrapper == null) {
            responseBooleanResult(requestWrapper, false);
        }
        return wrapper;
    }

    /**
     * Unlike requestPermission, the permission set is chosen by PermissionManager, so the page
     * supplies only the prompt and denial messages.
     */
    private void requestSDCardPermission(final JsRequestDataWrapper requestWrapper) {
        final PermissionWrapper wrapper = getPermissionWrapper(requestWrapper);
        if (wrapper == null) {
            return;
        }

        PermissionManager.requestSDCardPermission(mActivity, wrapper.getRequestMsg(), wrapper.getDeniedMsg(), new SPermissionListener(requestWrapper));
    }

    /**
     * Takes no parameters from the page; the reply comes only from the listener.
     */
    private void requestSharePhotoPermission(JsRequestDataWrapper requestWrapper) {
        PermissionManager.requestSharePhotoPermission(mActivity, new SPermissionListener(requestWrapper));
    }

    private void requestSendPhotoPermission(JsRequestDataWrapper requestWrapper) {
        PermissionManager.requestPhotoPermission(mActivity, new SPermissionListener(requestWrapper));
    }

    /**
     * Turns a permission outcome into a boolean reply on the request it was built with. The list
     * of denied permissions is not passed back to the page.
     */
    private class SPermissionListener implements PermissionListener {
        private JsRequestDataWrapper mJsRequestDataWrapper;

        private SPermissionListener(JsRequestDataWrapper requestWrapper) {
            mJsRequestDataWrapper = requestWrapper;
        }

        @Override
        public void onGranted() {
            responseBooleanResult(mJsRequestDataWrapper, true);
        }

        @Override
        public void onDenied(List<String> deniedPermission) {
            responseBooleanResult(mJsRequestDataWrapper, false);
        }
    }

    /** The image paths handed to the page (picked or saved): the only ones uploadImage reads. */
    private final Set<String> mImagePaths = Collections.synchronizedSet(new HashSet<String>());

    private Map<String, Object> getImagePathMap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        mImagePaths.add(path);
        Map<String, Object> data = new HashMap<>();
        data.put("path", path);
        data.put("contentPath", "social-web-image://" + path);
        return data;
    }


    /**
     * Always replies. It answers false on bad params, denied permission or any download error. On
     * success it downloads the URI into WebConstants.DEFAULT_SAVE_IMAGE_DIR under a name taken
     * from the current time in milliseconds, and returns the path map with result true.
     */
    private void saveImage(final JsRequestDataWrapper requestWrapper) {
        final ImageWrapper imageWrapper = GsonUtil.fromJson(requestWrapper.getParams(), ImageWrapper.class);
        if (imageWrapper == null || TextUtils.isEmpty(imageWrapper.getUri())) {
            responseBooleanResult(requestWrapper, false);
            return;
        }

        final Context context = Global.getAppContext();
        PermissionManager.requestSavePhotoPermission(context, new PermissionListener() {
            @Override
            public void onGranted() {
                PictureUtil.getDownloadObservable(context, imageWrapper.getUri(), WebConstants.DEFAULT_SAVE_IMAGE_DIR,
                        "" + System.currentTimeMillis()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        Map<String, Object> data = getImagePathMap(path);
                        if (data == null) {
                            responseBooleanResult(requestWrapper, false);
                            return;
                        }

                        data.put("result", true);
                        requestWrapper.setRspData(data);
                        response(requestWrapper);

                        // Runs after the reply, so the page is not kept waiting while the image is
                        // registered with the media store.
                        MediaUtil.insertImageAndSendBroadcast(context, path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        responseBooleanResult(requestWrapper, false);
                    }
                });
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                responseBooleanResult(requestWrapper, false);
            }
        });
    }

    /**
     * Hands a non-empty link to SDKLinkUtil; no reply is sent in any case.
     */
    private void openLink(JsRequestDataWrapper requestWrapper) {
        if (!TextUtils.isEmpty(requestWrapper.getParams())) {
            LinkWrapper link = GsonUtil.fromJson(requestWrapper.getParams(), LinkWrapper.class);
            if (link != null && !TextUtils.isEmpty(link.getLink())) {
                SDKLinkUtil.handleSDKLink(link.getLink());
            }
        }
    }

    /**
     * State of the single pending picker request. A second chooseImage before the first result
     * overwrites both fields, and only the newer request is answered.
     */
    private JsRequestDataWrapper mChooseJsRequestDataWrapper;
    private ChooseWrapper mChooseWrapper;

    /**
     * Called after every answer, so a later stray picker result finds no pending request and is
     * ignored.
     */
    private void clearChoose() {
        mChooseJsRequestDataWrapper = null;
        mChooseWrapper = null;
    }

    /**
     * Saves the request and the SD-card prompt texts, which onChooseFile uses once the picker
     * returns, then opens the picker. The reply comes only through onActivityResult.
     */
    private void chooseImage(JsRequestDataWrapper requestWrapper) {
        mChooseJsRequestDataWrapper = requestWrapper;
        mChooseWrapper = new ChooseWrapper();
        mChooseWrapper.setType("image/*");
        mChooseWrapper.setRequestMsg(mActivity.getString(R.string.sdk_permission_sdcard_photo_tooltip));
        mChooseWrapper.setDeniedMsg(mActivity.getString(R.string.sdk_permission_sdcard_denied_photo_tooltip));
        openChooseCategory(mChooseWrapper.getType());
    }

    private void openChooseCategory(String type) {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType(TextUtils.isEmpty(type) ? "*/*" : type);
        mActivity.startActivityForResult(getContentIntent, WebConstants.CHOOSE_FILE_REQUEST_CODE);
    }

    /**
     * Quietly returns when nothing is pending, or when the picker returned no data Uri. In the
     * second case the pending fields stay set.
     */
    private void onChooseFile(final Intent intent) {
        if (mChooseJsRequestDataWrapper == null || mChooseWrapper == null) {
            return;
        }

        if (intent == null || intent.getData() == null) {
            return;
        }

        PermissionManager.requestSDCardPermission(Global.getAppContext(), mChooseWrapper.getRequestMsg(), mChooseWrapper.getDeniedMsg(),
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // Resolves the returned content Uri to a file path; an empty or null
                        // result is answered false.
                        String path = ImageUtil.getPath(mActivity, intent.getData());
                        Map<String, Object> data = getImagePathMap(path);
                        if (data == null) {
                            responseBooleanResult(mChooseJsRequestDataWrapper, false);
                            clearChoose();
                            return;
                        }

                        mChooseJsRequestDataWrapper.setRspData(data);
                        response(mChooseJsRequestDataWrapper);
                        clearChoose();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermission) {
                        responseBooleanResult(mChooseJsRequestDataWrapper, false);
                        clearChoose();
                    }
                });
    }


    /**
     * Finishes the hosting activity without replying to the page.
     */
    private void closePage() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Replies false unless the URL and path are present, the path is one previously handed out
     * through getImagePathMap, and WebUploadFileUtil.isSocialUrl accepts the URL.
     */
    private void uploadImage(final JsRequestDataWrapper requestWrapper) {
        final UploadWrapper wrapper = GsonUtil.fromJson(requestWrapper.getParams(), UploadWrapper.class);
        if (wrapper == null || TextUtils.isEmpty(wrapper.getUrl()) || TextUtils.isEmpty(wrapper.getPath())
                || !mImagePaths.contains(wrapper.getPath()) || !WebUploadFileUtil.isSocialUrl(wrapper.getUrl())) {
            responseBooleanResult(requestWrapper, false);
            return;
        }

        int width = WebConstants.DEFAULT_UPLOAD_SIZE;
        int height = WebConstants.DEFAULT_UPLOAD_SIZE;
        int size = 307200;
        // Both dimensions must be non-zero to override the defaults. Example: width 800 and height
        // 0 keep DEFAULT_UPLOAD_SIZE for both.
        if (wrapper.getWidth() != 0 && wrapper.getHeight() != 0) {
            width = wrapper.getWidth();
            height = wrapper.getHeight();
        }

        // Encodes the image using the chosen width, height and the fixed size value; a null result
        // is answered false.
        final byte[] bytes = BitmapUtil.getBytes(wrapper.getPath(), width, height, size);
        if (bytes == null) {
            responseBooleanResult(requestWrapper, false);
            return;
        }

        // getParams here is the UploadWrapper's own params field, sent along with the file, not
        // the request's params.
        Observable<HttpResult> observable = WebUploadFileUtil.uploadFile(wrapper.getUrl(), wrapper.getParams(), bytes);

        RequestManager.getInstance().request(observable, new HttpResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                // On success the server's response body is parsed into a map and returned under
                // "data" next to result true.
                Map<String, Object> rspData = new HashMap<>();
                rspData.put("result", true);
                rspData.put("data", GsonUtil.parseToMap(result));
                requestWrapper.setRspData(rspData);
                response(requestWrapper);
            }

            @Override
            public void onFailed(Throwable e) {
                // Lets the base subscriber handle the failure before the page is told false.
                super.onFailed(e);
                responseBooleanResult(requestWrapper, false);
            }
        });
    }

    private void getGamePlayer(JsRequestDataWrapper requestWrapper) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("playerId",DataProvider.getGameUserId());
        datas.put("serverId",DataProvider.getServerId());
        String name = AppUserManager.getGamePlayerName();
        // A non-empty name from AppUserManager wins; otherwise DataProvider's game player name is
        // used.
        datas.put("playerName",TextUtils.isEmpty(name) ? DataProvider.getGamePlayerName() : name);
        requestWrapper.setRspData(datas);
        response(requestWrapper);
    }
    
    private void isShowAid(JsRequestDataWrapper requestWrapper) {
        response(requestWrapper,"isShowAid",SupportManager.getInstance().IsShowAid());
    }
    
    /**
     * No reply is sent when params are missing, the URL is empty or the type maps to no platform.
     */
    private void share(final JsRequestDataWrapper requestWrapper) {
        final ShareWrapper shareWrapper = GsonUtil.fromJson(requestWrapper.getParams(), ShareWrapper.class);
        if (shareWrapper == null || TextUtils.isEmpty(shareWrapper.getUrl())) {
            return;
        }
        final String platform = IxriZaShare.getSharePlatform(shareWrapper.getType());
        if (platform == null) {
            LogUtil.d("IxriZaShare:SharePlatform could not be null!");
            return;
        }

        // ShareManager is started on the main thread because it works with the activity.
        SimpleObservable.runOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ShareManager.getInstance().share(mActivity, platform, shareWrapper.toShareInfo(), new InnerShareCallback() {
                    // Finish carries no outcome of its own. Only success, failure and cancel
                    // reply. Cancel answers false without a toast.
                    @Override
                    public void onShareFinish(String s, ShareInfo shareInfo) {
                    }

                    @Override
                    public void onShareSuccess() {
                        responseBooleanResult(requestWrapper, true);
                        ToastUtil.showToastShort(mActivity, R.string.sdk_share_success_message);
                    }

                    @Override
                    public void onShareFailed() {
                        responseBooleanResult(requestWrapper, false);
                        ToastUtil.showToastShort(mActivity, R.string.sdk_share_failure_message);
                    }

                    @Override
                    public void onShareCancel() {
                        responseBooleanResult(requestWrapper, false);
                    }
                });
            }
        });
    }

    /**
     * Copies each top-level key of the device info JSON into the map. If an exception occurs
     * partway, the keys copied so far are still sent.
     */
    private void getDevice(JsRequestDataWrapper requestWrapper) {
        Map<String, Object> datas = new HashMap<>();
        try {
            JSONObject deviceObject = new DeviceInfo().getInfo(mActivity);
            Iterator<String> devices = deviceObject.keys();
            while (devices.hasNext()) {
                String key = devices.next();
                datas.put(key, deviceObject.get(key));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        requestWrapper.setRspData(datas);
        response(requestWrapper);
    }

    /**
     * When a game action callback is registered, it is invoked on the main thread. Whether or not
     * one exists, the activity is finished with GAME_ACTION_RESULT_CODE so the caller of the web
     * activity can tell that a game action ended it.
     */
    private void doGameAction(final GameAction action) {
        if (GameCallbackManager.getInstance().getGameActionCallBack() != null) {
            SimpleObservable.runOnMainThread().subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    GameCallbackManager.getInstance().getGameActionCallBack().action(action);
                }
            });
        }

        if (mActivity != null) {
            mActivity.setResult(SocialWebViewActivity.GAME_ACTION_RESULT_CODE);
            mActivity.finish();
        }
    }

    private void openGameMall() {
        doGameAction(GameAction.OpenGameMall);
    }

    private void openGameEventCenter() {
        doGameAction(GameAction.OpenEventCenter);
    }

    /**
     * Stores only when both key and item are non-empty. It never replies, so the page cannot learn
     * whether the write happened.
     */
    private void setLocalStorageItem(JsRequestDataWrapper requestWrapper) {
        String param = requestWrapper.getParams();
        if (TextUtils.isEmpty(param)) {
            return;
        }
        LocalStorageWrapper wrapper = GsonUtil.fromJson(param, LocalStorageWrapper.class);
        if (wrapper == null) {
            return;
        }
        String key = wrapper.getKey();
        String item = wrapper.getItem();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(item)) {
            LocalStorageUtil.get(Global.getAppContext()).put(key, item);
        }
    }

    /**
     * Missing params, unparsable params or an empty key produce no reply at all.
     */
    private void getLocalStorageItem(JsRequestDataWrapper requestWrapper) {
        String param = requestWrapper.getParams();
        if (TextUtils.isEmpty(param)) {
            return;
        }
        LocalStorageWrapper wrapper = GsonUtil.fromJson(param, LocalStorageWrapper.class);
        if (wrapper == null) {
            return;
        }
        String key = wrapper.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String item = LocalStorageUtil.get(Global.getAppContext()).getAsString(key);
        Object itemObject = item;
        // If the stored string parses into a JSON object, the page receives the object instead of
        // the string. Example: stored {"a":1} comes back as an object; stored "abc" comes back as
        // the string "abc".
        JsonObject jsonObject = GsonUtil.parseToJsonObject(item);
        if (jsonObject != null) {
            itemObject = jsonObject;
        }

        response(requestWrapper, "item", itemObject);
    }

    /**
     * Silent like setLocalStorageItem: no reply on success or on bad input.
     */
    private void removeLocalStorageItem(JsRequestDataWrapper requestWrapper) {
        String param = requestWrapper.getParams();
        if (TextUtils.isEmpty(param)) {
            return;
        }
        LocalStorageWrapper wrapper = GsonUtil.fromJson(param, LocalStorageWrapper.class);
        if (wrapper == null) {
            return;
        }
        String key = wrapper.getKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        LocalStorageUtil.get(Global.getAppContext()).remove(key);
    }

    /**
     * Does nothing in release mode. Otherwise it shows the params as a dialog message on the main
     * thread. The "" + message concatenation turns null params into the text "null". Errors from
     * the main-thread task are swallowed.
     */
    private void logWebview(JsRequestDataWrapper requestWrapper) {
        if (EnvironmentManager.isReleaseMode()) {
            return;
        }

        if (requestWrapper == null) {
            return;
        }

        final String message = requestWrapper.getParams();
        SimpleObservable.runOnMainThread().subscribe(new Consumer<Object>() {
                                                         @Override
                                                         public void accept(Object o) throws Exception {
                                                             if (mActivity != null) {
                                                                 new AlertDialog.Builder(mActivity)
                                                                         .setTitle("Webview调试")
                                                                         .setMessage("" + message)
                                                                         .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(DialogInterface dialog, int which) {
                                                                                 dialog.dismiss();
                                                                             }
                                                                         })
                                                                         .create().show();
                                                             }
                                                         }
                                                     },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                    }
                });
    }

    /**
     * Reports only the isPreload flag given at construction.
     */
    private void getNativeInfo(JsRequestDataWrapper requestWrapper) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("isPreload", isPreload);
        requestWrapper.setRspData(datas);
        response(requestWrapper);
    }

    /**
     * Reply for any action name dispatchAction does not recognise.
     */
    private void responseErrorInfo(JsRequestDataWrapper requestWrapper) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("error", "interface not exist");
        requestWrapper.setRspData(datas);
        response(requestWrapper);
    }

    /**
     * Every result is forwarded to ShareManager first, including cancelled ones, so share flows
     * still see them. A cancelled picker returns before onChooseFile, which leaves the pending
     * choose fields in place until the next chooseImage overwrites them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case WebConstants.CHOOSE_FILE_REQUEST_CODE:
                onChooseFile(intent);
                break;
            default:
                break;
        }
    }

}
