/*
 * Wraps Google sign-in and the Play Games achievement and video clients behind one shared
 * instance. login stores the activity and callback, builds the sign-in client once, and signs out
 * any cached account before it launches the sign-in intent. The host activity must forward
 * onActivityResult so that handleSignInResult can rebuild the Games clients and pass the server
 * auth code to the stored callback. The achievement and video-overlay entry points first try
 * ensureClients with the last signed-in account. If that fails, they set a flag and call login so
 * the action runs after sign-in. The activity reference, callback, clients and flags are mutable
 * state shared through the singleton.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.VideosClient;
import com.google.android.gms.games.video.CaptureState;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.util.GoogleServiceUtil;
import com.ixriza.sdk.user.BaseApi;
import com.ixriza.sdk.user.CallBackManager;
import com.ixriza.sdk.user.OnGoogleLoginListener;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/*
google单例api
 */
public class GoogleApi extends BaseApi {
    /**
     * Request codes passed to startActivityForResult; onActivityResult acts on RC_SIGN_IN and
     * RC_ACHIEVEMENTS, while a result for RC_VIDEO_OVERLAY reaches no branch and is ignored apart
     * from hiding the dialog.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_ACHIEVEMENTS = 9002;
    private static final int RC_VIDEO_OVERLAY = 9011;

    /**
     * Each Games client is bound to the activity and account it was created with; ensureClients
     * fills only the null ones, while a successful sign-in with a live activity replaces all
     * three.
     */
    private AchievementsClient achievementsClient;
    private VideosClient videosClient;
    private GamesClient gamesClient;
    private GoogleSignInClient signInClient;


    private String serverClientId; //google 登录服务端client id
    /**
     * Held weakly so the singleton does not keep the activity from being collected; code here
     * treats a null reference or a cleared get() as having no activity.
     */
    private WeakReference<Activity> activityRef; //调用login方法的页面，也是登录发生的页面
    /**
     * Receives the outcome of the latest login; each login call replaces it, so a result still
     * pending for an earlier caller goes to the newest callback.
     */
    private OnAuthCallBack authCallBack;

    /**
     * Set by displayAchievement and showVideoOverlay when no client can be built, so the screen
     * opens after sign-in; handleSignInResult clears both on failure and on success with a
     * non-null account, but not when the account is null.
     */
    private boolean openAchievementsAfterLogin;
    private boolean openVideoOverlayAfterLogin;

    /**
     * Returns the single instance that is created eagerly when InstanceHolder is first loaded.
     */
    public static GoogleApi getInstance() {
        return InstanceHolder.get();
    }

    private GoogleApi() {

    }

    public static class InstanceHolder {
        private static GoogleApi instance = new GoogleApi();

        private InstanceHolder() {

        }

        public static GoogleApi get() {
            return instance;
        }
    }




    /**
     * Must be set before the first login, because the value is built into the sign-in options only
     * when signInClient is first created.
     */
    public void setServerClientId(String serverClientId) {
        this.serverClientId = serverClientId;
    }



    /**
     * Reads the cached account from the application context; returns an empty string when no
     * account is signed in, otherwise whatever auth code that account carries.
     */
    public String getServerAuthCode() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(IxriZaCore.getApplicationContext());
        return account == null ? "": account.getServerAuthCode();
    }



    /**
     * Keeps the game activity and builds the Play Games clients for an account already signed in.
     */
    public void initGoogleGamesApi(Activity activity) {
        // If no account is cached, ensureClients returns false and builds nothing; clients that
        // already exist are kept even if they were created for an earlier activity.
        this.activityRef = new WeakReference<>(activity);
        ensureClients();
    }

    //清理资源
    public void release() {
        // Drops only the callback and the activity; the sign-in and Games clients stay cached in
        // the singleton.
        authCallBack = null;
        activityRef = null;
    }

    public void login(final Activity activity, boolean isSilentMode, OnAuthCallBack callBack) {
        // With no activity there is nowhere to launch sign-in from, so the given callback receives
        // an error with a null cause and the stored state is left unchanged.
        if (activity == null) {
            if (callBack != null) {
                callBack.onLoginError(null);
            }
            return;
        }
        this.activityRef = new WeakReference<>(activity);
        this.authCallBack = callBack;
        // Built from the first activity passed in and reused afterwards, so a serverClientId
        // changed later has no effect on this client.
        if (signInClient == null) {
            signInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestProfile()
            .requestServerAuthCode(serverClientId)
            .requestScopes(new Scope("https://www.googleapis.com/auth/games"), new Scope("profile"))
            .build());
        }

        // On this path no progress dialog has been shown yet, so there is nothing to hide before
        // the error reaches the callback.
        if (!isPlayServicesAvailable(activity)) {
            notifyLoginError(new RuntimeException("google services unavailable"));
        } else {
            // Silent mode skips only the progress dialog; startSignIn and onActivityResult call
            // hideDialog either way.
            if (!isSilentMode) {
                showDialog(activity);
            }
            // Throwables from this step are only logged and do not reach the callback.
            try {
                signOutAndSignIn();
            } catch(Throwable throwable) {
                IxriZaLogger.logError(throwable);
            }
        }
    }


    //判断是否支持GooglePlayService
    private boolean isPlayServicesAvailable(Activity activity) {
        return GoogleServiceUtil.isGooglePlayServicesAvailableOrShowErrorDialog(activity);
    }

    //已有登录账号时先退出再重新登录，否则直接登录
    private void signOutAndSignIn( ) {
        // ensureClients is true only when a cached account and a live activity exist; that account
        // is signed out first so the picker appears again, and sign-in starts whether or not the
        // sign-out task succeeded.
        if (ensureClients()) {
            if (signInClient != null) {
                signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            reportFailure(new RuntimeException("sign out failed"), -1);
                        }
                        startSignIn();
                    }
                });
            }
        } else {
            startSignIn();
        }
    }

    private boolean ensureClients() {
        // Builds only the missing clients, so existing ones keep their original activity and
        // account; returns false without touching them when no account is cached or the activity
        // is gone.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(IxriZaCore.getApplicationContext());
        if (account == null || activityRef == null || activityRef.get() == null) {
            return false;
        }
        if (achievementsClient == null) {
            achievementsClient = Games.getAchievementsClient(activityRef.get(), account);
        }

        if (gamesClient == null) {
            gamesClient = Games.getGamesClient(activityRef.get(),account);
        }
        if (videosClient == null) {
            videosClient = Games.getVideosClient(this.activityRef.get(), account);
        }
        return true;
    }

    private void startSignIn( ) {
        try {
            // Needs both the client and a live activity; otherwise the dialog is hidden and the
            // callback gets an error with a null cause.
            if (signInClient != null && activityRef != null && activityRef.get() != null) {
                Intent intent = signInClient.getSignInIntent();
                // The result comes back through onActivityResult, so the host activity must
                // forward it with this request code.
                activityRef.get().startActivityForResult(intent, RC_SIGN_IN);
                return;
            }
            hideDialog();
            notifyLoginError(null);
        } catch(Exception e) {
            hideDialog();
            notifyLoginError(e);
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Hides the dialog whatever the request code is. A sign-in result is decoded from the intent,
     * and a return from the achievements screen with result code 10001 signs the client out.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            hideDialog();
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } else if (requestCode == RC_ACHIEVEMENTS) {
                if (resultCode == 10001) {
                    if (signInClient != null) {
                        signInClient.signOut();
                    }
                }
            }
        } catch (Exception e) {
            hideDialog();
            IxriZaLogger.logError(e);
        }
    }

    private void handleSignInResult(@NonNull GoogleSignInResult result) {
        // When openVideoOverlayAfterLogin is set, the overlay is requested before the Games
        // clients are rebuilt; showRecordOverlay looks up the last signed-in account itself
        // instead of using these fields.
        if (result.isSuccess()) {
            if (openVideoOverlayAfterLogin) {
                showRecordOverlay();
            }
            final GoogleSignInAccount signInAccount = result.getSignInAccount();
            if (signInAccount != null) {
                // Call succeeded, we have the accountId
                if (activityRef != null && activityRef.get() != null) {
                    // The clients are replaced outright so that they belong to the account just
                    // returned; if the activity is gone, the old clients stay in place.
                    achievementsClient = Games.getAchievementsClient(activityRef.get(), signInAccount);
                    gamesClient = Games.getGamesClient(activityRef.get(), signInAccount);
                    videosClient = Games.getVideosClient(activityRef.get(), signInAccount);
                }
                if (openAchievementsAfterLogin) {
                    showAchievements();
                }
                String authCode = signInAccount.getServerAuthCode();
                // An empty server auth code counts as a failure: it is reported and the callback
                // gets onLoginError instead of onLoginSuccess, even though the achievements screen
                // may already have been opened above.
                if (!TextUtils.isEmpty(authCode)) {
                    if (authCallBack != null) {
                        authCallBack.onLoginSuccess(authCode);
                    }
                    // Only when sign-in was started to open achievements or the overlay, and the
                    // logged-in account has no Google name, is the same auth code also sent to
                    // bindWithGoogleGames with the flag set to false.
                    if (openAchievementsAfterLogin || openVideoOverlayAfterLogin) {
                        //打开成就
                        if (AccountManager.getInstance().getLoginedAccount() != null && TextUtils.isEmpty(AccountManager.getInstance().getLoginedAccount().getGoogleName())) {
                            LogUtil.w("onSuccess(GoogleApi.java:141)-->>打开成就并当前账号还未绑定google，执行异步绑定");
                            //打开成就的情况下完成登录后，如果当前账户还未绑定google，自动调用一次绑定，没绑定前没法完成成就
                            if (activityRef != null && activityRef.get() != null) {
                                GoogleManager.getInstance().bindWithGoogleGames(activityRef.get(), AccountManager.getInstance().getCurrentAccountUserId(), authCode, false);
                            }
                        }
                    }
                } else {
                    RuntimeException exception = new RuntimeException("authCode is empty");
                    reportFailure(exception, -1);
                    notifyLoginError(exception);
                }
                // Cleared after any non-null account, whether or not an auth code came back, so
                // that a later plain login does not reopen these screens.
                openAchievementsAfterLogin = false;
                openVideoOverlayAfterLogin = false;
            } else {
                RuntimeException exception = new RuntimeException("google account is null");
                reportFailure(exception, -1);
                notifyLoginError(exception);
            }
        } else {
            // Every failure clears both flags and goes to reportFailure first. For example,
            // SIGN_IN_CANCELLED reaches onLoginCancel, while another code such as DEVELOPER_ERROR
            // reaches onLoginError.
            String message = result.getStatus().getStatusMessage();
            int statusCode = result.getStatus().getStatusCode();
            openAchievementsAfterLogin = false;
            openVideoOverlayAfterLogin = false;
            RuntimeException exception = new RuntimeException("google sign in failed:" + statusCode);
            reportFailure(exception, statusCode);
            switch (statusCode) {
                case CommonStatusCodes.CANCELED: //操作被取消
                case GoogleSignInStatusCodes.SIGN_IN_CANCELLED: //用户取消登录
                    if (authCallBack != null) {
                        authCallBack.onLoginCancel();
                    }
                    break;
                default:
                    notifyLoginError(exception);
                    break;
            }
        }
    }

    //显示成就列表
    private void showAchievements() {
        // Does nothing when the achievements client was never built. The global login listener is
        // told of success before the intent is requested, and the screen is launched from the game
        // activity instead of activityRef, so that activity must forward the result to
        // onActivityResult.
        if (achievementsClient == null) {
            return;
        }
        OnGoogleLoginListener listener = CallBackManager.getInstance().getOnGoogleLoginListener();
        if (listener != null) {
            listener.onLoginSuccess();
        }
        achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                IxriZaCore.getGameActivity().startActivityForResult(intent, RC_ACHIEVEMENTS);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                reportFailure(e, -1);
            }
        });
    }


    /**
     * Returns quietly unless there is a logged-in account with a Google name and both clients
     * exist; popups are attached to the game activity's content view, and the outcome is only
     * logged.
     */
    public void unlockAchievement(String achievementId) {
        LogUtil.d("unlockAchievement(GoogleApi.java:194)-->>调用解锁成就");
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(accountInfo.getGoogleName())) {
            LogUtil.d("unlockAchievement(GoogleApi.java:197)-->>已绑定Google，准备解锁");
            if (achievementsClient == null || gamesClient == null) {
                return;
            }
            gamesClient.setViewForPopups(IxriZaCore.getGameActivity().getWindow().getDecorView().findViewById(android.R.id.content));
            achievementsClient.unlockImmediate(achievementId).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtil.d("unlockAchievement(GoogleApi.java:202)-->>解锁成就成功");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    LogUtil.d("unlockAchievement(GoogleApi.java:202)-->>" + Log.getStackTraceString(e));
                }
            });
        } else {
            LogUtil.d("unlockAchievement(GoogleApi.java:205)-->>未绑定google，不执行解锁");
        }
    }

    /**
     * Follows the same gating as unlockAchievement; numSteps is passed through unchanged, and the
     * Boolean result of the task is only logged.
     */
    public void incrementAchievement(String achievementId, int numSteps) {
        LogUtil.d("incrementAchievement(GoogleApi.java:208)-->>调用增量成就");
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(accountInfo.getGoogleName())) {
            LogUtil.d("incrementAchievement(GoogleApi.java:212)-->>已绑定Google，准备增量");
            if (achievementsClient == null || gamesClient == null) {
                return;
            }
            gamesClient.setViewForPopups(IxriZaCore.getGameActivity().getWindow().getDecorView().findViewById(android.R.id.content));
            achievementsClient.incrementImmediate(achievementId,numSteps).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    LogUtil.d("incrementAchievement(GoogleApi.java:221)-->>" + Log.getStackTraceString(e));
                }
            }).addOnSuccessListener(new OnSuccessListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    LogUtil.d("incrementAchievement(GoogleApi.java:221)-->>增量成就成功" + aBoolean);
                }
            });
        } else {
            LogUtil.d("incrementAchievement(GoogleApi.java:231)-->>未绑定google，不执行增量");
        }
    }

    /**
     * When the clients cannot be built, sets the flag and starts an interactive login with no
     * callback, so the screen opens later from handleSignInResult.
     */
    public void displayAchievement() {
        LogUtil.d("displayAchievement(GoogleApi.java:473)-->>打开成就");
        if (ensureClients()) {
            LogUtil.d("displayAchievement(GoogleApi.java:478)-->>已授权google，直接打开成就");
            showAchievements();
        } else {
            LogUtil.d("displayAchievement(GoogleApi.java:485)-->>未授权google，授权");
            openAchievementsAfterLogin = true;
            login(IxriZaCore.getGameActivity(), false, null);
        }
    }

    //当前账号已绑定google且已授权
    public boolean isBindGoogle() {
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            return false;
        }
        // ensureClients may create clients as a side effect of this check.
        return !TextUtils.isEmpty(AccountManager.getInstance().getLoginedAccount().getGoogleName()) && ensureClients();
    }

    public void showVideoOverlay() {
        // On TIRAMISU and newer only the toast is shown, so openVideoOverlayAfterLogin is never
        // set on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13 及以上不支持录屏悬浮窗
            ToastUtil.showToastLong(IxriZaCore.getGameActivity(), R.string.sdk_record_video_not_support_message);
            return;
        }
        if (ensureClients()) {
            showRecordOverlay();
        } else {
            LogUtil.d("showVideoOverlay(GoogleApi.java:502)-->>未授权google，授权");
            openVideoOverlayAfterLogin = true;
            login(IxriZaCore.getGameActivity(), false, null);
        }
    }

    private void showRecordOverlay() {
        try {
            // Looks up a fresh videos client from the last signed-in account instead of the cached
            // videosClient; a null activityRef throws here, and the catch shows the not-supported
            // toast.
            Task<CaptureState> task = Games.getVideosClient(activityRef.get(), GoogleSignIn.getLastSignedInAccount(activityRef.get())).getCaptureState();
            task.addOnCompleteListener(new OnCompleteListener<CaptureState>() {
                @Override
                public void onComplete(@NonNull Task<CaptureState> task) {
                    // Returns silently when the overlay is already visible or a capture is
                    // running; a failed task or a null result shows the not-supported toast.
                    if (task.isSuccessful() && task.getResult() != null) {
                        if (task.getResult().isOverlayVisible()) {
                            return;
                        } else if (task.getResult().isCapturing()) {
                          return;
                        }
                        // Read again because this callback runs later, and release may have
                        // cleared the reference in the meantime.
                        final Activity activity = activityRef != null ? activityRef.get() : null;
                        if (activity == null) {
                            return;
                        }
                        Games.getVideosClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).getCaptureOverlayIntent()
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        activity.startActivityForResult(intent, RC_VIDEO_OVERLAY);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        showToast(R.string.sdk_record_video_not_support_message);
                                    }
                                });
                    } else {
                        showToast(R.string.sdk_record_video_not_support_message);
                    }
                }
            });
        } catch (Exception e) {
            //打开google录屏失败，给用户提示
            showToast(R.string.sdk_record_video_not_support_message);
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Notifies only the stored callback; errors raised while it is null are dropped.
     */
    private void notifyLoginError(Throwable e) {
        if (authCallBack != null) {
            authCallBack.onLoginError(e);
        }
    }

    private void showToast(int msgResId) {
        // Uses the live activity as the toast context when there is one, otherwise the application
        // context.
        Context context = activityRef != null && activityRef.get() != null ? activityRef.get() : IxriZaCore.getApplicationContext();
        ToastUtil.showToastLong(context, msgResId);
    }

    private void reportFailure(Exception e, int statusCode) {
        //手动捕获的异常上报，忽略CANCELED和SIGN_IN_CANCELLED，它们属于正常逻辑
        try{
            // Capacity 4 with load factor 1 holds the two entries without a resize.
            // DEVELOPER_ERROR and SIGN_IN_REQUIRED are logged as fatal config errors, and any
            // other code, including the -1 that callers pass when there is no status, goes to
            // logError2.
            Map<String, String> datamaps = new HashMap<String, String>(4, 1);
            datamaps.put("where", "GoogleApi|reportFailure, version:" + GoogleServiceUtil.GOOGLE_CLIENT_VERSION);
            datamaps.put("exception", Log.getStackTraceString(e));
            switch (statusCode) {
                case CommonStatusCodes.SIGN_IN_REQUIRED:
                case CommonStatusCodes.DEVELOPER_ERROR: { //开发者配置错误
                    IxriZaLogger.logFatal(e, datamaps, "GoogleConfigError", "");
                    break;
                }
                case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                case CommonStatusCodes.CANCELED:
                    //过滤
                    break;
                default: {
                    IxriZaLogger.logError2(e, datamaps);
                    break;
                }
            }
        }catch(Throwable t){
            // Any throwable raised while building or sending the report is caught here and only
            // logged locally, so reporting never breaks the sign-in flow.
            LogUtil.e(Log.getStackTraceString(t));
        }
    }
}
