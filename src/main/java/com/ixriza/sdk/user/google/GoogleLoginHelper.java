/*
 * Turns a Google sign-in into the SDK's own register, login and bind requests. Each public flow
 * starts an interactive GoogleApi.login and, on success, passes the server auth code to the
 * matching GoogleServerAuthApi call. That call's subscriber saves the session, notifies listeners
 * and the caller's UserApiActionCallback, and reports page events. When the Google step fails, the
 * flows only show a connection toast, plus a page report for login and bind, and do not call the
 * caller's callback. bindWithToken can also be called directly when an auth code is already at
 * hand.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.OnGoogleBindListener;
import com.ixriza.sdk.user.OnGoogleLoginListener;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

public class GoogleLoginHelper {
    /**
     * Created lazily with double-checked locking; volatile keeps other threads from seeing an
     * instance that is only partly built.
     */
    private static volatile GoogleLoginHelper instance = null;

    private GoogleLoginHelper() {

    }

    public static GoogleLoginHelper getInstance() {
        if (instance == null) {
            synchronized (GoogleLoginHelper.class) {
                if (instance == null) {
                    instance = new GoogleLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A null activity makes this return silently without touching the callback. On server failure
     * the override only reports the error and does not call the callback itself.
     */
    public void registerGoogle(final Activity activity, final UserApiActionCallback callback) {
        if (activity == null) {
            return;
        }
        GoogleApi.getInstance().login(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(final String authCode) {
                GoogleServerAuthApi.register(activity, authCode, new UserAccountSubscriber() {
                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        GoogleServerAuthApi.reportServerAuthError(e);
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo accountInfo) {
                        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);
                        GoogleManager.getInstance().reportRegister();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        //处理oneplay
                        GoogleManager.getInstance().handleReloadGame();
                    }
                });
            }

            @Override
            public void onLoginError(Throwable th) {
                showConnectionError(activity, R.string.sdk_google_connection_failed_message);
            }
        });
    }

    /**
     * Works like registerGoogle but calls the server login endpoint, and reports a googlelogin
     * page result with reportPagePath on success and on both Google-side and server-side failure.
     */
    public void loginGoogle(final Activity activity, final String reportPagePath, final UserApiActionCallback callback) {
        if (activity == null) {
            return;
        }
        GoogleApi.getInstance().login(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(final String authCode) {
                GoogleServerAuthApi.login(activity, authCode, new UserAccountSubscriber() {
                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        GoogleServerAuthApi.reportServerAuthError(e);
                        UserEventReportManager.getInstance().reportPVResult("googlelogin", reportPagePath, e);
                    }

                    // On success, the user sees a toast and the global login listener is notified
                    // before the caller's onSuccess, after which handleReloadGame runs and the
                    // success is reported.
                    @Override
                    public void onParseAccountSuccess(AccountInfo accountInfo) {
                        //Toast提示登录成功
                        ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                        GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);

                        OnGoogleLoginListener listener = GoogleManager.getInstance().getOnGoogleLoginListener();
                        if (listener != null) {
                            listener.onLoginSuccess();
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        //处理oneplay
                        GoogleManager.getInstance().handleReloadGame();

                        UserEventReportManager.getInstance().reportPVResult("googlelogin", reportPagePath, "success", null);

                    }
                });
            }

            @Override
            public void onLoginError(Throwable th) {
                showConnectionError(activity, R.string.sdk_google_connection_failed_message);
                UserEventReportManager.getInstance().reportPVResult("googlelogin", reportPagePath, th);
            }
        });
    }

    /**
     * The only work of its own is the Google step; its failure shows a toast, reports googlebind,
     * and never calls the callback.
     */
    public void bindGoogle(final Activity activity, final boolean isNotifyUserCenter, final String reportPagePath, final UserApiActionCallback callback) {
        if (activity == null) {
            return;
        }
        GoogleApi.getInstance().login(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(final String authCode) {
                bindWithToken(activity, authCode, isNotifyUserCenter, reportPagePath, callback);
            }

            @Override
            public void onLoginError(Throwable th) {
                showConnectionError(activity, R.string.sdk_google_connection_failed_message);
                UserEventReportManager.getInstance().reportPVResult("googlebind", reportPagePath, th);
            }
        });
    }

    /**
     * isNotifyUserCenter is passed to the subscriber and also gates callback.onStart,
     * callback.onComplete and the bind-failed listener. Success always saves the session and
     * notifies the bind listener, the login listener and LoginManager, whatever that flag is.
     */
    public void bindWithToken(Activity activity, String authCode, final boolean isNotifyUserCenter, final String reportPagePath, final UserApiActionCallback callback) {
        GoogleServerAuthApi.bind(activity, authCode, new UserAccountSubscriber(isNotifyUserCenter) {
            @Override
            public void doOnStart() {
                super.doOnStart();
                if (isNotifyUserCenter) {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (isNotifyUserCenter) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                GoogleManager.getInstance().saveSessionAndUserHistory(accountInfo);

                OnGoogleBindListener listener = GoogleManager.getInstance().getOnGoogleBindListener();
                if (listener != null) {
                    listener.onBindSuccess(AccountManager.getInstance().getIxriZaUserInfo());
                }
                //绑定成功也要告诉登录监听组件
                OnGoogleLoginListener loginListener = GoogleManager.getInstance().getOnGoogleLoginListener();
                if (loginListener != null) {
                    loginListener.onLoginSuccess();
                }
                //绑定成功的情况通知游戏层
                LoginManager.getInstance().handleGameBound(10);
                UserEventReportManager.getInstance().reportPVResult("googlebind", reportPagePath, "success", null);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                GoogleServerAuthApi.reportServerAuthError(e);
                UserEventReportManager.getInstance().reportPVResult("googlebind", reportPagePath, e);
                OnGoogleBindListener listener = GoogleManager.getInstance().getOnGoogleBindListener();
                if (isNotifyUserCenter && listener != null) {
                    listener.onBindFailed();
                }
            }
        });
    }

    /**
     * Falls back to the application context when the activity is null, although the public flows
     * here already return early on a null activity.
     */
    private void showConnectionError(Activity activity, int messageResId) {
        Context context = activity == null ? IxriZaCore.getApplicationContext() : activity;
        ToastUtil.showToastLong(context, messageResId);
    }
}
