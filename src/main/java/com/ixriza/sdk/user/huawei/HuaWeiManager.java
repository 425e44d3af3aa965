/*
 * Sends a Huawei game identity to the user server to bind it to an existing user, register a new
 * account, or log in. Each method builds a parameter map from HuaWeiGameLoginInfo, turns it into a
 * request body, and runs the observable through RequestManager. A UserAccountSubscriber shows a
 * progress dialog on start and dismisses it on finish. Only onAccountReceived differs: bind only
 * logs, register reports the registration and reloads the game, and login either reloads or
 * completes the login flow. The manager keeps no state and is reached through a lazily created
 * singleton.
 */
package com.ixriza.sdk.user.huawei;

import androidx.annotation.Nullable;

import com.ixriza.sdk.base.component.widget.dialog.SimpleProgressHelper;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.http.HttpActivity;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.base.BaseUserManager;
import com.ixriza.sdk.user.base.http.BaseUserApiRequestBodyFactory;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.http.UserServiceFactory;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class HuaWeiManager extends BaseUserManager {
    /**
     * The holder class delays creating the instance until getInstance first touches it. Class
     * initialisation guarantees the instance is created exactly once.
     */
    private static class SingletonHolder {
        private static final HuaWeiManager INSTANCE = new HuaWeiManager();
    }

    public static HuaWeiManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private HuaWeiManager() {

    }

    //绑定账号
    public void bindWithHuaWei(final HttpActivity activity, String userId, @Nullable HuaWeiGameLoginInfo userInfo) {
        final SimpleProgressHelper progressHelper = new SimpleProgressHelper();

        // The security-password token, server id and VIP level are read from SecurityPwdManager
        // each time a bind is made.
        String token = SecurityPwdManager.getInstance().getSecurityPwdToken();
        String serverId = SecurityPwdManager.getInstance().getGameServerId();
        String payLevel = SecurityPwdManager.getInstance().getGameVipLevel();

        Map<String, Object> jsonParams = new HashMap<>();
        // The five Huawei identity keys are the same in all three requests. Bind adds the user id,
        // while register and login add the device id and original id.
        jsonParams.put("playerid", userInfo.getPlayerId());
        jsonParams.put("ts", userInfo.getTs());
        jsonParams.put("playerlevel", userInfo.getPlayerLevel());
        jsonParams.put("playerssign", userInfo.getGameAuthSign());
        jsonParams.put("displayname", userInfo.getDisplayName());
        jsonParams.put("userid", userId);
        // sptoken is sent only when the user has the security password enabled. serverid and
        // paylevel are always sent.
        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
            jsonParams.put("sptoken", token);
        }
        jsonParams.put("serverid", serverId);
        jsonParams.put("paylevel", payLevel);

        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().bindHW(BaseUserApiRequestBodyFactory.createRequestBody(jsonParams));
        RequestManager.getInstance().request(activity, observable, new UserAccountSubscriber() {
            @Override protected void onAccountReceived(AccountInfo account) {
                LogUtil.d("onParseAccountSuccess(bindWithHuaWei)-->>HuaWei bind 成功");
            }

            @Override public void onStart() {
                super.onStart();
                // The dialog is shown only while the activity is not finishing, because a dialog
                // attached to a finishing activity's window can fail to show.
                if (activity != null && !activity.isFinishing()) {
                    progressHelper.show(activity);
                }
            }

            @Override public void onFinished() {
                super.onFinished();
                // Here dismiss runs without checking the activity, whereas register and login
                // check for null first.
                progressHelper.dismiss();
            }
        });
    }

    public void registerWithHuaWei(final HttpActivity activity, HuaWeiGameLoginInfo userInfo) {
        final SimpleProgressHelper progressHelper = new SimpleProgressHelper();

        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("playerid", userInfo.getPlayerId());
        jsonParams.put("ts", userInfo.getTs());
        jsonParams.put("playerlevel", userInfo.getPlayerLevel());
        jsonParams.put("playerssign", userInfo.getGameAuthSign());
        jsonParams.put("displayname", userInfo.getDisplayName());
        // Register and login identify the caller by the SDK device id and the original id instead
        // of a user id.
        jsonParams.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        jsonParams.put("originalid", OriginalIdManager.getInstance().getOriginalId());

        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().regHW(BaseUserApiRequestBodyFactory.createRequestBody(jsonParams));
        RequestManager.getInstance().request(activity, observable, new UserAccountSubscriber() {
            @Override protected void onAccountReceived(AccountInfo account) {
                LogUtil.d("onParseAccountSuccess(registerWithHuaWei)-->>HuaWei注册成功");
                ToastUtil.showToastShort(activity, R.string.sdk_registration_completed_message);
                // The order is: queue the toast, report the registration through the base manager,
                // then reload the game.
                reportRegister();
                reloadGame();
            }

            @Override public void onStart() {
                super.onStart();
                if (activity != null && !activity.isFinishing()) {
                    progressHelper.show(activity);
                }
            }

            @Override public void onFinished() {
                super.onFinished();
                if (activity != null) {
                    progressHelper.dismiss();
                }
            }
        });
    }

    public void loginWithHuaWei(final HttpActivity activity, HuaWeiGameLoginInfo userInfo, final boolean reload) {
        final SimpleProgressHelper progressHelper = new SimpleProgressHelper();

        Map<String, Object> jsonParams = new HashMap<>();
        jsonParams.put("playerid", userInfo.getPlayerId());
        jsonParams.put("ts", userInfo.getTs());
        jsonParams.put("playerlevel", userInfo.getPlayerLevel());
        jsonParams.put("playerssign", userInfo.getGameAuthSign());
        jsonParams.put("displayname", userInfo.getDisplayName());
        jsonParams.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        jsonParams.put("originalid", OriginalIdManager.getInstance().getOriginalId());


        Observable<HttpResult> observable = UserServiceFactory.getUserApiService().loginHW(BaseUserApiRequestBodyFactory.createRequestBody(jsonParams));
        RequestManager.getInstance().request(activity, observable, new UserAccountSubscriber() {
            @Override protected void onAccountReceived(AccountInfo account) {
                LogUtil.d("onParseAccountSuccess(loginWithHuaWei.)-->>HuaWei登录成功");
                // When reload is true, the game is reloaded and no login-success handling runs
                // here. Otherwise a ThirdPartyLoginActivity caller is closed, a toast is shown,
                // and the account is passed to handleLoginSuccess.
                if (reload) {
                    reloadGame();
                } else {
                    if (activity != null && activity instanceof ThirdPartyLoginActivity) {
                        activity.finish();
                    }
                    ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                    handleLoginSuccess(account);
                }
            }

            @Override public void onStart() {
                super.onStart();
                if (activity != null && !activity.isFinishing()) {
                    progressHelper.show(activity);
                }
            }

            @Override public void onFinished() {
                super.onFinished();
                if (activity != null) {
                    progressHelper.dismiss();
                }
            }
        });
    }
}
