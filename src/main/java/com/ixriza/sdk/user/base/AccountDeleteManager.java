package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Forgets the logged-in account the server said was deleted: it leaves memory, the saved account
 * and the account list.
 */
public class AccountDeleteManager {

    private static final AccountDeleteManager INSTANCE = new AccountDeleteManager();

    public static AccountDeleteManager getInstance() {
        return INSTANCE;
    }

    public void deleteAccountInfo() {
        AccountInfo account = AccountManager.getInstance().getLoginedAccount();
        AccountManager.getInstance().setLoginedAccount(null);
        BaseUserCache.getInstance().saveLastLoginedAccount("");
        if (account != null) {
            UserLoginCacheManager.handleAccountDeleted(account.getUserId(), 2, UserLoginCacheManager.RTN_CODE_ACCOUNT_DELETED);
        }
    }
}
