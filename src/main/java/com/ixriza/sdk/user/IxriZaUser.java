/*
 * Static entry points the game calls for accounts: setup, login, account screens, bind checks and
 * third-party actions. initUser sets up the Facebook, Google Games and Huawei APIs and registers
 * this module's router actions. Login goes through the LoginManager singleton and reports to
 * listeners kept in UserCallbackManager. The Google bind, Google login and Facebook auth callbacks
 * are stored in CallBackManager or FBCallBackManager before each flow starts, so the later result
 * can find them. Screens are started through UserActivityManager, and bind status is read from
 * AccountManager's current account.
 */
package com.ixriza.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.IxriZaBase;

import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterProvider;
import com.ixriza.sdk.user.activity.SelectAccountTypeActivity;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.OnLoginListener;
import com.ixriza.sdk.user.base.OnReloadListener;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.event.BaseUserEventBusReceiver;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.user.base.provider.GetSessionId;
import com.ixriza.sdk.user.base.provider.GetUserId;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.facebook.FBCallBackManager;
import com.ixriza.sdk.user.facebook.FacebookApi;
import com.ixriza.sdk.user.facebook.OnFBAuthCallBack;
import com.ixriza.sdk.user.google.GoogleApi;
import com.ixriza.sdk.user.google.GoogleManager;
import com.ixriza.sdk.user.google.OnAuthCallBack;
import com.ixriza.sdk.user.huawei.HuaWeiApi;
import com.ixriza.sdk.user.instagram.InstagramManager;
import com.ixriza.sdk.utils.ToastUtil;

public class IxriZaUser {

    /**
     * The third-party setups run before the router registration; the event receiver is built only
     * for its constructor's effects, since no reference to it is kept.
     */
    public static void initUser(Activity activity) {
        FacebookApi.getInstance().initFacebookApi(activity);
        GoogleApi.getInstance().initGoogleGamesApi(activity);
        HuaWeiApi.init();
        initRouter();
        new BaseUserEventBusReceiver();
    }

    /**
     * Registers a provider named "UserModule" with RouterManager, exposing the GetUserId and
     * GetSessionId actions.
     */
    private static void initRouter() {
        RouterProvider userRouterProvider = new RouterProvider("UserModule");
        userRouterProvider.addAction(new GetUserId());
        userRouterProvider.addAction(new GetSessionId());
        RouterManager.getInstance().registerProvider(userRouterProvider);
    }

    /**
     * UserCallbackManager holds one reload listener, so this replaces any earlier one, including
     * the wrapper set by setOnUserCallbackListener.
     */
    public static void setReloadListener(OnReloadListener listener) {
        UserCallbackManager.getInstance().setOnReloadListener(listener);
    }

    /**
     * Takes an explicit listener, bypassing the OnUserCallbackListener that the other login
     * overload reports to.
     */
    public static void login(Activity activity, OnLoginListener listener) {
        LoginManager.getInstance().login(activity, listener);
    }

    /**
     * The game's callbacks: login results, reloads (from switching account, a new game, an expired
     * session) and the rest of OnUserCallbackListener.
     */
    public static void setOnUserCallbackListener(final OnUserCallbackListener listener) {
        UserCallbackManager.getInstance().setOnUserCallbackListener(listener);
        // A null listener clears the reload listener too; otherwise each reload is forwarded to
        // onUserReload.
        setReloadListener(listener == null ? null : new OnReloadListener() {
            @Override
            public void onReload() {
                listener.onUserReload();
            }
        });
    }

    /**
     * Logs in (cached account, guest or the login chooser) and tells the result to the
     * OnUserCallbackListener set at that time.
     */
    public static void login(Activity activity) {
        // If no listener is set when the result arrives, the result is dropped.
        login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(IxriZaUserInfo userInfo) {
                OnUserCallbackListener listener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                if (listener != null) {
                    listener.onUserLoginSuccess(userInfo);
                }
            }

            @Override
            public void onLoginFailed() {
                OnUserCallbackListener listener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                if (listener != null) {
                    // A failure carries no details here: both arguments are empty strings.
                    listener.onUserLoginFailed("", "");
                }
            }
        });
    }

    /**
     * Tells the player the account was deleted; OK reloads the game.
     */
    public static void showAccountDeletedHintDialog(final Activity activity) {
        // Not cancelable, so only the OK button acts on the dialog.
        new TipDialog.Builder(activity)
                .setTitle(R.string.sdk_uc_warmPrompt_title)
                .setMessage(R.string.sdk_uc_account_deleted_message)
                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no reload listener the click does nothing; otherwise base state is
                        // released and the reload flag is set before onReload, so both are in
                        // place when the listener runs.
                        OnReloadListener onReloadListener = UserCallbackManager.getInstance().getOnReloadListener();
                        if (onReloadListener != null) {
                            IxriZaBase.release();
                            Global.setIsReloadGame(true);
                            onReloadListener.onReload();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * These three methods each open the account-type screen and differ only in the mode constant
     * they pass.
     */
    public static void showBindAccountView(Context context){
        UserActivityManager.skipToSelectAccountTypeActivity(context, SelectAccountTypeActivity.TYPE_BIND_ACCOUNT);
    }

    public static void showSwitchAccountView(Context context){
        UserActivityManager.skipToSelectAccountTypeActivity(context, SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT);
    }

    public static void showNewAccountView(Context context) {
        UserActivityManager.skipToSelectAccountTypeActivity(context, SelectAccountTypeActivity.TYPE_START_NEW_GAME);
    }

    /**
     * An account counts as bound only when one is logged in and AccountInfo.isNormalUser is true;
     * with no account the result is false.
     */
    public static boolean isAccountBound() {
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        return accountInfo != null && accountInfo.isNormalUser();
    }

    /**
     * Without a current account, a data-fetch-failed toast is shown instead of opening the user
     * center.
     */
    public static void showUserCenter(Activity activity) {
        boolean isUserLoggedIn = AccountManager.getInstance().getCurrentLoginAccount() != null;
        if (isUserLoggedIn) {
            UserActivityManager.skipToUserCenterActivity(activity);
        } else {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * @param platform email:绑定邮箱账号；google:绑定Google账号；facebook:绑定Facebook账号；instagram:绑定Instagram账号
     */
    public static boolean getUserBindStatus(IxriZaUserPlatform platform) {
        // Returns true only when the chosen platform's name on the current account is non-empty. A
        // null platform, no logged-in account or an unlisted constant returns false. For example,
        // GOOGLE with an empty Google name gives false, while EMAIL checks the account's plain
        // name.
        if (platform == null) {
            return false;
        }
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
        if (accountInfo == null) {
            return false;
        }

        if (platform == IxriZaUserPlatform.EMAIL) {
            if (TextUtils.isEmpty(accountInfo.getName())) {
                return false;
            }
        } else if (platform == IxriZaUserPlatform.FACEBOOK) {
            if (TextUtils.isEmpty(accountInfo.getFacebookName())) {
                return false;
            }
        } else if (platform == IxriZaUserPlatform.GOOGLE) {
            if (TextUtils.isEmpty(accountInfo.getGoogleName())) {
                return false;
            }
        } else if (platform == IxriZaUserPlatform.INSTAGRAM) {
            if (TextUtils.isEmpty(accountInfo.getInstagramName())) {
                return false;
            }
        } else if (platform == IxriZaUserPlatform.HUAWEI) {
            if (TextUtils.isEmpty(accountInfo.getHuaWeiName())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The bind listener is stored before sign-in starts so the bind step can report to it; when a
     * token arrives, it is bound to the current account's user id.
     */
    public static void loginWithGoogle(final Activity activity, final OnGoogleBindListener listener) {
        CallBackManager.getInstance().setOnGoogleBindListener(listener);
        GoogleApi.getInstance().login(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String token) {
                GoogleManager.getInstance().bindWithGoogleGames(activity, AccountManager.getInstance().getCurrentAccountUserId(), token, true);
            }
        });
    }

    public static void setOnGoogleLoginListener(OnGoogleLoginListener listener) {
        CallBackManager.getInstance().setOnGoogleLoginListener(listener);
    }

    /**
     * Forwards the host activity's results unchanged to GoogleApi.
     */
    public static void onGoogleLoginResult(int requestCode, int resultCode, Intent intent) {
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Writes static fields on InstagramManager, so the values apply to every later Instagram use
     * in the process.
     */
    public static void setInstagram(String clientId, String clientSecret) {
        InstagramManager.CLIENT_ID = clientId;
        InstagramManager.CLIENT_SECRET = clientSecret;
    }

    /**
     * Same as setInstagram, but it also overwrites InstagramManager.CALLBACK_URL with a fixed
     * address.
     */
    public static void setInstagramWithNewCallbackUrl(String clientId, String clientSecret) {
        InstagramManager.CLIENT_ID = clientId;
        InstagramManager.CLIENT_SECRET = clientSecret;
        InstagramManager.CALLBACK_URL = "http://sdk.example/callback";
    }

    public static void setGoogleClientId(String googleClientId) {
        GoogleManager.getInstance().setGoogleClientId(googleClientId);
    }

    /**
     * 解锁Google游戏成就
     */
    public static void unlockAchievement(String achievementId) {
        GoogleApi.getInstance().unlockAchievement(achievementId);
    }

    /**
     * 增加游戏成就的完成度，仅限增量成就。换言之，仅仅用于有步数的成就。如第一次在游戏中完成500步。
     */
    public static void incrementAchievement(String achievementId, int numberSteps) {
        GoogleApi.getInstance().incrementAchievement(achievementId, numberSteps);
    }

    /**
     * Reports whether GoogleApi considers Google bound; no specific achievement is checked.
     */
    public static boolean isAchievementUnlockable() {
        return GoogleApi.getInstance().isBindGoogle();
    }

    public static void viewAchievementInfo() {
        GoogleApi.getInstance().displayAchievement();
    }

    /**
     * 显示谷歌游戏语音聊天功能
     */
    public static void showGoogleVideoOverlay() {
        GoogleApi.getInstance().showVideoOverlay();
    }

    /**
     * The callback is registered before authorization begins, so the result has a receiver.
     */
    public static void authorizationByFB(Activity activity, OnFBAuthCallBack onFBAuthCallBack) {
        FBCallBackManager.getInstance().setOnFBAuthCallBack(onFBAuthCallBack);
        FacebookApi.getInstance().authorization(activity);
    }

}
