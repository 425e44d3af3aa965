package com.ixriza.sdk.user.viewmodels;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.model.SecurityModifyPasswordResult;
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;

import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult;
import com.ixriza.sdk.user.base.util.NoStickyLiveData;

/** The security password's state for the account screens. */
public class SecurityPasswordViewModel extends ViewModel {

    private final NoStickyLiveData<SecurityVerifyPasswordResult> securityPwdVerifyLiveData = new NoStickyLiveData<>();

    /** A security password was verified: the page that asked for it goes on. */
    public NoStickyLiveData<SecurityVerifyPasswordResult> getSecurityPwdVerifyLiveData() {
        return securityPwdVerifyLiveData;
    }

    private final MutableLiveData<SecurityModifyPasswordResult> modifyPasswordResult = new MutableLiveData<>();
    private final MutableLiveData<SecurityResetPasswordResult> resetPasswordResult = new MutableLiveData<>();

    public MutableLiveData<SecurityModifyPasswordResult> modifyPasswordResult() {
        return modifyPasswordResult;
    }

    public MutableLiveData<SecurityResetPasswordResult> resetPasswordResult() {
        return resetPasswordResult;
    }

    /** A security password fits the rule (not blank, valid length); a toast tells why not. */
    public boolean checkPasswordRule(Activity activity, String password) {
        return CheckUtil.checkVerifySecurityPassword(activity, password) == CheckUtil.RESULT_CHECK_SECURITY_PWD_SUCCESS;
    }

    /** Changes the security password; the page follows the request through modifyPasswordResult(). */
    public void modifyPassword(Activity activity, String oldPassword, String newPassword, String confirmPassword) {
        SecurityPwdManager.getInstance().modifySecurityPwd(activity, oldPassword, newPassword, new SimpleUserCallback() {
            @Override
            public void onStart() {
                modifyPasswordResult.setValue(new SecurityModifyPasswordResult(true, false, false));
            }

            @Override
            public void onComplete() {
                modifyPasswordResult.setValue(new SecurityModifyPasswordResult(false, true, false));
            }

            @Override
            public void onSuccess() {
                modifyPasswordResult.setValue(new SecurityModifyPasswordResult(false, false, true));
            }
        });
    }
}
