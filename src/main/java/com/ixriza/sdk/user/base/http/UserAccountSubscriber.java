/*
 * Base subscriber for requests whose reply is an account. It parses the data, makes it the current
 * account and saves it as the last logged-in account. For a normal user with a user id it also
 * fetches the security-password status. It then broadcasts the change and finally hands the cached
 * account to the subclass.
 */
package com.ixriza.sdk.user.base.http;

import android.text.TextUtils;

import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.BaseUserCache;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;

public abstract class UserAccountSubscriber extends HttpResultSubscriber {

    public UserAccountSubscriber() {
    }

    public UserAccountSubscriber(ResponseConfig responseConfig) {
        super(responseConfig);
    }

    /**
     * Subclasses can override this to parse a different reply format; by default it uses
     * AccountInfo.parseAccount.
     */
    protected AccountInfo parseAccountInfo(String data) {
        return AccountInfo.parseAccount(data);
    }

    @Override
    public void onSuccess(String data) {
        try {
            AccountInfo accountInfo = parseAccountInfo(data);
            // Later steps use the object returned by AccountManager, not the parsed one, so
            // subclasses receive the cached account.
            AccountInfo cachedAccountInfo = AccountManager.getInstance().updateCurrentAccount(accountInfo);
            BaseUserCache.getInstance().saveLastLoginedAccount(cachedAccountInfo);
            if (cachedAccountInfo.isNormalUser() && !TextUtils.isEmpty(cachedAccountInfo.getUserId())) {
                SecurityPwdManager.getInstance().getSecurityPwdStatusFromServer();
            }
            AccountManager.getInstance().dispathAccountInfoChanged(cachedAccountInfo);
            onAccountReceived(cachedAccountInfo);
        } catch (Exception e) {
            // An exception from any step above is printed and swallowed, so onAccountReceived is
            // skipped and the subclass is not told.
            e.printStackTrace();
        }
    }

    protected abstract void onAccountReceived(AccountInfo accountInfo);
}
