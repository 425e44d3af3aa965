/*
 * Checks a stored session id with the user service and reacts to the answer. checkAccountSessionId
 * builds a UserAccountSubscriber whose callbacks depend on which of the button, dialog and input
 * view were passed. With a button, success reloads the game. Without one, success reports the
 * login when it is automatic, posts UserSessionAuthenticatedEvent and notifies registered
 * listeners such as BaseLoginManager. On "INVALID_AUTHFAIL" the cached account loses auto login
 * and the email session is dropped. An empty session id sends nothing, so none of these callbacks
 * run.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.IxriZaBase;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.component.event.UserSessionAuthenticatedEvent;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.user.base.email.userlist.UserListManager;
import com.ixriza.sdk.user.base.http.BaseUserApiRequestBodyFactory;
import com.ixriza.sdk.user.base.http.BaseUserApiServiceFactory;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.utils.TelephoneUtil;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:用于验证SessionId
 */

public class SessionIdManager extends BaseUserManager{

    private SessionIdManager() {
    }

    public static SessionIdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Created on first registration. Until then it stays null and dispatch skips it.
     */
    private ArrayList<OnSessionIdRemoteLoginListener> listeners;

    public void registerListener(OnSessionIdRemoteLoginListener onSessionIdRemoteLoginListener) {
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        // Null and duplicate entries are not filtered; a listener added twice is called twice.
        listeners.add(onSessionIdRemoteLoginListener);
    }

    public void unregisterListener(OnSessionIdRemoteLoginListener onSessionIdRemoteLoginListener) {
        if (null != listeners) {
            listeners.remove(onSessionIdRemoteLoginListener);
        }
    }

    /**
     * 效验SessionId是否有效
     * @param activity      当前界面
     * @param accountName   账号名称，一般是邮箱
     * @param userId        用户Id
     * @param sessionId     待验证的sessionId
     * @param btLogin       点击按钮，请求期间显示进行中状态
     * @param dialog        验证成功后需要关闭的对话框
     * @param resultView    验证失败时需要清空的输入框
     * @param isAutoLogin   是否是自动登录
     */
    public void checkAccountSessionId(final Activity activity, final String accountName, final String userId,
                                      final String sessionId, final SendButton btLogin, final Dialog dialog,
                                      final EditText resultView, final boolean isAutoLogin) {
        ResponseConfig responseConfig;
        // Whether a button was passed sets the ResponseConfig flag.
        if (null == btLogin) {
            responseConfig = new ResponseConfig(false);
        } else {
            responseConfig = new ResponseConfig(true);
        }
        UserAccountSubscriber subscriber = new UserAccountSubscriber(responseConfig) {

            @Override
            protected AccountInfo parseAccountInfo(String http) {
                AccountInfo accountInfo = AccountInfo.parseAccount(http);
                // Replaces the session in the parsed response with the one that was checked, so
                // the account passed on carries the validated session.
                accountInfo.setSessionId(sessionId);
                return accountInfo;
            }

            @Override
            protected void onAccountReceived(final AccountInfo accountInfo) {
                if (null != dialog) {
                    //用户中心弹出对话框
                    dialog.dismiss();
                }
                // The button path returns early: it refreshes the saved user list for this email
                // and reloads, without posting the event or calling listeners.
                if (null != btLogin) {
                    UserListManager.updateByEmail(accountName);
                    reloadGame();
                    return;
                }

                if (isAutoLogin) {
                    // Only automatic logins are reported here.
                    DataReportManager.reportLogin(accountInfo.getUserId());
                }
                EventBus.getDefault().post(new UserSessionAuthenticatedEvent(accountInfo.getUserId(), accountInfo.getSessionId()));
                if (listeners != null) {
                    for (OnSessionIdRemoteLoginListener listener : listeners) {
                        listener.onRemoteSessionIdLoginSuccess(accountInfo);
                    }
                }
            }

            @Override
            public boolean doServerError(String errorCode) {
                if ("INVALID_AUTHFAIL".equals(errorCode)) {
                    // getCurrentLoginAccount returns a clone, so only the saved cache copy loses
                    // auto login; the in-memory account keeps its flag. The user id must match, so
                    // a check for another account leaves the current one alone.
                    AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
                    if (accountInfo != null && accountInfo.getUserId().equals(userId)) {
                        LogUtil.d("doServerError(SessionIdManager.java:113)-->>验证普通用户SessionId失败,下次不再自动登录");
                        accountInfo.setIsCanAutoLoginNext(false);
                        BaseUserCache.getInstance().saveLastLoginedAccount(accountInfo);
                    }

                    // The email's saved session is removed whatever the user id.
                    BaseUserCache.getInstance().removeEmailAutoLoginSession(accountName);
                    if (null != resultView) {
                        // Clears the entered value so the user types a new one.
                        resultView.setText("");
                        ToastUtil.showToastShort(activity, R.string.sdk_login_invalid_message);
                    }

                    // Without a button, a dialog that cannot be cancelled forces a reload. This
                    // path calls IxriZaBase.release() but, unlike reloadGame(), does not set
                    // Global's reload flag.
                    if (btLogin == null) {
                        new TipDialog.Builder(activity)
                                .setMessage(R.string.sdk_session_expired_tooltip)
                                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        TelephoneUtil.closeInput(activity.getWindow().getDecorView());
                                        OnReloadListener onReloadListener = UserCallbackManager.getInstance().getOnReloadListener();
                                        if (onReloadListener != null) {
                                            IxriZaBase.release();
                                            onReloadListener.onReload();
                                        }
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }

                }
                // The base class's handling still runs for every error code, this one included,
                // and its result is returned.
                return super.doServerError(errorCode);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the button's in-progress state while the request runs.
                if (null != btLogin)
                    btLogin.start();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (null != btLogin)
                    btLogin.stop();
            }
        };
        // With an empty session there is only a log line: no request and no callbacks.
        if(TextUtils.isEmpty(sessionId)){
            LogUtil.d("checkAccountSessionId(SessionIdManager.java:159)-->>SessionId不能为空！");
        }else{
            Map<String, Object> data = new HashMap<>();
            // Only the user id goes in the data; the session id travels through the request body
            // factory.
            data.put("userid", userId);
            Observable<HttpResult> observable = BaseUserApiServiceFactory.getUserApiService().getInfo(
                    BaseUserApiRequestBodyFactory.createRequestBodyByOtherSessionId(data, sessionId));
            // Only automatic checks without a button, made once an app context exists, use
            // RequestConfig(true); every other check uses the default request.
            if (null == btLogin && isAutoLogin && Global.getAppContext() != null) {
                RequestConfig requestConfig = new RequestConfig(true);
                RequestManager.getInstance().request(observable, requestConfig, subscriber);
            } else {
                RequestManager.getInstance().request(observable, subscriber);
            }
        }
    }

    public interface OnSessionIdRemoteLoginListener{
        void onRemoteSessionIdLoginSuccess(final AccountInfo accountInfo);
    }

    private static class SingletonHolder {
        private static final SessionIdManager INSTANCE = new SessionIdManager();
    }
}
