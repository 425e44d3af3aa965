package com.ixriza.sdk.user.viewmodels;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.model.SecurityClosePasswordByEmailResult;
import com.ixriza.sdk.user.base.model.SecurityClosePasswordResult;
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult;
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

    // Closing and resetting the security password. Its server (SecurityPwdManager, safepass/*)
    // proves the account with one verification code, which it sends to the account's bound
    // contact: the email and the mobile pages ask for and hand back that code.

    private final NoStickyLiveData<SecurityClosePasswordResult> closePasswordResult = new NoStickyLiveData<>();
    private final NoStickyLiveData<SecurityPwdSwitchChangedResult> switchChanged = new NoStickyLiveData<>();
    private final NoStickyLiveData<Integer> verifyCodeState = new NoStickyLiveData<>();
    private final NoStickyLiveData<SecurityClosePasswordByEmailResult> closeByVerifyCodeResult = new NoStickyLiveData<>();

    /** Closing the security password with the password itself (closeSecurityPassword). */
    public NoStickyLiveData<SecurityClosePasswordResult> closePasswordResultLiveData() {
        return closePasswordResult;
    }

    /** The security password was switched off: the pages that closed it finish. */
    public NoStickyLiveData<SecurityPwdSwitchChangedResult> switchChangedLiveData() {
        return switchChanged;
    }

    /** The sending of the verification code: 1 started, 2 sent, 3 ended, 4 failed. */
    public NoStickyLiveData<Integer> verifyCodeState() {
        return verifyCodeState;
    }

    /** Closing the security password with the verification code (closeSecurityPasswordByVerifyCode). */
    public NoStickyLiveData<SecurityClosePasswordByEmailResult> closeByVerifyCodeResult() {
        return closeByVerifyCodeResult;
    }

    /** A verification code fits the rule (not blank, valid form); a toast tells why not. */
    public boolean checkVerifyCode(Activity activity, String verifyCode) {
        return CheckUtil.checkVerifyCode(activity, verifyCode);
    }

    /** Switches the security password off, proved by the password. */
    public void closeSecurityPassword(Activity activity, String password) {
        SecurityPwdManager.getInstance().closeSecurityPwd(activity, password, new SimpleUserCallback() {
            @Override
            public void onStart() {
                closePasswordResult.setValue(new SecurityClosePasswordResult(true, false, false));
            }

            @Override
            public void onComplete() {
                closePasswordResult.setValue(new SecurityClosePasswordResult(false, true, false));
            }

            @Override
            public void onSuccess() {
                closePasswordResult.setValue(new SecurityClosePasswordResult(false, false, true));
            }
        });
    }

    /** Asks the server for the verification code (from the email page). */
    public void sendVerifyCode(Activity activity, String source, String optype) {
        SecurityPwdManager.getInstance().getSecurityPwdEmailVC(activity, new SimpleUserCallback() {
            private boolean sent;

            @Override
            public void onStart() {
                verifyCodeState.setValue(1);
            }

            @Override
            public void onSuccess() {
                sent = true;
                verifyCodeState.setValue(2);
            }

            @Override
            public void onComplete() {
                if (!sent) {
                    verifyCodeState.setValue(4);
                }
                verifyCodeState.setValue(3);
            }
        });
    }

    /** Asks the server for the verification code (from the mobile page, which names the account's mobile). */
    public void sendVerifyCode(Activity activity, String source, String optype, String encryptMobile, String areaCode,
                               String regionCode) {
        sendVerifyCode(activity, source, optype);
    }

    /** Switches the security password off, proved by the verification code. */
    public void closeSecurityPasswordByVerifyCode(Activity activity, String source, String verifyCode) {
        SecurityPwdManager.getInstance().closeSecurityPwdByEmailVC(activity, verifyCode, new SimpleUserCallback() {
            @Override
            public void onStart() {
                closeByVerifyCodeResult.setValue(new SecurityClosePasswordByEmailResult(true, false, false));
            }

            @Override
            public void onComplete() {
                closeByVerifyCodeResult.setValue(new SecurityClosePasswordByEmailResult(false, true, false));
            }

            @Override
            public void onSuccess() {
                closeByVerifyCodeResult.setValue(new SecurityClosePasswordByEmailResult(false, false, true));
            }
        });
    }

    /**
     * Replaces a forgotten security password: the verification code closes the old one, then the
     * new one is set. The progress comes on resetPasswordResult(), isOperationSuccess once the new
     * password is set.
     */
    public void resetSecurityPassword(final Activity activity, String source, final String newPassword, String verifyCode) {
        final SimpleUserCallback setCallback = new SimpleUserCallback() {
            @Override
            public void onComplete() {
                resetPasswordResult.setValue(new SecurityResetPasswordResult(false, true, false, false));
            }

            @Override
            public void onSuccess() {
                resetPasswordResult.setValue(new SecurityResetPasswordResult(false, false, false, true));
            }
        };
        SecurityPwdManager.getInstance().closeSecurityPwdByEmailVC(activity, verifyCode, new SimpleUserCallback() {
            private boolean closed;

            @Override
            public void onStart() {
                resetPasswordResult.setValue(new SecurityResetPasswordResult(true, false, false, false));
            }

            @Override
            public void onSuccess() {
                closed = true;
            }

            @Override
            public void onComplete() {
                if (closed) {
                    SecurityPwdManager.getInstance().setSecurityPwd(activity, newPassword, setCallback);
                } else {
                    setCallback.onComplete();
                }
            }
        });
    }
}
