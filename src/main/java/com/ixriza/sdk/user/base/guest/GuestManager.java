/*
 * Handles guest accounts against the user service: it registers a device as a new guest, logs a
 * known guest back in, and binds a guest to an email and password. Each call builds a parameter
 * map, wraps it with BaseUserApiRequestBodyFactory and sends it through RequestManager. A
 * UserAccountSubscriber parses the reply and updates the current account before calling back here.
 * Successful register and login calls pass the account to every registered OnGuestAccountListener,
 * so a listener only hears of requests that finish after it registers. The manager is a single
 * shared instance.
 */
package com.ixriza.sdk.user.base.guest;

import android.app.Activity;
import android.app.Dialog;

import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.user.base.BaseUserCache;
import com.ixriza.sdk.user.base.BaseUserManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.http.BaseUserApiRequestBodyFactory;
import com.ixriza.sdk.user.base.http.BaseUserApiServiceFactory;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.EncryptUtil;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuestManager extends BaseUserManager {

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization guarantees it is created once.
     */
    private static class SingletonHolder {
        private static GuestManager INSTANCE = new GuestManager();
    }

    public static GuestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public interface OnGuestAccountListener {
        void onGuestAccountLoginSuccess(AccountInfo guestAccountInfo);
    }

    /**
     * Stays null until the first registration, which is why unregisterListener and both
     * notification loops check for null. ArrayList keeps duplicates, so a listener added twice is
     * called twice.
     */
    private ArrayList<OnGuestAccountListener> listeners;

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private GuestManager() {
    }

    public void registerListener(OnGuestAccountListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnGuestAccountListener>();
        }
        listeners.add(listener);
    }

    public void unregisterListener(OnGuestAccountListener listener) {
        if (listeners != null) {
            // ArrayList.remove drops only the first matching entry, so a listener registered twice
            // needs two calls.
            listeners.remove(listener);
        }
    }

    /**
     * Registers the device as a new guest; the reply goes through UserAccountSubscriber.onSuccess,
     * which parses it, makes it the current account and saves it as the last logged-in account
     * before onAccountReceived runs.
     */
    public void registerWithGuest(String deviceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceid", deviceId);
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        params.put("authid", SDKDeviceIdManager.getInstance().getAuthId());
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService()
                .visitorReg(BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestManager.getInstance().request(observable, new RequestConfig(true), new UserAccountSubscriber(new ResponseConfig(false)) {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                LogUtil.d("游客注册成功");
                // Sets the guest-id report flag in the cache, then reports register before login.
                // The login report is given the device id, whereas loginWithGuest passes the user
                // id.
                BaseUserCache.getInstance().saveReportGuestId(true);
                GuestManager.this.reportRegister();
                GuestManager.this.reportLogin(deviceId);
                if (listeners != null) {
                    for (OnGuestAccountListener listener : listeners) {
                        listener.onGuestAccountLoginSuccess(accountInfo);
                    }
                }
            }
        });
    }

    /**
     * Logs an existing guest back in. Unlike registration it also sends the user id, reports only
     * a login, keyed by userId, and does not touch the report flag in the cache.
     */
    public void loginWithGuest(String userId, String deviceId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceid", deviceId);
        params.put("userid", userId);
        params.put("authid", SDKDeviceIdManager.getInstance().getAuthId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService()
                .visitorLogin(BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestManager.getInstance().request(observable, new RequestConfig(true), new UserAccountSubscriber(new ResponseConfig(false)) {
            @Override
            protected void onAccountReceived(AccountInfo accountInfo) {
                LogUtil.d("游客登录成功");
                GuestManager.this.reportLogin(userId);
                if (listeners != null) {
                    for (OnGuestAccountListener listener : listeners) {
                        listener.onGuestAccountLoginSuccess(accountInfo);
                    }
                }
            }
        });
    }

    /**
     * Binds a guest to an email and password. The password is encrypted on the device before
     * sending. The security-password token is added only when the user has that feature enabled,
     * while server id and VIP level are always sent. Any exception thrown while building or
     * sending the request is caught here and shown as a toast.
     */
    public void guestBindWithEmail(Activity activity, String userId, String email, String password, final SendButton sendSmsButton, final Dialog dialog) {
        try {
            String encryptedPassword = EncryptUtil.encryptPwd(password);
            String securityPwdToken = SecurityPwdManager.getInstance().getSecurityPwdToken();
            String serverId = SecurityPwdManager.getInstance().getGameServerId();
            String vipLevel = SecurityPwdManager.getInstance().getGameVipLevel();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userid", userId);
            params.put("name", email);
            params.put("authid", SDKDeviceIdManager.getInstance().getAuthId());
            params.put("password", encryptedPassword);
            if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd())
                params.put("sptoken", securityPwdToken);
            params.put("serverid", serverId);
            params.put("paylevel", vipLevel);
            Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService()
                    .visitorBind(BaseUserApiRequestBodyFactory.createRequestBody(params));
            // Uses the request overload without a RequestConfig and the no-argument subscriber
            // constructor, unlike register and login.
            RequestManager.getInstance().request(observable, new UserAccountSubscriber() {
                @Override
                protected void onAccountReceived(AccountInfo accountInfo) {
                    LogUtil.d("游客绑定Email成功");
                    // The dialog is closed only on success; if the bind fails it stays open.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    sendSmsButton.start();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    sendSmsButton.stop();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }
}
