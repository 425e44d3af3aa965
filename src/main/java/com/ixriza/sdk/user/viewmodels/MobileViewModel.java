package com.ixriza.sdk.user.viewmodels;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.PassportAccountCheckCallback;
import com.ixriza.sdk.user.base.PassportManager;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions;
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;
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
    public MutableLiveData<CountryMobileAreaCodeInfo> t() {
        return pickedCountry;
    }

    private static final String IDENTIFY_TYPE_MOBILE = "mobile";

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

    /** The mobile is given and fits its country's number rule; a toast tells why not. */
    public boolean checkInput(Activity activity, String areaCode, String mobile, String regionCode, String regex) {
        return CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex);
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
