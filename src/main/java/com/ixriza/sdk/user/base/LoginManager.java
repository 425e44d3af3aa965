/*
 * Drives the SDK's remote login flows: a default login that can fall back to a cached account, a
 * channel-bound login, session-id verification, and user info and sync requests. Each flow builds
 * a UserAccountSubscriber with overridden hooks and passes it, with an observable or generator, to
 * IxriZaHttp.execute, so results arrive through callbacks rather than return values. Successful
 * logins go through handleRemoteLoginSuccess. Failures either reach the user callback silently or
 * show a non-cancelable dialog whose button reloads the game or reopens third-party login. A
 * business-error flag persisted in AccountManager makes later default logins stop before any
 * request is sent.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.EntryProvider;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.ChannelInfo;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.ui.UCCommonHintDialog;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LoginManager {

    public static LoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {

        //饿汉模式
        private static final LoginManager INSTANCE = new LoginManager();

        private SingletonHolder() {
        }
    }

    private LoginManager() {
    }

    /**
     * isSilent chooses between reporting failures only through UserCallbackManager and showing UI,
     * either the third-party login screen or a dialog. A null activity fails at once because the
     * dialog paths need it.
     */
    public void login(Activity activity, boolean isSilent) {
        if (activity == null) {
            UserCallbackManager.getInstance().onUserLoginFailed();
            return;
        }
        try {
            UserInstanceManager.getInstance().onBeforeLogin();
            // Once an earlier attempt has stored the business-error flag, no request is made: the
            // silent path fails immediately and the interactive path opens third-party login.
            if (AccountManager.getInstance().getV3LoginBusinessError()) {
                if (isSilent) {
                    UserCallbackManager.getInstance().onUserLoginFailed();
                } else {
                    EntryProvider.openThirdPartyLoginActivity(false);
                }
                return;
            }
            // Read before the request so the failure handlers work with the account that was
            // persisted before this attempt.
            AccountInfo lastAccountInSp = AccountManager.getInstance().getAccountFromSp();
            UserAccountSubscriber userAccountSubscriber = new UserAccountSubscriber(false) {
                // On a non-server failure, an earlier stored account with a non-empty session id
                // is restored and reported as a success with canAutoLogin false. Without one, the
                // business-error flag is set and the generic login-failed message is shown or
                // reported.
                @Override
                public void onFailed(Throwable t) {
                    if (lastAccountInSp != null && !TextUtils.isEmpty(lastAccountInSp.getSessionId())) {
                        AccountManager.getInstance().setLoginedAccount(lastAccountInSp);
                        // Cleared so that restoring the cached account does not store email or
                        // mobile data as if it were a fresh login.
                        lastAccountInSp.setShouldSaveEmailOrMobileCache(false);
                        handleRemoteLoginSuccess(lastAccountInSp, false);
                    } else {
                        AccountManager.getInstance().saveV3LoginBusinessError(true);
                        handleRemoteLoginFail(
                                isSilent,
                                activity,
                                R.string.sdk_warning_title,
                                StringFog.decrypt(""),
                                IxriZaCore.getApplicationContext().getString(R.string.sdk_hint_login_failed),
                                R.string.sdk_hint_login_failed,
                                true,
                                false
                        );
                        UserInstanceManager.getInstance().onRemoteLoginFailed();
                    }
                }

                @Override
                public boolean handleServerError(String rtnCode, String rtnMessage) {
                    // Two fixed return codes return false right away, leaving them to the base
                    // subscriber without setting the error flag or changing the stored account.
                    if (TextUtils.equals(rtnCode, StringFog.decrypt(""))
                            || TextUtils.equals(rtnCode, StringFog.decrypt(""))) {
                        return false;
                    }

                    // Any other code sets the business-error flag and stores the cached account
                    // with auto-login disabled. It then runs the helper's verify-failure handling
                    // once for the account's name and once for its user id.
                    AccountManager.getInstance().saveV3LoginBusinessError(true);
                    if (lastAccountInSp != null) {
                        lastAccountInSp.setCanAutoLogin(false);
                        AccountManager.getInstance().saveAccountToSp(lastAccountInSp);
                        handleRemoteVerifySessionIdFailed(lastAccountInSp.getName());
                        handleRemoteVerifySessionIdFailed(lastAccountInSp.getUserId());
                    }

                    int messageId = R.string.sdk_hint_login_failed;
                    int titleId = R.string.sdk_warning_title;
                    boolean deleteAccount = false;
                    // One code means the account was deleted. It switches to the deleted-account
                    // title and message and makes the dialog delete local account info on confirm.
                    if (TextUtils.equals(rtnCode, StringFog.decrypt(""))) {
                        messageId = R.string.sdk_uc_account_deleted_message;
                        titleId = R.string.sdk_uc_warmPrompt_title;
                        deleteAccount = true;
                    }
                    // A different code shows IllegalSignHandler's dialog, whose action reloads the
                    // game. This path runs whatever isSilent is and casts activity, so the
                    // activity must be a FragmentActivity here.
                    if (StringFog.decrypt("").equals(rtnCode)){
                        new IllegalSignHandler().showDialog((FragmentActivity) activity, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                handleGameReload();
                                return null;
                            }
                        });
                    } else {
                        handleRemoteLoginFail(
                                isSilent,
                                activity,
                                titleId,
                                rtnCode,
                                rtnMessage,
                                messageId,
                                true,
                                deleteAccount);
                    }
                    // Returning true marks every code that reaches this point as handled here.
                    return true;
                }

                @Override
                public void onParseAccountSuccess(AccountInfo accountInfo) {
                    accountInfo.setShouldSaveEmailOrMobileCache(false);
                    // A fresh server login saves with canAutoLogin true, unlike the cached
                    // fallback in onFailed.
                    handleRemoteLoginSuccess(accountInfo, true);
                }

                @Override
                public boolean handleNetworkUnavailableError(Throwable throwable) {
                    // Returning false leaves network-unavailable errors to the base subscriber.
                    return false;
                }
            };

            IxriZaHttp.execute(
                    UserLoginHelper.getInstance().getLoginObservable(activity),
                    userAccountSubscriber
            );
        } catch (Throwable throwable) {
            // An exception while building or dispatching the request is logged and turned into a
            // failure callback, so the caller is still notified.
            IxriZaLogger.logError(StringFog.decrypt(""), throwable);
            UserCallbackManager.getInstance().onUserLoginFailed();
        }
    }

    public void login(Activity activity) {
        login(activity, false);
    }

    /**
     * In silent mode the raw return code and API message go to the failure callback. Otherwise
     * showDialog displays them, and messageId is used only when apiMsg is empty.
     */
    private void handleRemoteLoginFail(
            boolean isSilent,
            Activity activity,
            int titleId,
            String rtnCode,
            String apiMsg,
            int messageId,
            boolean returnPassport,
            boolean isDeleteAccount
    ) {
        if (isSilent) {
            UserCallbackManager.getInstance().onUserLoginFailed(rtnCode, apiMsg);
        } else {
            showDialog(activity, titleId, apiMsg, messageId, returnPassport, isDeleteAccount);
        }
    }

    /**
     * Logs in through an external channel identity. Any null activity or empty channel code or
     * user fails immediately, before onBeforeLogin runs.
     */
    public void loginWithChannel(final Activity activity, final String channelCode, final String channelUser) {
        if (activity == null ||
                TextUtils.isEmpty(channelCode) ||
                TextUtils.isEmpty(channelUser)
        ) {
            UserCallbackManager.getInstance().onUserLoginFailed();
            return;
        }

        try {
            UserInstanceManager.getInstance().onBeforeLogin();
            UserAccountSubscriber userAccountSubscriber = new UserAccountSubscriber(false) {
                @Override
                public void onFailed(Throwable t) {
                    // The cached account is reused only when the stored channel code and user both
                    // match the request and the stored channel user id equals the stored account's
                    // user id. For example, stored channel ("A", "u1", id 7) with stored account
                    // id 7 lets a failed request for ("A", "u1") succeed offline, while a request
                    // for ("A", "u2") fails.
                    ChannelInfo channelInfoInSp = AccountManager.getInstance().getChannelInfoFromSp();
                    AccountInfo accountInfoInSp = AccountManager.getInstance().getAccountFromSp();
                    if (channelInfoInSp != null && accountInfoInSp != null) {
                        String channelCodeInSp = channelInfoInSp.getChannelCode();
                        String channelUserInSp = channelInfoInSp.getChannelUser();
                        if (channelCode.equals(channelCodeInSp)
                                && channelUser.equals(channelUserInSp)) {
                            String userIdInSp = channelInfoInSp.getUserId();
                            if (!TextUtils.isEmpty(userIdInSp)
                                    && userIdInSp.equals(accountInfoInSp.getUserId())) {
                                AccountManager.getInstance().setLoginedAccount(accountInfoInSp);
                                handleRemoteLoginSuccess(accountInfoInSp, false);
                                return;
                            }
                        }
                    }
                    UserInstanceManager.getInstance().onRemoteLoginFailed();
                    UserCallbackManager.getInstance().onUserLoginFailed();
                }

                @Override
                public void onParseAccountSuccess(AccountInfo accountInfo) {
                    // Channel info is saved under the returned user id so that a later failed
                    // request can match it in onFailed.
                    AccountManager.getInstance().saveChannelInfo(accountInfo.getUserId(), channelCode, channelUser);
                    handleRemoteLoginSuccess(accountInfo, true);
                }

                @Override
                public boolean handleNetworkUnavailableError(Throwable throwable) {
                    return false;
                }

                @Override
                public boolean handleServerError(String rtnCode, String rtnMessage) {
                    // Server errors in the channel flow show no dialog and set no business flag;
                    // they only report failure and return true as handled.
                    UserInstanceManager.getInstance().onRemoteLoginFailed();
                    UserCallbackManager.getInstance().onUserLoginFailed();
                    return true;
                }
            };

            IxriZaHttp.execute(UserLoginHelper
                    .getInstance().getLoginWithChannelObservable(activity, channelCode, channelUser), userAccountSubscriber);
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
            UserCallbackManager.getInstance().onUserLoginFailed();
        }
    }

    /**
     * Looks up a resource by name in the host package; Android returns 0 when it is missing. If it
     * is found, UCCommonHintDialog is used, and its action may delete account info before opening
     * third-party login or reloading. Otherwise a non-cancelable TipDialog is shown whose OK
     * button only reloads, and returnPassport and isDeleteAccount have no effect.
     */
    public void showDialog(
            final Activity activity,
            int titleResId,
            String apiMsg,
            int contentResId,
            boolean returnPassport,
            boolean isDeleteAccount
    ) {
        int res = activity.getResources().getIdentifier(StringFog.decrypt(""), StringFog.decrypt(""), activity.getPackageName());
        if (res > 0) {
            UCCommonHintDialog.show(
                    TextUtils.isEmpty(apiMsg) ?
                            IxriZaCore.getApplication().getString(contentResId) : apiMsg,
                    false,
                    (FragmentActivity) activity,
                    IxriZaCore.getApplication().getString(titleResId),
                    new Function0<Unit>(){
                        @Override
                        public Unit invoke() {
                            // The soft keyboard is closed before any navigation or reload so it
                            // does not stay over the next screen.
                            AppUtil.closeInputMethod(activity.getWindow().getDecorView());
                            if (isDeleteAccount) {
                                // Account info is deleted before third-party login opens, so the
                                // login screen starts without the deleted account.
                                AccountDeleteManager.getInstance().deleteAccountInfo();
                            }
                            if (returnPassport) {
                                EntryProvider.openThirdPartyLoginActivity(false);
                            } else {
                                handleGameReload();
                            }
                            return null;
                        }
                    }
            );
        } else {
            new TipDialog.Builder(activity)
                    .setMessage(
                            TextUtils.isEmpty(apiMsg) ?
                                    IxriZaCore.getApplication().getString(contentResId) : apiMsg
                    )
                    .setPositiveButton(
                            R.string.sdk_ok_button,
                            new TipDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppUtil.closeInputMethod(activity.getWindow().getDecorView());
                                    handleGameReload();
                                }
                            }
                    )
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Does nothing unless a user callback listener is registered. When one is, the helper's reload
     * handling runs before the listener's onUserReload.
     */
    public void handleGameReload() {
        OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
        if (onUserCallbackListener != null) {
            UserLoginHelper.getInstance().handleGameReload();
            onUserCallbackListener.onUserReload();
        }
    }

    /**
     * Fetches the user's info and, when it belongs to a new account, refreshes the auto-login
     * session and login cache. Each callback hook is optional and is null-checked before use.
     */
    public void getUserInfo(final String userId, final SyncUserInfoApiActionCallback userApiActionCallback) {
        IAsyncObservableGenerator<SdkHttpResult> resultIAsyncObservableGenerator =
                new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> parameters = new HashMap<>();
                        parameters.put(StringFog.decrypt(""), userId);
                        return UserBaseApiServiceFactory.getUserBaseApiService().getInfo(SdkRequestBodyFactory.createRequestBodyForUC(parameters));
                    }
                };
        // Captured when the request starts, so onParseAccountSuccess compares against the account
        // that was logged in at that moment, not at response time.
        final AccountInfo currAccountInfo = AccountManager.getInstance().getLoginedAccount();
        IxriZaHttp.execute(
                resultIAsyncObservableGenerator,
                new UserAccountSubscriber(false) {
                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onComplete();
                        }
                    }

                    @Override
                    public boolean handleServerError(String rtnCode, String rtnMessage) {
                        // One return code is reported as an account deletion, but only when a
                        // callback exists; otherwise it falls through to the base handling.
                        if (TextUtils.equals(rtnCode, StringFog.decrypt("")) && userApiActionCallback != null) {
                            userApiActionCallback.onAccountDelete();
                            return true;
                        }
                        return super.handleServerError(rtnCode, rtnMessage);
                    }

                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onStart();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onFailed();
                        }
                    }

                    @Override
                    public void onSuccess(String body) throws Exception {
                        // Read at response time. If both accounts exist and their user ids differ,
                        // the user changed while the request was in flight, so the response is
                        // dropped and reported as a failure instead of being passed on.
                        AccountInfo gameAccountInfo = AccountManager.getInstance().getLoginedAccount();
                        AccountInfo serverCallbackAccountInfo = onGetServerReturnedAccount(body);
                        if (gameAccountInfo != null &&
                                serverCallbackAccountInfo != null &&
                                !TextUtils.equals(gameAccountInfo.getUserId(), serverCallbackAccountInfo.getUserId())
                        ) {
                            if (userApiActionCallback != null) {
                                userApiActionCallback.onFailed();
                            }
                        } else {
                            super.onSuccess(body);
                        }
                    }

                    @Override
                    public AccountInfo onGetServerReturnedAccount(String body) {
                        AccountInfo serverCallbackAccountInfo = AccountInfo.parseAccountInfo(body);

                        if (serverCallbackAccountInfo != null) {
                            // A parsed account with no user id is treated as no account by
                            // returning null.
                            if (TextUtils.isEmpty(serverCallbackAccountInfo.getUserId())) {
                                return null;
                            }
                        }

                        return serverCallbackAccountInfo;
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo accountInfo) {
                        // The session and cache are saved only when nobody was logged in at
                        // request time or the name differs. For example, a current name "a" and a
                        // returned name "a" skip saving but still report success; a null account
                        // also skips saving.
                        if (accountInfo != null &&
                                (currAccountInfo == null
                                        || !TextUtils.equals(accountInfo.getName(), currAccountInfo.getName()))
                        ) {
                            PassportManager.getInstance().saveAutoLoginSession(accountInfo);
                            UserLoginCacheManager.updateUserOrAdd(accountInfo);
                        }

                        if (userApiActionCallback != null) {
                            userApiActionCallback.onSuccess();
                        }
                    }
                }
        );
    }

    public String getLastLoginType() {
        return UserLoginHelper.getInstance().getLastLoginType();
    }

    public void saveLastLoginType(String lastLoginType) {
        UserLoginHelper.getInstance().saveLastLoginType(lastLoginType);
    }

    /**
     * Uses the same request pattern as getUserInfo against the sync endpoint. Success only
     * notifies the callback and updates no local state.
     */
    public void sync(final String userId, final UserApiActionCallback userApiActionCallback) {
        IAsyncObservableGenerator<SdkHttpResult> resultIAsyncObservableGenerator =
                new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> parameters = new HashMap<>();
                        parameters.put(StringFog.decrypt(""), userId);
                        return UserBaseApiServiceFactory.getUserBaseApiService().sync(SdkRequestBodyFactory.createRequestBodyForUC(parameters));
                    }
                };

        IxriZaHttp.execute(
                resultIAsyncObservableGenerator,
                new UserAccountSubscriber(false) {
                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onComplete();
                        }
                    }

                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onStart();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onFailed();
                        }
                    }

                    @Override
                    public AccountInfo onGetServerReturnedAccount(String body) {
                        AccountInfo serverCallbackAccountInfo = AccountInfo.parseAccountInfo(body);

                        if (serverCallbackAccountInfo != null) {
                            if (TextUtils.isEmpty(serverCallbackAccountInfo.getUserId())) {
                                return null;
                            }
                        }

                        return serverCallbackAccountInfo;
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo accountInfo) {
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onSuccess();
                        }
                    }
                }
        );
    }

    /**
     * Checks a stored session id by requesting user info with that session id attached to the
     * request body. An empty sessionId only logs and returns, so no callback hook fires.
     */
    public void verifySessionIdNew(
            final Activity activity,
            final String ssoAccountType,
            final String email,
            final String userId,
            final String sessionId,
            boolean needToast,
            final boolean needReportLogin,
            String pvPageName,
            final UserApiActionCallback userApiActionCallback
    ) {
        if (TextUtils.isEmpty(sessionId)) {
            LogUtil.d(StringFog.decrypt(""));
            return;
        }

        // The page-view operation type has a default that is replaced for one SSO account type. It
        // is then copied into a final variable for use inside the subscriber.
        String pvOptType = StringFog.decrypt("");

        if (TextUtils.equals(StringFog.decrypt(""), ssoAccountType)) {
            pvOptType = StringFog.decrypt("");
        }

        final String finalPvOptType = pvOptType;

        IAsyncObservableGenerator<SdkHttpResult> resultIAsyncObservableGenerator =
                new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> parameters = new HashMap<>();
                        parameters.put(StringFog.decrypt(""), userId);
                        return UserBaseApiServiceFactory.getUserBaseApiService().getInfo(
                                UserBaseApiServiceFactory.createRequestBodyWithSessionId(parameters, sessionId)
                        );
                    }
                };

        IxriZaHttp.execute(
                resultIAsyncObservableGenerator,
                new UserAccountSubscriber(needToast) {
                    @Override
                    public AccountInfo onGetServerReturnedAccount(String body) {
                        AccountInfo serverCallbackAccountInfo =  AccountInfo.parseAccountInfo(body);

                        // When the response has no session id, the one being verified is copied
                        // in, so the account passed on still holds a session.
                        if (serverCallbackAccountInfo != null) {
                            if (TextUtils.isEmpty(serverCallbackAccountInfo.getSessionId())) {
                                serverCallbackAccountInfo.setSessionId(sessionId);
                            }
                        }

                        return serverCallbackAccountInfo;
                    }

                    @Override
                    public void onParseAccountSuccess(AccountInfo accountInfo) {
                        if (needReportLogin) {
                            ReportProvider.reportLogin();
                        }

                        if (userApiActionCallback != null) {
                            userApiActionCallback.onSuccess();
                        }

                        // Login state is updated after the caller's onSuccess hook, and the
                        // success page view is reported last.
                        UserInstanceManager.getInstance().onRemoteLoginSuccess(accountInfo);

                        UserEventReportManager.getInstance().reportPVResult(finalPvOptType, pvPageName,
                                StringFog.decrypt(""), null);
                    }

                    @Override
                    public void doOnComplete() {
                        super.doOnComplete();
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onComplete();
                        }
                    }

                    @Override
                    public void doOnStart() {
                        super.doOnStart();
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onStart();
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        super.onFailed(t);
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onFailed();
                        }

                        UserInstanceManager.getInstance().onRemoteLoginFailed();

                        // Mobile-login failure reporting applies only to the same account type
                        // that selects the alternate page-view type.
                        if (TextUtils.equals(StringFog.decrypt(""), ssoAccountType)) {
                            UserEventReportManager.getInstance().reportMobileLoginFail("",
                                    "",
                                    userId,
                                    sessionId,
                                    StringFog.decrypt(""),
                                    t);
                        }

                        // The reported error is the stack trace, or for a ServerError its message
                        // and return code joined by a fixed separator.
                        String errorResult = LogUtil.getStackTraceString(t);
                        if (t instanceof SdkHttpResultObserver.ServerError) {
                            SdkHttpResultObserver.ServerError serverError =  (SdkHttpResultObserver.ServerError) t;
                            errorResult = serverError.getMessage() + StringFog.decrypt("") + serverError.getRtnCode();
                        }

                        UserEventReportManager.getInstance().reportPVResult(finalPvOptType, pvPageName, StringFog.decrypt(""), errorResult);
                    }

                    @Override
                    public boolean handleServerError(String rtnCode, String rtnMessage) {
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onServerError(rtnCode, rtnMessage);
                        }
                        // Return codes outside a fixed set of three go to handleAccountDeleted
                        // with type 2. The three codes instead disable auto-login on the logged-in
                        // account when it is the same user, clear verify state for both email and
                        // user id, and show the session-expired dialog when this subscriber is not
                        // showing toasts.
                        if (!StringFog.decrypt("").equals(rtnCode) && !StringFog.decrypt("").equals(rtnCode) && !StringFog.decrypt("").equals(rtnCode)) {
                            UserLoginCacheManager.handleAccountDeleted(userId, 2, rtnCode);
                        } else {
                            AccountInfo loginedAccountInfo = AccountManager.getInstance().getLoginedAccount();
                            if (loginedAccountInfo != null
                                    && loginedAccountInfo.getUserId().equals(userId)) {
                                loginedAccountInfo.setCanAutoLogin(false);
                                AccountManager.getInstance().saveAccountToSp(loginedAccountInfo);
                            }
                            handleRemoteVerifySessionIdFailed(email);
                            handleRemoteVerifySessionIdFailed(userId);
                            if (!isShowToast()) {
                                showDialog(
                                        activity,
                                        R.string.sdk_warning_title,
                                        rtnMessage,
                                        R.string.sdk_session_expired_tooltip,
                                        false,
                                        false
                                );
                            }
                        }
                        // Returns false in every branch, so the base subscriber still processes
                        // the error after this handling.
                        return false;
                    }
                }
        );
    }

    /**
     * The helper's success handling runs first, then the auto-login session and login cache are
     * saved, and the user callback fires last, after all persistence steps.
     */
    public void handleRemoteLoginSuccess(AccountInfo accountInfo, boolean canAutoLogin) {
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, canAutoLogin);

        PassportManager.getInstance().saveAutoLoginSession(accountInfo);
        UserLoginCacheManager.updateUserOrAdd(accountInfo);
        UserCallbackManager.getInstance().onUserLoginSuccess();
    }

    public void handleRemoteVerifySessionIdFailed(String identifier) {
        UserLoginHelper.getInstance().handleRemoteVerifySessionIdFailed(identifier);
    }

    public void handleGameBound(@IxriZaAccountPlatform int accountPlatform) {
        UserCallbackManager.getInstance().onUserBound(accountPlatform);
    }

    /**
     * Delegates entirely to the login helper; this class holds no instance state of its own to
     * clear.
     */
    public void reset() {
        UserLoginHelper.getInstance().reset();
    }

    public final static String SP_HIKITSUGI = StringFog.decrypt("");
    public final static String SP_PASSPORT = StringFog.decrypt("");
}
