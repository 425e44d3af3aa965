/*
 * Wraps the account server's passport calls (bind, login, register, password change and reset,
 * identity and deletion checks, verification codes, email binding) and keeps per-account
 * auto-login sessions in one shared-preferences file. Each network method gives IxriZaHttp.execute
 * a generator that builds the Retrofit-style call from a request map and a subscriber that
 * forwards start, complete, success and failure to the caller's callback. Account-returning calls
 * reach onParseAccountSuccess, which usually saves the session through saveAutoLoginSession and
 * updates UserLoginCacheManager before telling the caller. Session strings are keyed by account
 * name or user id and hold the user id and session id joined by a StringFog constant.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.http.passport.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.PwdUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton reached through getInstance; it also overrides
 * onRemoteVerifySessionIdFailed from AbstractUserInstance to drop stale sessions.
 */
public class PassportManager extends AbstractUserInstance {

    /**
     * Name of the shared-preferences file opened in the constructor; session entries and the
     * cached user list share this file.
     */
    private static final String SP_NAME = StringFog.decrypt("");
    /**
     * Key under which saveUserList writes and getCacheListInfo reads the user list string, kept
     * apart from the per-account session keys.
     */
    private static final String SP_KEY_USER_LIST = StringFog.decrypt("");

    /**
     * Returns the single instance; the holder class is first loaded here, so the constructor runs
     * on the first call.
     */
    public static PassportManager getInstance () {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Store for every value this class persists; it is created once in the constructor and used by
     * the session and user-list methods.
     */
    private SharedPrefUtil sharedPrefUtil;
    /**
     * Needs IxriZaCore to already have an application context when getInstance is first called,
     * because the preferences file is opened here.
     */
    private PassportManager () {
        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }

    @Override
    public String getName() {
        return "";
    }

    /**
     * Binds an identity to the current account. identifyType chooses which bound callback and
     * page-view report fire; requestMap is sent as-is, so the caller must fill every field the
     * server expects.
     */
    public void bind(Activity activity, final String identifyType, final String pvPageName,
                            final Map<String, Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        // The generator reads requestMap only when generateObservable runs, so changes the caller
        // makes to the map before then are sent.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // createRequestBodyForUC turns the map into the request body used by every call in
                // this class.
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .bind(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserAccountSubscriber() {

            // super runs first so the base subscriber finishes its own handling before the
            // caller's onComplete sees the end of the request.
            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            // Same ordering as doOnComplete: base start handling, then the caller's onStart.
            @Override
            public void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                // The session and login cache are updated before onSuccess, so a caller reading
                // them from its success callback sees the new account.
                saveAutoLoginSession(accountInfo);
                UserLoginCacheManager.updateUserOrAdd(accountInfo);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                // Exactly one of the two identify types maps to onUserBound(0) and the other to
                // onUserBound(1); any other identifyType still saves the session and calls
                // onSuccess but raises no bound event and no page-view report.
                if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
                    UserCallbackManager.getInstance().onUserBound(0);
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt(""), pvPageName,
                            StringFog.decrypt(""), null);
                } else if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
                    UserCallbackManager.getInstance().onUserBound(1);
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt(""), pvPageName,
                            StringFog.decrypt(""), null);
                }
            }

            // Failure path: the caller hears onFailed without the error, while the error itself
            // goes to the event reports below.
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }
                // The bind-failure report is sent for one identify type only, pulling five fields
                // straight out of requestMap; a missing key yields null in that slot.
                if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
                    UserEventReportManager.getInstance().reportMobileBindFail((String) requestMap
                            .get(StringFog.decrypt("")), (String) requestMap.get(StringFog.decrypt("")),
                            (String) requestMap.get(StringFog.decrypt("")),
                            (String) requestMap.get(StringFog.decrypt("")),
                            (String) requestMap.get(StringFog.decrypt("")), e);
                }
                // The page-view failure report uses the same two identify types as the success
                // branch; other types report nothing.
                if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt(""), pvPageName, e);
                } else if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt(""), pvPageName, e);
                }
            }
        });
    }

    /**
     * Asks the server what it knows about an identifier and returns four flags; no session or
     * cache is touched, unlike bind and login.
     */
    public void checkIdentifyId(Activity activity, final Map<String, Object> requestMap,
            final CheckIdentifyIdCallback checkIdentifyIdCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .checkIdentifyId(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserAccountSubscriber() {

            // Forwards completion to the caller after the base handling.
            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (checkIdentifyIdCallback != null) {
                    checkIdentifyIdCallback.onComplete();
                }
            }

            // Forwards start to the caller after the base handling.
            @Override
            public void doOnStart() {
                super.doOnStart();
                if (checkIdentifyIdCallback != null) {
                    checkIdentifyIdCallback.onStart();
                }
            }

            // Unlike bind, this callback receives the Throwable itself.
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (checkIdentifyIdCallback != null) {
                    checkIdentifyIdCallback.onFailed(e);
                }
            }

            // Called only from the onSuccess override below, with a non-null account parsed from
            // the response.
            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                if (checkIdentifyIdCallback != null) {
                    // Flags are passed in the order passport created, project existed, valid,
                    // bound, matching the callback's parameter order.
                    checkIdentifyIdCallback.onSuccess(accountInfo.isPassportcreated(),
                            accountInfo.isProjectExisted(), accountInfo.isValidflag(), accountInfo.isBindflag());
                }
            }

            // Replaces the inherited onSuccess: the response is parsed here and a null parse
            // becomes an exception instead of a success call, so onParseAccountSuccess never sees
            // null.
            @Override
            public void onSuccess(String result) throws Exception {
                AccountInfo accountInfo = AccountInfo.parseAccountInfo(result);
                if (accountInfo == null) {
                    throw new Exception(StringFog.decrypt(""));
                }
                onParseAccountSuccess(accountInfo);
            }

        });
    }

    /**
     * The caller's own subscriber handles the response directly, so every callback for this
     * request is the caller's responsibility.
     */
    public void checkUserDeletion(Activity activity, final Map<String, Object> requestMap,
            final UserHttpResultSubscriber userApiActionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // The password entry is swapped in place for its PwdUtil-encrypted form, so the
                // caller's map holds the encrypted value afterwards; a missing or empty password
                // is left untouched.
                String password = (String) requestMap.get(StringFog.decrypt(""));
                if (!TextUtils.isEmpty(password)) {
                    requestMap.put(StringFog.decrypt(""), PwdUtil.encryptSDKPwd(password));
                }
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .checkDeletionPwd(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, userApiActionCallback);
    }

    /**
     * Checks a verification code; the response body is ignored and only success or failure is
     * passed on.
     */
    public void checkVerifyCode(Activity activity, final Map<String, Object> requestMap,
            final UserApiActionCallback userApiActionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .checkVerifycode(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {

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
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }
            }

            // The raw result string is not parsed; any response that reaches onSuccess counts as a
            // valid code.
            @Override
            public void onSuccess(String result) {
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }

        });
    }

    /**
     * Returns the stored session string for an account name or user id, in the form written by
     * saveAutoLoginSession; an empty or null name short-circuits to null without touching storage.
     */
    public String getAutoLoginSession(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return null;
        } else {
            return sharedPrefUtil.getString(accountName);
        }
    }

    /**
     * Reads back the string last stored by saveUserList.
     */
    public String getCacheListInfo() {
        return sharedPrefUtil.getString(SP_KEY_USER_LIST);
    }

    /**
     * Fetches the verification type needed for account deletion; like checkUserDeletion, it uses
     * the caller's subscriber directly.
     */
    public void getUserVerifyType(Activity activity, final Map<String, Object> requestMap, final UserHttpResultSubscriber userApiActionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .getDeletionVerifyType(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, userApiActionCallback);
    }

    /**
     * Logs in with requestMap. The page-view operation type starts from a default and switches
     * when identifyType matches one constant; that value is fixed before the request starts and is
     * reused by both the success and failure reports.
     */
    public void login(final AbstractUserInstance userInstance, final Activity activity, final String identifyType, final String pvPageName,
                             final Map<String, Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        String pvOperationType = StringFog.decrypt("");
        if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
            pvOperationType = StringFog.decrypt("");
        }
        // Copied into a final local so the anonymous subscriber can capture it.
        final String finalPvOperationType = pvOperationType;
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .login(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }

        }, new UserAccountSubscriber() {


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

            // Reports failure to the caller first, then sends the diagnostic events, which never
            // reach the caller.
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }
                // The password in requestMap is compared against the encrypted default-password
                // resource, so this check only matches when the caller has already run the
                // password through PwdUtil.encryptSDKPwd; all three of activity, name and password
                // must be non-null.
                String name = (String) requestMap.get(StringFog.decrypt(""));
                String password = (String) requestMap.get(StringFog.decrypt(""));
                if (activity != null && name != null && password != null && TextUtils
                        .equals(password, PwdUtil.encryptSDKPwd(activity.getResources().getString(R.string.uc_default_password)))) {
                    UserEventReportManager.getInstance().reportLoginFailedWithDefaultPWD(name);
                }
                // Only one identify type sends the mobile-login failure report; its third and
                // fourth arguments are always empty strings.
                if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
                    UserEventReportManager.getInstance().reportMobileLoginFail((String) requestMap
                            .get(StringFog.decrypt("")), (String) requestMap.get(StringFog.decrypt("")), "", "",
                            StringFog.decrypt(""), e);
                }
                // The page-view failure report is sent for every identify type, unlike the
                // type-specific reports above.
                UserEventReportManager.getInstance().reportPVResult(finalPvOperationType, pvPageName, e);
            }

            // Order matters: login is reported, the session and cache are saved, the toast and
            // onSuccess run, and only then is the game reload triggered, so the reload sees the
            // stored session.
            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                userInstance.reportLogin();
                saveAutoLoginSession(accountInfo);
                UserLoginCacheManager.updateUserOrAdd(accountInfo);
                ToastUtil.showToastShort(activity, R.string.sdk_logged_in_message);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                userInstance.handleReloadGame();
                UserEventReportManager.getInstance().reportPVResult(finalPvOperationType, pvPageName,
                        StringFog.decrypt(""), null);
            }

            // Runs for server-side error codes. The caller sees the code first, then the login
            // cache is told the account may be deleted, and the base class's return value decides
            // whether handling continues.
            @Override
            public boolean handleServerError(String rtnCode, String rtnMessage) {
                if (userApiActionCallback != null) {
                    userApiActionCallback.onServerError(rtnCode, rtnMessage);
                }
                // openByMobile is 1 only for the matching identify type; every other type passes
                // 0.
                int openByMobile = TextUtils.equals(StringFog.decrypt(""), identifyType) ? 1 : 0;
                // If the account key is absent, an empty account string is passed rather than
                // null.
                UserLoginCacheManager.handleAccountDeleted(requestMap.containsKey(StringFog.decrypt(""))
                        ? (String) requestMap.get(StringFog.decrypt("")) : "", openByMobile, rtnCode);
                return super.handleServerError(rtnCode, rtnMessage);
            }
        });
    }

    /**
     * Changes the current user's password; the request map is built here from the logged-in user
     * id, and both passwords are encrypted with PwdUtil before sending.
     */
    public void modifyPassword(final Activity activity, final String oldPwd, final String newPwd, final UserApiActionCallback userApiActionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put(StringFog.decrypt(""), AccountManager.getInstance().getUserId());
                requestMap.put(StringFog.decrypt(""), PwdUtil.encryptSDKPwd(oldPwd));
                requestMap.put(StringFog.decrypt(""), PwdUtil.encryptSDKPwd(newPwd));
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .modifyPassword(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        },new UserAccountSubscriber() {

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

            // Sessions are refreshed only for entries that already exist: if one is stored under
            // the account name, or one under the user id, the new session is saved. When both
            // exist, saveAutoLoginSession simply runs twice with the same result; when neither
            // exists, nothing is written.
            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                if (!TextUtils.isEmpty(getAutoLoginSession(accountInfo.getName()))) {
                    saveAutoLoginSession(accountInfo);
                }
                if (!TextUtils.isEmpty(getAutoLoginSession(accountInfo.getUserId()))) {
                    saveAutoLoginSession(accountInfo);
                }
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                // Listeners get change type 1 together with the current user info from
                // AccountManager, after the caller's onSuccess.
                OnUserCallbackListener onUserCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                if (onUserCallbackListener != null) {
                    onUserCallbackListener.onUserInfoChanged(1,
                            AccountManager.getInstance().getIxriZaUserInfo());
                }
            }

        });
    }

    /**
     * Removes only the entry keyed by this user id; any entry stored under the account name stays
     * in place.
     */
    @Override
    public void onRemoteVerifySessionIdFailed( String userId){
        PassportManager.this.removeAutoLoginSession(userId);
    }

    /**
     * Checks a passport account and hands the caller a parsed PassportAccountCheckResult instead
     * of an AccountInfo.
     */
    public void passportAccountCheck(Activity activity, final Map<String, Object> requestMap,
            final PassportAccountCheckCallback checkCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .passportCheck(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (checkCallback != null) {
                    checkCallback.onComplete();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (checkCallback != null) {
                    checkCallback.onStart();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (checkCallback != null) {
                    checkCallback.onFailed(e);
                }
            }

            @Override
            public void onSuccess(String result) throws Exception {
                // Any exception in this block, whether from parsing or from the caller's
                // onSuccess, is logged and turned into onFailed, so it does not propagate out of
                // onSuccess.
                try {
                    PassportAccountCheckResult checkResult = PassportAccountCheckResult.parseChannelInfo(result);
                    if(checkCallback != null){
                        checkCallback.onSuccess(checkResult);
                    }
                }catch (Exception e){
                    IxriZaLogger.logError(e);
                    if (checkCallback != null) {
                        checkCallback.onFailed(e);
                    }
                }
            }

        });
    }

    /**
     * Registers a new account. Like login, it fixes the page-view operation type up front; it also
     * reads the confirm code and account from requestMap at call time, so later map edits change
     * the request but not these two values.
     */
    public void register(final AbstractUserInstance userInstance, final Activity activity, final String identifyType, final String pvPageName,
            final Map<String, Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        String pvOperationType = StringFog.decrypt("");
        if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
            pvOperationType = StringFog.decrypt("");
        }
        final String finalPvOperationType = pvOperationType;
        final String confirmCode = (String) requestMap.get(StringFog.decrypt(""));
        final String account = (String) requestMap.get(StringFog.decrypt(""));
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .register(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }

        }, new UserAccountSubscriber() {

            // Same success order as login: report, save session, update cache, onSuccess, reload
            // game, then the page-view report.
            @Override
            public void onParseAccountSuccess(AccountInfo accountInfo) {
                userInstance.reportRegister();
                saveAutoLoginSession(accountInfo);
                UserLoginCacheManager.updateUserOrAdd(accountInfo);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                userInstance.handleReloadGame();
                UserEventReportManager.getInstance().reportPVResult(finalPvOperationType, pvPageName,
                        StringFog.decrypt(""), null);
                // The email-verify success report needs both the matching identify type and a
                // non-empty confirm code; the account string fills two of its arguments.
                if (TextUtils.equals(StringFog.decrypt(""), identifyType) && !TextUtils.isEmpty(confirmCode)) {
                    UserEventReportManager.getInstance().reportEmailVerify(StringFog.decrypt(""), account, account,
                            StringFog.decrypt(""), StringFog.decrypt(""), null);
                }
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

            // The caller gets onFailed first; the message built below is used only for reports.
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }
                String errorMessage;
                // A ServerError yields its message and return code joined by a StringFog constant;
                // any other Throwable yields its full stack trace from LogUtil.
                if (e instanceof SdkHttpResultObserver.ServerError) {
                    SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) e;
                    errorMessage = serverError.getMessage() + StringFog.decrypt("") + serverError.getRtnCode();
                }else{
                    errorMessage = LogUtil.getStackTraceString(e);
                }
                UserEventReportManager.getInstance().reportPVResult(finalPvOperationType, pvPageName,
                        StringFog.decrypt(""), errorMessage);
                // One identify type sends the mobile-registration failure report with five map
                // fields; the other sends the email-verify failure only when a confirm code was
                // given.
                if (TextUtils.equals(StringFog.decrypt(""), identifyType)) {
                    UserEventReportManager.getInstance().reportMobileRegFail((String) requestMap.get(StringFog.decrypt("")),
                            (String) requestMap.get(StringFog.decrypt(""))
                            , (String) requestMap.get(StringFog.decrypt("")),
                            (String) requestMap.get(StringFog.decrypt("")),
                            (String) requestMap.get(StringFog.decrypt("")), e);
                } else if (TextUtils.equals(StringFog.decrypt(""), identifyType) && !TextUtils.isEmpty(confirmCode)) {
                    UserEventReportManager.getInstance().reportEmailVerify(StringFog.decrypt(""),
                            account, account, StringFog.decrypt(""), StringFog.decrypt(""), errorMessage);
                }
            }

        });
    }

    /**
     * Deletes one stored session by key; an empty or null key does nothing.
     */
    public void removeAutoLoginSession(String accountName) {
        if (TextUtils.isEmpty(accountName)) {
            return;
        } else {
            sharedPrefUtil.remove(accountName);
        }
    }

    /**
     * Resets the password with caller-built requestMap and then reconciles stored sessions with
     * the account the server returns.
     */
    public void resetPassword(final Activity activity, final Map<String, Object> requestMap,
            final UserApiActionCallback userApiActionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .resetPassword(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {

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

            // If the response parses, the logged-in account takes the new session id when it
            // shares a non-empty email or a non-empty mobile with the returned account and that
            // session id is non-empty; because && binds tighter than ||, either match is enough.
            // The returned account's session is then saved. If parsing gives null, the entries
            // keyed by two request fields are removed instead.
            @Override
            public void onSuccess(String result) {
                AccountInfo accountInfo = AccountInfo.parseAccountInfo(result);
                AccountInfo loginedAccount = AccountManager.getInstance().getLoginedAccount();
                if (accountInfo != null) {
                    if (loginedAccount != null && (!TextUtils.isEmpty(loginedAccount.getEmail())
                            && TextUtils.equals(loginedAccount.getEmail(), accountInfo.getEmail())
                            || !TextUtils.isEmpty(loginedAccount.getMobile())
                            && TextUtils.equals(loginedAccount.getMobile(), accountInfo.getMobile()))
                            && !TextUtils.isEmpty(accountInfo.getSessionId())) {
                        loginedAccount.setSessionId(accountInfo.getSessionId());
                        AccountManager.getInstance().updateAccount(loginedAccount);
                    }
                    saveAutoLoginSession(accountInfo);
                } else {
                    removeAutoLoginSession((String) requestMap.get(StringFog.decrypt("")));
                    removeAutoLoginSession((String) requestMap.get(StringFog.decrypt("")));
                }
                // onSuccess is called whether or not the response parsed.
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Writes at most two entries, both holding the user id and session id joined by a StringFog
     * constant. Example: name alice, user id 42, session s1 and no encrypted mobile stores only
     * key alice; with an encrypted mobile, key 42 is written too. A null account writes nothing.
     */
    public void saveAutoLoginSession(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        String userName = accountInfo.getName();
        String userId = accountInfo.getUserId();
        String sessionId = accountInfo.getSessionId();
        String encryptMobile = accountInfo.getEncryptMobile();
        if(!TextUtils.isEmpty(userName)){
            sharedPrefUtil.putString(userName, userId + StringFog.decrypt("") + sessionId);
        }
        if(!TextUtils.isEmpty(encryptMobile)){
            sharedPrefUtil.putString(accountInfo.getUserId(), accountInfo.getUserId() + StringFog.decrypt("")
                    + accountInfo.getSessionId());
        }
    }

    /**
     * Overwrites the previously stored user list with the given string.
     */
    public void saveUserList(String userListInfo) {
        sharedPrefUtil.putString(SP_KEY_USER_LIST, userListInfo);
    }

    /**
     * Requests an email verification code; the map built here carries the email, the operation
     * type and the current game player name.
     */
    public void sendVerifyCodeToEmailV5(Activity activity, final String email, final String optype, final UserApiActionCallback actionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put(StringFog.decrypt(""), email);
                requestMap.put(StringFog.decrypt(""), optype);
                requestMap.put(StringFog.decrypt(""), IxriZaCore.getGamePlayerName());
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .getEmailVc(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (actionCallback != null) {
                    actionCallback.onComplete();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (actionCallback != null) {
                    actionCallback.onStart();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (actionCallback != null) {
                    actionCallback.onSuccess();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (actionCallback != null) {
                    actionCallback.onFailed();
                }
            }

            // The caller decides whether a server error is handled; without a callback, false is
            // returned and base handling goes on.
            @Override
            public boolean handleServerError(String code, String message) {
                if (actionCallback != null) {
                    return actionCallback.onServerError(code, message);
                } else {
                    return false;
                }
            }

            // super is skipped only when both the operation type and the code match fixed
            // constants; every other pair shows the usual toast.
            @Override
            public void handleShowServerErrorToast(String code, String message) {
                // No error toast for this operation type and return code
                if (TextUtils.equals(optype, StringFog.decrypt("")) && TextUtils.equals(StringFog.decrypt(""), code)) {
                    return;
                }
                super.handleShowServerErrorToast(code, message);
            }
        });
    }

    /**
     * Requests a mobile verification code using the caller's requestMap; optype is not added to
     * the request and only controls toast suppression below.
     */
    public void sendVerifyCodeToMobileV5(Activity activity, final String optype, final Map<String, Object> requestMap, final VerifyCodeApiActionCallback
            callback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService()
                        .getMobileVc(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }

        }, new UserHttpResultSubscriber() {

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void doOnStart() {
                super.doOnStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // Network-level failures reach the caller with an empty code, which separates them
            // from server errors.
            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (callback != null) {
                    callback.onFailed("", e);
                }
            }

            // Every server error is turned into onFailed, with the code and an exception whose
            // message embeds the code, and always returns true, so base handling never runs
            // regardless of the callback.
            @Override
            public boolean handleServerError(String code, String message) {
                if (callback != null) {
                    callback.onFailed(code, new Exception(message + StringFog.decrypt("") + code
                            + StringFog.decrypt("")));
                }
                return true;
            }

            @Override
            public void handleShowServerErrorToast(String code, String message) {
                // No error toast for this operation type and return code
                if (TextUtils.equals(optype, StringFog.decrypt("")) && TextUtils.equals(StringFog.decrypt(""), code)) {
                    return;
                }
                super.handleShowServerErrorToast(code, message);
            }
        });
    }

    /**
     * 验证邮箱地址
     * 
     * @param activity
     * @param email
     * @param userApiActionCallback
     */
    public void verifyEmail(final Activity activity, final String email, final UserApiActionCallback userApiActionCallback) {
        // The map is built at request time from the current user id, email, game language, server
        // id, VIP level and player name; the security-password token is added only when the user
        // has that feature enabled.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {

                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> requestMap = new HashMap<>();
                        requestMap.put(StringFog.decrypt(""), AccountManager.getInstance().getUserId());
                        requestMap.put(StringFog.decrypt(""), email);
                        requestMap.put(StringFog.decrypt(""), IxriZaCore.getGameLanguageStr());
                        if (SecurityPwdManager.getInstance().isUserEnableSecurityPwd()) {
                            requestMap.put(StringFog.decrypt(""), SecurityPwdManager.getInstance().getSecurityPwdToken());
                        }
                        requestMap.put(StringFog.decrypt(""), SecurityPwdManager.getInstance().getGameServerId());
                        requestMap.put(StringFog.decrypt(""), SecurityPwdManager.getInstance().getGameVipLevel());
                        requestMap.put(StringFog.decrypt(""), IxriZaCore.getGamePlayerName());
                        return UserBaseApiServiceFactory.getUserBaseApiService()
                                .emailBind(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
                    }
                }, new UserHttpResultSubscriber() {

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
                    public void onSuccess(String result) {
                        // The raw response is logged before, and again inside, the callback check;
                        // it is not parsed.
                        LogUtil.e(StringFog.decrypt("") + result);
                        if (userApiActionCallback != null) {
                            LogUtil.e(StringFog.decrypt("") + result);
                            userApiActionCallback.onSuccess();
                        }
                    }

                    @Override
                    public boolean handleServerError(String code, String message) {
                        // For one specific code, the session is re-verified through LoginManager
                        // using the logged-in account's name, user id and session id, or empty
                        // strings when no one is logged in, and the error is still passed to the
                        // caller.
                        if (StringFog.decrypt("").equals(code)) {
                            AccountInfo loginAccount = AccountManager.getInstance()
                                    .getLoginedAccount();
                            LoginManager.getInstance().verifySessionIdNew(activity, "",
                                    loginAccount == null ? "" : loginAccount.getName(),
                                    loginAccount == null ? "" : loginAccount.getUserId(),
                                    loginAccount == null ? "" : loginAccount.getSessionId(), false,
                                    false, null, null);
                        }
                        if (userApiActionCallback != null) {
                            return userApiActionCallback.onServerError(code, message);
                        }
                        return false;
                    }

                });
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on first access through getInstance, with
     * class-initialisation locking, so no explicit synchronisation is needed.
     */
    public static final class SingletonHolder {
        private static final PassportManager INSTANCE = new PassportManager();

        private SingletonHolder() {}
    }

}
