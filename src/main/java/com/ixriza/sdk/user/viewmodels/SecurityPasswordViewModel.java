package com.ixriza.sdk.user.viewmodels;

import androidx.lifecycle.ViewModel;

import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult;
import com.ixriza.sdk.user.base.util.NoStickyLiveData;

/** The security password's state for the account screens. */
public class SecurityPasswordViewModel extends ViewModel {

    private final NoStickyLiveData<SecurityVerifyPasswordResult> securityPwdVerifyLiveData = new NoStickyLiveData<>();

    /** A security password was verified: the page that asked for it goes on. */
    public NoStickyLiveData<SecurityVerifyPasswordResult> getSecurityPwdVerifyLiveData() {
        return securityPwdVerifyLiveData;
    }
}
