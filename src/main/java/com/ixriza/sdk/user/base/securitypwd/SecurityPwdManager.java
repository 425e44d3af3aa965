/*
 * Runs the security password feature for the currently signed-in account as one shared instance.
 * It reads and caches the password switch, and decides from system settings and the cached game
 * server and VIP level whether the feature is offered. It also sends requests to set, verify,
 * modify or close the password and to send an email code. Every request puts the current user id
 * in a map, turns it into a body through BaseUserApiRequestBodyFactory and sends it through
 * RequestManager, tied to an HttpActivity when one is given. The switch status and the
 * verification token live in BaseUserCache, and each time one of them is saved an EventBus event
 * is posted so other screens can refresh.
 */
package com.ixriza.sdk.user.base.securitypwd;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.base.syssettings.SysSettingsManager;
import com.ixriza.sdk.base.syssettings.SysSettingsWrapper;
import com.ixriza.sdk.http.HttpActivity;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;
import com.ixriza.sdk.http.utils.HttpToastUtils;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.BaseUserCache;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.http.BaseUserApiRequestBodyFactory;
import com.ixriza.sdk.user.base.http.BaseUserApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.event.SecurityPwdSwitchStatusChangedEvent;
import com.ixriza.sdk.user.base.securitypwd.event.VerifySecurityPwdSuccessEvent;
import com.ixriza.sdk.utils.EncryptUtil;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Keeps no fields of its own, so all state read or written here goes through BaseUserCache and
 * AccountManager.
 */
public class SecurityPwdManager {
    private SecurityPwdManager() {
    }

    /**
     * The JVM creates INSTANCE when the holder class is first initialized, which happens on the
     * first getInstance call and only once.
     */
    private static class SingletonHolder {
        private static final SecurityPwdManager INSTANCE = new SecurityPwdManager();
    }

    public static SecurityPwdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fetches the switch status for the current user and stores it through
     * setSecurityPwdSwitchChecked. A missing "status" key or unparsable JSON is caught and only
     * logged, so the cached value stays as it was.
     */
    public void getSecurityPwdStatusFromServer() {
        String userId = AccountManager.getInstance().getCurrentAccountUserId();
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().getUserSafePassStatus(BaseUserApiRequestBodyFactory.createRequestBody(params));
        RequestConfig requestConfig = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        RequestManager.getInstance().request(observable, requestConfig, new HttpResultSubscriber(responseConfig) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the exact string "enable" turns the switch on; any other value, such as
                    // "disable" or "ENABLE", stores false.
                    boolean checked = jsonObject.getString("status").equals("enable");
                    setSecurityPwdSwitchChecked(checked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 安全密码开关状态
     */
    public boolean isSecurityPwdSwitchChecked() {
        // Reflects the last value saved by setSecurityPwdSwitchChecked, whether it came from the
        // server query or from a successful set or close.
        return BaseUserCache.getInstance().getSecurityPwdSwitchStatus();
    }

    /**
     * Writes the status to the cache before posting, so subscribers reading
     * isSecurityPwdSwitchChecked inside the event already see the new value.
     */
    private void setSecurityPwdSwitchChecked(boolean status) {
        BaseUserCache.getInstance().saveSecurityPwdSwitchStatus(status);
        EventBus.getDefault().post(new SecurityPwdSwitchStatusChangedEvent());
    }

    public String getGameServerId() {
        // Server id and VIP level are read from the cache only; this class never writes them, so
        // they can be empty until another part of the program saves them.
        return BaseUserCache.getInstance().getGameUserServerId();
    }

    public String getGameVipLevel() {
        return BaseUserCache.getInstance().getGameUserVipLevel();
    }

    /**
     * 当前账号所在服务器和VIP等级是否开放安全密码功能
     */
    public boolean isSecurityPwdEnable() {
        // Stays false for any path that does not reach the final comparison, so a null account, a
        // guest, null settings or a disabled safe pass all yield false.
        boolean directResult = false;
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        if (accountInfo != null) {
            if (accountInfo.isGuest()) {
                directResult = false;
            } else {
                directResult = false;
                SysSettingsWrapper sysSettings = SysSettingsManager.getInstance().loadSettings();
                if (sysSettings != null) {
                    if (sysSettings.isSafePass()) {
                        // The server list and the VIP list must both be non-null and non-empty. If
                        // either is missing or empty, every inner branch is skipped and false is
                        // returned.
                        List<String> servers = sysSettings.getSafePassServerList();
                        if (servers != null && servers.size() != 0) {
                            for (String server : servers) {
                                // A single empty entry anywhere in the server list disables the
                                // feature outright, even when another entry would match.
                                if (TextUtils.isEmpty(server)) {
                                    return false;
                                }
                            }
                            List<String> vipLevelList = sysSettings.getSafePassVipList();
                            if (vipLevelList != null && vipLevelList.size() != 0) {
                                for (String vipLevel : vipLevelList) {
                                    // The same rule applies to the VIP list: one empty level
                                    // returns false before the cached game values are even read.
                                    if (TextUtils.isEmpty(vipLevel)) {
                                        return false;
                                    }
                                }
                                String gameServerId = getGameServerId();
                                String gameVipLevel = getGameVipLevel();
                                // Both cached values must be present. Even with servers ["all"]
                                // and VIP levels ["all"], an account with no cached server id gets
                                // false.
                                if (!TextUtils.isEmpty(gameServerId) && !TextUtils.isEmpty(gameVipLevel)) {
                                    // "all" in the server list matches any server. Example:
                                    // servers ["all"], VIP levels ["3","5"], cached level "5"
                                    // gives true, while cached level "4" gives false.
                                    if (servers.contains("all")) {
                                        directResult = vipLevelList.contains("all") || vipLevelList.contains(gameVipLevel);
                                    } else if (servers.contains(gameServerId)) {
                                        directResult = vipLevelList.contains("all") || vipLevelList.contains(gameVipLevel);
                                    } else {
                                        directResult = false;
                                    }
                                } else {
                                    directResult = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return directResult;
    }

    /**
     * 设置安全密码
     */
    public void setSecurityPwd(final Activity activity, String pin, final SimpleUserCallback userCallback) {
        // Each step, including encrypting the pin and casting the activity, sits inside the try,
        // so any exception thrown before the request is handed to RequestManager ends in the
        // generic failure toast instead of reaching the caller.
        try {
            String userid = AccountManager.getInstance().getCurrentAccountUserId();
            // The pin is sent only in encrypted form, under the "safepassword" key. The same key
            // is used by close and verify.
            String pwd = EncryptUtil.encryptPwd(pin);
            Map<String, Object> params = new HashMap<>();
            params.put("userid", userid);
            params.put("safepassword", pwd);
            Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().setUserSafePass(BaseUserApiRequestBodyFactory.createRequestBody(params));
            HttpResultSubscriber subscriber = new HttpResultSubscriber() {
                @Override
                public void onSuccess(String result) {
                    // After a successful set the switch is stored as on and the change event is
                    // posted before the caller's onSuccess runs.
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(true);
                    ToastUtil.showToastShort(activity, R.string.sdk_set_security_pwd_success_message);
                    if (null != userCallback) {
                        userCallback.onSuccess();
                    }
                }

                // Returning true after showing its own toast appears to signal the base class that
                // the no-network case is already handled; the method has no onFailed override, so
                // other failures use the base behaviour.
                @Override
                public boolean doNetworkUnAvailable() {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                    return true;
                }

                @Override
                protected void onStart() {
                    // Each lifecycle override calls super first, so the base subscriber's own
                    // start and finish handling runs before the caller's callback.
                    super.onStart();
                    if (null != userCallback) {
                        userCallback.onStart();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (null != userCallback) {
                        userCallback.onComplete();
                    }
                }
            };
            // With no activity the request is sent unbound; a non-null activity must be an
            // HttpActivity, because the cast here throws otherwise.
            if (activity == null) {
                RequestManager.getInstance().request(observable, subscriber);
            } else {
                HttpActivity httpActivity = (HttpActivity) activity;
                RequestManager.getInstance().request(httpActivity, observable, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 通过安全密码关闭安全密码
     */
    public void closeSecurityPwd(final Activity activity, String pin, final SimpleUserCallback userCallback) {
        // Closes the password by proving knowledge of the current pin. It is the counterpart of
        // closeSecurityPwdByEmailVC, which uses an email code instead.
        try {
            String userid = AccountManager.getInstance().getCurrentAccountUserId();
            String pwd = EncryptUtil.encryptPwd(pin);
            Map<String, Object> params = new HashMap<>();
            params.put("userid", userid);
            params.put("safepassword", pwd);
            Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().closeBySafePass(BaseUserApiRequestBodyFactory.createRequestBody(params));
            HttpResultSubscriber subscriber = new HttpResultSubscriber() {
                @Override
                public void onSuccess(String result) {
                    // Success turns the cached switch off and posts the change event.
                    // isUserEnableSecurityPwd then returns false even if the feature is still
                    // offered.
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                    ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message);
                    if (null != userCallback) {
                        userCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    // A toast is shown here only when isServerError is false; the base onFailed
                    // runs first for every failure.
                    if (!HttpToastUtils.isServerError(e)) {
                        HttpToastUtils.showToastShort(R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    if (null != userCallback) {
                        userCallback.onStart();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (null != userCallback) {
                        userCallback.onComplete();
                    }
                }
            };
            if (activity == null) {
                RequestManager.getInstance().request(observable, subscriber);
            } else {
                HttpActivity httpActivity = (HttpActivity) activity;
                RequestManager.getInstance().request(httpActivity, observable, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 发送安全密码邮件校验码
     */
    public void getSecurityPwdEmailVC(final Activity activity, final SimpleUserCallback userCallback) {
        // Unlike the methods that encrypt a pin, this one has no try block, so an exception while
        // building the request, including a failed HttpActivity cast, reaches the caller.
        String userid = AccountManager.getInstance().getCurrentAccountUserId();
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().getEmailVc(BaseUserApiRequestBodyFactory.createRequestBody(params));
        HttpResultSubscriber subscriber = new HttpResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                // Success only notifies the caller. Sending the code does not change the cached
                // switch status.
                if (null != userCallback) {
                    userCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (!HttpToastUtils.isServerError(e)) {
                    HttpToastUtils.showToastShort(R.string.sdk_server_error_tooltip);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (null != userCallback) {
                    userCallback.onStart();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (null != userCallback) {
                    userCallback.onComplete();
                }
            }
        };
        if (activity == null) {
            RequestManager.getInstance().request(observable, subscriber);
        } else {
            HttpActivity httpActivity = (HttpActivity) activity;
            RequestManager.getInstance().request(httpActivity, observable, subscriber);
        }
    }

    /**
     * 通过邮件验证码关闭安全密码
     */
    public void closeSecurityPwdByEmailVC(final Activity activity, String emailVc, final SimpleUserCallback userCallback) {
        // Meant to follow getSecurityPwdEmailVC, whose request asks for the code that the user
        // types in here.
        String userid = AccountManager.getInstance().getCurrentAccountUserId();
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        // The email code is sent exactly as given; only pins are passed through EncryptUtil.
        params.put("emailvc", emailVc);
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().closeByEmailVc(BaseUserApiRequestBodyFactory.createRequestBody(params));
        HttpResultSubscriber subscriber = new HttpResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                // Success has the same effect as closeSecurityPwd: the switch is stored as off and
                // the change event is posted.
                SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message);
                if (null != userCallback) {
                    userCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (!HttpToastUtils.isServerError(e)) {
                    HttpToastUtils.showToastShort(R.string.sdk_server_error_tooltip);
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                if (null != userCallback) {
                    userCallback.onStart();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (null != userCallback) {
                    userCallback.onComplete();
                }
            }
        };
        if (activity == null) {
            RequestManager.getInstance().request(observable, subscriber);
        } else {
            HttpActivity httpActivity = (HttpActivity) activity;
            RequestManager.getInstance().request(httpActivity, observable, subscriber);
        }
    }

    /**
     * 修改安全密码
     */
    public void modifySecurityPwd(final Activity activity, String oldPin, String newPin, final SimpleUserCallback userCallback) {
        // Both pins are encrypted before the request is built, so an encryption failure on either
        // one stops the call and shows the failure toast.
        try {
            String userid = AccountManager.getInstance().getCurrentAccountUserId();
            String oldPwd = EncryptUtil.encryptPwd(oldPin);
            String newPwd = EncryptUtil.encryptPwd(newPin);
            Map<String, Object> params = new HashMap<>();
            params.put("userid", userid);
            params.put("oldpassword", oldPwd);
            params.put("newpassword", newPwd);
            Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().modifySafePassword(BaseUserApiRequestBodyFactory.createRequestBody(params));
            HttpResultSubscriber subscriber = new HttpResultSubscriber() {
                @Override
                public void onSuccess(String result) {
                    ToastUtil.showToastShort(activity, R.string.sdk_modify_security_pwd_success_message);
                    if (null != userCallback) {
                        userCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (!HttpToastUtils.isServerError(e)) {
                        HttpToastUtils.showToastShort(R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    if (null != userCallback) {
                        userCallback.onStart();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (null != userCallback) {
                        userCallback.onComplete();
                    }
                }
            };
            if (activity == null) {
                RequestManager.getInstance().request(observable, subscriber);
            } else {
                HttpActivity httpActivity = (HttpActivity) activity;
                RequestManager.getInstance().request(httpActivity, observable, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 用户是否启动了安全密码
     */
    public boolean isUserEnableSecurityPwd() {
        // Both conditions must hold: the settings must offer the feature for this server and VIP
        // level, and the user's cached switch must be on. An account that turned the switch on but
        // then moved to an excluded server gets false.
        return isSecurityPwdEnable() && isSecurityPwdSwitchChecked();
    }

    /**
     * 是否需要验证安全密码
     */
    public void isSecurityPwdNeedCheck(final Activity activity, final OnNeedCheckSecurityPwdListener listener) {
        // Asks the server whether a check is required for the current account, sending the cached
        // server id and VIP level, which may be empty. There are no start or finish overrides, so
        // the listener only ever hears about a parsed success.
        String userid = AccountManager.getInstance().getCurrentAccountUserId();
        String serverid = getGameServerId();
        String paylevel = getGameVipLevel();
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        params.put("serverid", serverid);
        params.put("paylevel", paylevel);
        Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().isNeedSpCheck(BaseUserApiRequestBodyFactory.createRequestBody(params));
        HttpResultSubscriber subscriber = new HttpResultSubscriber() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // org.json accepts a JSON boolean or the strings "true" or "false" here; a
                    // missing key or any other value throws, and the listener is not called.
                    boolean needCheck = jsonObject.getBoolean("needspcheck");
                    if (listener != null) {
                        listener.onResult(needCheck);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (!HttpToastUtils.isServerError(e)) {
                    HttpToastUtils.showToastShort(R.string.sdk_server_error_tooltip);
                }
            }
        };
        if (activity == null) {
            RequestManager.getInstance().request(observable, subscriber);
        } else {
            HttpActivity httpActivity = (HttpActivity) activity;
            RequestManager.getInstance().request(httpActivity, observable, subscriber);
        }
    }

    /**
     * Saves the token before posting VerifySecurityPwdSuccessEvent, so subscribers can read it
     * through getSecurityPwdToken at once.
     */
    private void setSecurityPwdToken(String securityPwdToken) {
        BaseUserCache.getInstance().saveSecurityPwdToken(securityPwdToken);
        EventBus.getDefault().post(new VerifySecurityPwdSuccessEvent());
    }

    public String getSecurityPwdToken() {
        // Holds the last token stored after a successful verifySecurityPwd, or whatever value the
        // cache held before that.
        return BaseUserCache.getInstance().getSecurityPwdToken();
    }

    /**
     * 校验安全密码
     */
    public void verifySecurityPwd(final Activity activity, String pin, final SimpleUserCallback userCallback) {
        // A successful verification stores the returned token and posts the verify event before
        // the caller's onSuccess runs.
        try {
            String userid = AccountManager.getInstance().getCurrentAccountUserId();
            String pwd = EncryptUtil.encryptPwd(pin);
            Map<String, Object> params = new HashMap<>();
            params.put("userid", userid);
            params.put("safepassword", pwd);
            Observable<HttpResult> observable = BaseUserApiServiceFactory.getSecurityPwdApiService().checkSafePassword(BaseUserApiRequestBodyFactory.createRequestBody(params));
            HttpResultSubscriber subscriber = new HttpResultSubscriber() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without "sptoken" throws here, so nothing is saved, no event
                        // is posted, onSuccess is skipped and a server error toast is shown;
                        // onComplete still comes from onFinished.
                        String securityPwdToken = jsonObject.getString("sptoken");
                        setSecurityPwdToken(securityPwdToken);
                        if (null != userCallback) {
                            userCallback.onSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    if (!HttpToastUtils.isServerError(e)) {
                        HttpToastUtils.showToastShort(R.string.sdk_server_error_tooltip);
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    if (null != userCallback) {
                        userCallback.onStart();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    if (null != userCallback) {
                        userCallback.onComplete();
                    }
                }
            };
            if (activity == null) {
                RequestManager.getInstance().request(observable, subscriber);
            } else {
                HttpActivity httpActivity = (HttpActivity) activity;
                RequestManager.getInstance().request(httpActivity, observable, subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * Used only by isSecurityPwdNeedCheck. onResult is called once with the server's needspcheck
     * value, and it is never called on failure.
     */
    public interface OnNeedCheckSecurityPwdListener {
        void onResult(boolean needCheck);
    }

}
