/*
 * Runs account operations that use an Instagram access token: bind, login and register each build
 * a parameter map, wrap it into a request body, and pass the resulting observable to
 * RequestManager. Each request gets a subscriber that shows a progress dialog from start to
 * finish. Device and original ids come from their singleton managers, and binding also reads
 * security-password and game data from SecurityPwdManager. Login and registration end in
 * reloadGame or handleLoginSuccess, both inherited from BaseUserManager. Authorization opens
 * InstagramActivity with a URL, and callers reach everything through the lazily created singleton.
 */
package com.ixriza.sdk.user.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixriza.sdk.base.component.widget.dialog.SimpleProgressHelper;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.http.HttpActivity;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.BaseUserManager;
import com.ixriza.sdk.user.base.http.BaseUserApiRequestBodyFactory;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.http.UserServiceFactory;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InstagramManager extends BaseUserManager{
    public static final String OLD_CALLBACK_URL = "http://instagram/callback";
    public static final String NEW_CALLBACK_URL = "http://sdk-callback.example/callback";
    /**
     * Not final: it starts as OLD_CALLBACK_URL and can be switched, for example to
     * NEW_CALLBACK_URL, by plain assignment.
     */
    public static  String CALLBACK_URL = OLD_CALLBACK_URL;

    /**
     * Intent extra key under which authorize passes the URL to InstagramActivity.
     */
    public static final String EXTRA_URL = "InsUrl";
    /**
     * Declared without initial values, so both stay null until something assigns them.
     */
    public static  String CLIENT_ID;
    public static  String CLIENT_SECRET;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile InstagramManager instagramManager;
    /**
     * The check runs once without the lock as a fast path, then again under the class lock, so two
     * threads racing on first use create only one instance.
     */
    public static InstagramManager getInstance () {
        if (instagramManager == null) {
            synchronized (InstagramManager.class) {
                if (instagramManager == null) {
                    instagramManager = new InstagramManager();
                }
            }
        }
        return instagramManager;
    }

    /**
     * Links an Instagram token to the given user id. Besides the token and user id, it sends the
     * auth id, the game server id and the VIP level, and adds the security-password token only
     * when needed.
     */
    public void bindWithInstagram (final Activity activity, String token, String userId) {
        // Each call gets its own helper, captured as final so the subscriber can show it on start
        // and dismiss it on finish.
        final SimpleProgressHelper progressHelper = new SimpleProgressHelper();
        String spToken = SecurityPwdManager.getInstance().getSecurityPwdToken();
        String serverId = SecurityPwdManager.getInstance().getGameServerId();
        String vipLevel = SecurityPwdManager.getInstance().getGameVipLevel();
        Map<String, Object> params = new HashMap<>();
        params.put("igaccesstoken", token);
        params.put("userid",userId);
        params.put("authid",SDKDeviceIdManager.getInstance().getAuthId());
        // sptoken is sent only when the user has the security password on, even though spToken is
        // read above in every case.
        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
            params.put("sptoken", spToken);
        }

        // serverid and paylevel are always put, even when null, since HashMap accepts null values.
        params.put("serverid", serverId);
        params.put("paylevel", vipLevel);
        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().bindIG(BaseUserApiRequestBodyFactory.createRequestBody(params));
        // onAccountReceived is empty, so a successful bind only shows and dismisses the progress
        // dialog, with no reload, toast or login handling.
        UserAccountSubscriber userAccountSubscriber = new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
            }

            @Override
            public void onStart () {
                super.onStart();
                progressHelper.show(activity);
            }

            @Override
            public void onFinished () {
                super.onFinished();
                progressHelper.dismiss();
            }
        };
        // An HttpActivity goes to the overload that also takes the activity, and any other
        // Activity uses the overload without it.
        if (activity instanceof HttpActivity) {
            RequestManager.getInstance().request((HttpActivity) activity, observable, userAccountSubscriber);
        } else {
            RequestManager.getInstance().request(observable, userAccountSubscriber);
        }
    }
    /**
     * Logs in with the token plus the device and original ids through loginIG. needReload decides
     * what happens once an account comes back.
     */
    public void loginWithInstagram (final Activity activity, String token, final boolean needReload) {
        final SimpleProgressHelper progressHelper = new SimpleProgressHelper();
        Map<String, Object> params = new HashMap<>();
        params.put("igaccesstoken", token);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().loginIG(BaseUserApiRequestBodyFactory.createRequestBody(params));
        UserAccountSubscriber userAccountSubscriber = new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                // When needReload is true, the game is reloaded and neither the toast nor
                // handleLoginSuccess runs. When it is false, the toast comes first and then
                // handleLoginSuccess gets the received account.
                if (needReload) {
                    reloadGame();
                }
                else {
                    ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                    handleLoginSuccess(accountInfo);
                }
            }

            @Override
            public void onStart () {
                super.onStart();
                progressHelper.show(activity);
            }

            @Override
            public void onFinished () {
                super.onFinished();
                progressHelper.dismiss();
            }
        };
        if (activity instanceof HttpActivity) {
            RequestManager.getInstance().request((HttpActivity) activity, observable, userAccountSubscriber);
        } else {
            RequestManager.getInstance().request(observable, userAccountSubscriber);
        }
    }

    /**
     * Sends the same three fields as login, but to regIG. On success it always reports the
     * registration before reloading the game, with no needReload choice.
     */
    public void registerWithInstagram (final Activity activity, String token) {
        final SimpleProgressHelper progressHelper = new SimpleProgressHelper();
        Map<String, Object> params = new HashMap<>();
        params.put("igaccesstoken", token);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().regIG(BaseUserApiRequestBodyFactory.createRequestBody(params));
        UserAccountSubscriber userAccountSubscriber = new UserAccountSubscriber() {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                reportRegister();
                reloadGame();
            }

            @Override
            public void onStart () {
                super.onStart();
                progressHelper.show(activity);
            }

            @Override
            public void onFinished () {
                super.onFinished();
                progressHelper.dismiss();
            }
        };
        if (activity instanceof HttpActivity) {
            RequestManager.getInstance().request((HttpActivity) activity, observable, userAccountSubscriber);
        } else {
            RequestManager.getInstance().request(observable, userAccountSubscriber);
        }
    }

    /**
     * Only starts InstagramActivity with openUrl stored under EXTRA_URL. The token that login or
     * bind needs is not obtained in this method.
     */
    public void authorize(Context context, String openUrl) {
        Intent intent = new Intent(context,InstagramActivity.class);
        intent.putExtra(EXTRA_URL, openUrl);
        context.startActivity(intent);
    }

    /**
     * Sends one fixed image file from external storage, together with fixed text, through an
     * ACTION_SEND intent restricted to the Instagram package.
     */
    public void share(Activity from){

            Intent intent = new Intent(Intent.ACTION_SEND);
            String type = "image/*";
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/GamcoDebug/photo/1470904590718.jpg")));
            final String TEXT = "YOUR TEXT TO SHARE IN INSTAGRAM";
            intent.putExtra(Intent.EXTRA_TEXT, TEXT);
            intent.setPackage("com.instagram.android");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The chooser wraps the intent, and any result comes back to from under request code
            // 9999.
            from.startActivityForResult(Intent.createChooser(intent, "Share to"), 9999);

    }

}
