package com.ixriza.sdk.user.email.http;

import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * The answer of an email check: its flags read into an AccountInfo that goes to
 * onParseAccountSuccess; nobody is logged in by it.
 */
public abstract class CheckEmailSubscriber extends UserHttpResultSubscriber {

    @Override
    public void onSuccess(String data) throws Exception {
        AccountInfo accountInfo = AccountInfo.parseAccountInfo(data);
        if (accountInfo == null) {
            throw new Exception("the answer holds no email state");
        }
        onParseAccountSuccess(accountInfo);
    }

    public abstract void onParseAccountSuccess(AccountInfo accountInfo);
}
