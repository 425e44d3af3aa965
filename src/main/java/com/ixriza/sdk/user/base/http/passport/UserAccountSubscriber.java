package com.ixriza.sdk.user.base.http.passport;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.io.IOException;

/**
 * The passport server's answer that carries an account (the newer account code's twin of
 * user.base.http.UserAccountSubscriber, which serves the old server): the account is read
 * (onGetServerReturnedAccount), becomes the logged-in and saved one, and goes to
 * onParseAccountSuccess. A failure for want of a network goes to handleNetworkUnavailableError
 * first.
 */
public abstract class UserAccountSubscriber extends UserHttpResultSubscriber {

    public UserAccountSubscriber() {
        super();
    }

    public UserAccountSubscriber(boolean showToast) {
        super(showToast);
    }

    @Override
    public void onSuccess(String data) throws Exception {
        AccountInfo accountInfo = onGetServerReturnedAccount(data);
        if (accountInfo == null) {
            throw new Exception("the answer holds no account");
        }
        AccountManager.getInstance().updateAccount(accountInfo);
        onParseAccountSuccess(accountInfo);
    }

    public AccountInfo onGetServerReturnedAccount(String body) {
        return AccountInfo.parseAccountInfo(body);
    }

    public void onParseAccountSuccess(AccountInfo accountInfo) {
    }

    @Override
    public void onFailed(Throwable throwable) {
        if (throwable instanceof IOException) {
            handleNetworkUnavailableError(throwable);
        }
        super.onFailed(throwable);
    }

    /** Shows that the network is out; returns whether it was handled. */
    public boolean handleNetworkUnavailableError(Throwable throwable) {
        if (isShowToast() && IxriZaCore.getApplicationContext() != null) {
            ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), R.string.sdk_internet_connection_error_tooltip);
        }
        return true;
    }
}
