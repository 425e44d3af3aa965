/*
 * Reads the logged-in account from AccountManager: getAccountInfo asks it on each call, while the
 * live data holds what it gave when the view model was built, and nothing in this class sets it
 * again.
 */
package com.ixriza.sdk.user.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.model.AccountInfo;

/** The logged-in account for the account screens: read now, or watched as it changes. */
public class AccountViewModel extends BaseUCViewModel {

    private final MutableLiveData<AccountInfo> accountInfoLiveData = new MutableLiveData<>();

    public AccountViewModel() {
        accountInfoLiveData.setValue(AccountManager.getInstance().getLoginedAccount());
    }

    public AccountInfo getAccountInfo() {
        return AccountManager.getInstance().getLoginedAccount();
    }

    public MutableLiveData<AccountInfo> getAccountInfoLiveData() {
        return accountInfoLiveData;
    }
}
