/*
 * Receives the session-update broadcast and, when it names the currently logged-in non-guest
 * account, stores the new session id on that account and saves it as the last logged-in account;
 * EmailManager.changePassword sends this broadcast after a password change.
 */
package com.ixriza.sdk.user.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.user.base.model.AccountInfo;

public class UpdateSessionReceiver extends BroadcastReceiver {
    public final static String EXTRA_USERNAME = "com.ixriza.sdk.social.extra.USERNAME";
    public final static String EXTRA_SESSIONID = "com.ixriza.sdk.social.extra.SESSIONID";
    public final static String ACTION_UPDATE_SESSION = "com.ixriza.sdk.social.action.UPDATE_SESSION";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_UPDATE_SESSION.equals(action)) {
            AccountInfo loginAccount = AccountManager.getInstance().getCurrentLoginAccount();
            if (loginAccount != null && !loginAccount.isGuest()) {
                String name = loginAccount.getName();
                // Only an account with a non-empty name equal to the broadcast's username is
                // updated, so broadcasts for other accounts, and guests, are ignored.
                if (!TextUtils.isEmpty(name) && name.equals(intent.getStringExtra(EXTRA_USERNAME))) {
                    loginAccount.setSessionId(intent.getStringExtra(EXTRA_SESSIONID));
                    BaseUserCache.getInstance().saveLastLoginedAccount(loginAccount);
                    LogUtil.d("onReceive(UpdateSessionReceiver.java)-->>收到广播，更新session成功");
                }
                
            }
        }
    }
}
