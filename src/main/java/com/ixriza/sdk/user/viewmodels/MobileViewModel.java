package com.ixriza.sdk.user.viewmodels;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.CheckIdentifyIdCallback;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.PassportAccountCheckCallback;
import com.ixriza.sdk.user.base.PassportManager;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.VerifyCodeApiActionCallback;
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult;
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions;
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult;
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.util.NoStickyLiveData;
import com.ixriza.sdk.user.base.util.PwdUtil;

import java.util.HashMap;
import java.util.Map;

/** The mobile-number account operations for the account screens. */
public class MobileViewModel extends BaseUCViewModel {

    private final MutableLiveData<CountryMobileAreaCodeInfo> pickedCountry = new MutableLiveData<>();

    /** The country the area-code picker closed with (null when it closed without a pick). */
    // The mobile bind and password reset pages: checks, verification codes, bind and reset go
    // through PassportManager with the passport's mobile request.

    private static final String IDENTIFY_TYPE_MOBILE = "mobile";

    private final NoStickyLiveData<IdentifyIdBindCheckResult> bindCheckResultLiveData = new NoStickyLiveData<>();
    private final NoStickyLiveData<Integer> sendStateLiveData = new NoStickyLiveData<>();
    private final NoStickyLiveData<Integer> verifyCodeState = new NoStickyLiveData<>();
    private final NoStickyLiveData<Integer> mobileOperationResult = new NoStickyLiveData<>();
    private final MutableLiveData<Boolean> bindCompleted = new MutableLiveData<>();

    /** Whether a mobile has a passport, belongs to this game and is bound here (checkMobileBind). */
    public NoStickyLiveData<IdentifyIdBindCheckResult> getBindCheckResultLiveData() {
        return bindCheckResultLiveData;
    }

    /** The state of checkMobileBind: 1 started, 3 ended, 4 failed. */
    public NoStickyLiveData<Integer> getSendStateLiveData() {
        return sendStateLiveData;
    }

    /** The country picked in the area-code picker. */
    public MutableLiveData<CountryMobileAreaCodeInfo> getCountryLiveData() {
        return pickedCountry;
    }

    /** The sending of a verification code to a mobile: 1 started, 2 sent, 3 ended, 4 failed. */
    public NoStickyLiveData<Integer> verifyCodeState() {
        return verifyCodeState;
    }

    /** A mobile bind: 1 started, 2 bound, 3 ended, 4 failed. */
    public NoStickyLiveData<Integer> mobileOperationResult() {
        return mobileOperationResult;
    }

    /** Set to true once the bound mobile has been shown: the bind pages close. */
    public MutableLiveData<Boolean> bindCompleted() {
        return bindCompleted;
    }

    /** The mobile fits its country's rule (not blank, the country's pattern); a toast tells why not. */
    public boolean checkMobileRule(Activity activity, String areaCode, String mobile, String regionCode, String regex) {
        return CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex);
    }

    /** A new password fits the rule (not blank, valid length); a toast tells why not. */
    public boolean checkNewPasswordRule(Activity activity, String password) {
        return CheckUtil.checkPassword(activity, password);
    }

    /** A verification code fits the rule (not blank, valid form); a toast tells why not. */
    public boolean checkVerifyCodeRule(Activity activity, String verifyCode) {
        return CheckUtil.checkVerifyCode(activity, verifyCode);
    }

    /** Asks whether the mobile can be bound to the signed-in account; the answer comes on getBindCheckResultLiveData(). */
    public void checkMobileBind(Activity activity, String areaCode, String mobile, String regionCode, String regex,
                                String referAction) {
        Map<String, Object> request = mobileRequest(areaCode, mobile, regionCode);
        request.put("userid", AccountManager.getInstance().getUserId());
        PassportManager.getInstance().checkIdentifyId(activity, request, new CheckIdentifyIdCallback() {
            @Override
            public void onStart() {
                sendStateLiveData.setValue(1);
            }

            @Override
            public void onSuccess(boolean passportCreated, boolean projectExisted, boolean validFlag, boolean bindFlag) {
                bindCheckResultLiveData.setValue(new IdentifyIdBindCheckResult(passportCreated, projectExisted, validFlag, bindFlag));
            }

            @Override
            public void onComplete() {
                sendStateLiveData.setValue(3);
            }

            @Override
            public void onFailed(Throwable throwable) {
                sendStateLiveData.setValue(4);
            }
        });
    }

    /** Sends a verification code to the mobile that is being bound (nickname: the player's name in the message). */
    public void sendVerifyCode(Activity activity, String mobile, String areaCode, String regionCode, String nickname,
                               String regex) {
        Map<String, Object> request = mobileRequest(areaCode, mobile, regionCode);
        request.put("nickname", nickname);
        sendMobileVerifyCode(activity, "bind", request);
    }

    /**
     * Sends a verification code for a password reset: to the mobile typed in when it was edited,
     * else to the account's own mobile, which the page holds only encrypted.
     */
    public void sendVerifyCode(Activity activity, boolean mobileEdited, String mobile, String areaCode, String regionCode,
                               String nickname, String regex) {
        Map<String, Object> request = resetRequest(mobileEdited, mobile, areaCode, regionCode);
        request.put("nickname", nickname);
        sendMobileVerifyCode(activity, "resetpwd", request);
    }

    /** Binds the mobile to the signed-in account with the code sent to it (and a password when the account needs one). */
    public void bindMobile(Activity activity, String areaCode, String mobile, String regionCode, String password,
                           String verifyCode, boolean needPassword, String pageName) {
        Map<String, Object> request = mobileRequest(areaCode, mobile, regionCode);
        request.put("userid", AccountManager.getInstance().getUserId());
        request.put("mobilevc", verifyCode);
        if (needPassword) {
            request.put("password", PwdUtil.encryptSDKPwd(password));
        }
        PassportManager.getInstance().bind(activity, IDENTIFY_TYPE_MOBILE, pageName, request, new UserApiActionCallback() {
            @Override
            public void onStart() {
                mobileOperationResult.setValue(1);
            }

            @Override
            public void onSuccess() {
                mobileOperationResult.setValue(2);
            }

            @Override
            public void onComplete() {
                mobileOperationResult.setValue(3);
            }

            @Override
            public void onFailed() {
                mobileOperationResult.setValue(4);
            }
        });
    }

    /**
     * Resets the password of the mobile account with the code sent to it; the progress comes on
     * resetPasswordLiveData, the success with the mobile and country the login page fills in.
     */
    public void resetPassword(Activity activity, boolean mobileEdited, final String mobile, final String encryptMobile,
                              String areaCode, String verifyCode, final CountryMobileAreaCodeInfo country,
                              String password, String rePassword) {
        Map<String, Object> request = resetRequest(mobileEdited, mobileEdited ? mobile : encryptMobile, areaCode,
                country == null ? null : country.getRegionCode());
        request.put("mobilevc", verifyCode);
        request.put("password", PwdUtil.encryptSDKPwd(password));
        PassportManager.getInstance().resetPassword(activity, request, new UserApiActionCallback() {
            @Override
            public void onStart() {
                getResetPasswordLiveData().setValue(new PassportResetPasswordResult(true, false, false, false, "", "", null));
            }

            @Override
            public void onSuccess() {
                getResetPasswordLiveData().setValue(
                        new PassportResetPasswordResult(false, false, false, true, mobile, encryptMobile, country));
            }

            @Override
            public void onComplete() {
                getResetPasswordLiveData().setValue(new PassportResetPasswordResult(false, true, false, false, "", "", null));
            }
        });
    }

    private void sendMobileVerifyCode(Activity activity, String optype, Map<String, Object> request) {
        request.put("optype", optype);
        PassportManager.getInstance().sendVerifyCodeToMobileV5(activity, optype, request, new VerifyCodeApiActionCallback() {
            @Override
            public void onStart() {
                verifyCodeState.setValue(1);
            }

            @Override
            public void onSuccess() {
                verifyCodeState.setValue(2);
            }

            @Override
            public void onComplete() {
                verifyCodeState.setValue(3);
            }

            @Override
            public void onFailed(String code, Throwable throwable) {
                verifyCodeState.setValue(4);
            }
        });
    }

    private static Map<String, Object> mobileRequest(String areaCode, String mobile, String regionCode) {
        Map<String, Object> request = new HashMap<>();
        request.put("identifytype", IDENTIFY_TYPE_MOBILE);
        request.put("areacode", areaCode);
        request.put("mobile", mobile);
        request.put("regioncode", regionCode);
        return request;
    }

    private static Map<String, Object> resetRequest(boolean mobileEdited, String mobile, String areaCode, String regionCode) {
        Map<String, Object> request = mobileRequest(areaCode, mobile, regionCode);
        if (!mobileEdited) {
            request.put("encryptmobile", request.remove("mobile"));
        }
        return request;
    }




    private final NoStickyLiveData<LoginSwitchPageChangeOptions> loginSwitchMobilePageChangeLiveData = new NoStickyLiveData<>();
    private final NoStickyLiveData<PassportAccountCheckResult> accountCheckResult = new NoStickyLiveData<>();
    private final NoStickyLiveData<Integer> loadingState = new NoStickyLiveData<>();

    /** The login-switch mobile form's page: 6 check, 7 sign in, 8 register. */
    public NoStickyLiveData<LoginSwitchPageChangeOptions> getLoginSwitchMobilePageChangeLiveData() {
        return loginSwitchMobilePageChangeLiveData;
    }

    /** The passport's answer on whether the mobile has an account. */
    public NoStickyLiveData<PassportAccountCheckResult> accountCheckResult() {
        return accountCheckResult;
    }

    /** A mobile request's state: 1 started, 3 ended, 4 failed. */
    public NoStickyLiveData<Integer> loadingState() {
        return loadingState;
    }

    /** The mobile is given and a number; a toast tells why not. */
    public boolean checkMobileRule(Activity activity, String mobile) {
        return CheckUtil.checkMobileNumber(activity, mobile);
    }

    /**
     * The mobile login form's next step: asks the passport whether the mobile has an account; the
     * answer (accountCheckResult) opens the sign-in or the register page, which sends the code.
     */
    public void sendMobileCode(Activity activity, String areaCode, String mobile, String regionCode, String regex) {
        Map<String, Object> request = new HashMap<>();
        request.put("identifytype", IDENTIFY_TYPE_MOBILE);
        request.put("mobile", mobile);
        request.put("areacode", areaCode);
        PassportManager.getInstance().passportAccountCheck(activity, request, new PassportAccountCheckCallback() {
            @Override
            public void onStart() {
                loadingState.setValue(1);
            }

            @Override
            public void onSuccess(PassportAccountCheckResult result) {
                accountCheckResult.setValue(result);
            }

            @Override
            public void onComplete() {
                loadingState.setValue(3);
            }

            @Override
            public void onFailed(Throwable throwable) {
                loadingState.setValue(4);
            }
        });
    }

    /** Logs the mobile account in again with its saved session. */
    public void loginWithSession(Activity activity, String encryptMobile, final String mobile, String userId, String sessionId,
                                 boolean needToast, boolean isNewUser, boolean needReportLogin, String pvPageName) {
        LoginManager.getInstance().verifySessionIdNew(activity, StringFog.decrypt(""), encryptMobile, userId, sessionId,
                needToast, needReportLogin, pvPageName, loginCallback(mobile, false));
    }

    /**
     * Logs in with the mobile and password: account is the mobile as typed (isMobile) or the
     * encrypted mobile of an account picked from the list.
     */
    public void loginWithPassword(Activity activity, boolean isMobile, String areaCode, String account, String mobile,
                                  String password, String pvPageName) {
        Map<String, Object> request = new HashMap<>();
        request.put("identifytype", IDENTIFY_TYPE_MOBILE);
        request.put(isMobile ? "mobile" : "encryptmobile", account);
        if (!TextUtils.isEmpty(areaCode)) {
            request.put("areacode", areaCode);
        }
        request.put("password", PwdUtil.encryptSDKPwd(password));
        PassportManager.getInstance().login(PassportManager.getInstance(), activity, IDENTIFY_TYPE_MOBILE, pvPageName,
                request, loginCallback(mobile, true));
    }

    /** Tells the login's state to the screens; saveAutofill offers saving the typed password once logged in. */
    private UserApiActionCallback loginCallback(final String mobile, final boolean saveAutofill) {
        return new UserApiActionCallback() {
            @Override
            public void onStart() {
                getLoginResultLiveData().setValue(1);
            }

            @Override
            public void onSuccess() {
                getLoginResultLiveData().setValue(2);
                getSaveAutofillDialogToggleLiveData().setValue(new SaveAutofillDialogToggle(saveAutofill));
            }

            @Override
            public void onComplete() {
                getLoginResultLiveData().setValue(3);
            }

            @Override
            public void onFailed() {
                getLoginResultLiveData().setValue(4);
            }

            @Override
            public boolean onServerError(String errorCode, String errorMsg) {
                getLoginResultLiveData().setValue(4);
                if (errorCode != null) {
                    notifyAccountDeleted(errorCode, mobile);
                }
                return false;
            }
        };
    }
}
