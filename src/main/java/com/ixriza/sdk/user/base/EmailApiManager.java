/*
 * Wraps the passport calls for email accounts. Each method either forwards its arguments unchanged
 * or first builds a fresh request map with emailRequest, adds the current user id where the
 * account is involved, and then hands off to PassportManager or LoginManager. Results come back
 * only through the given callbacks. Login and register pass this instance along as the sign-in
 * method, while bind, reset and the checks do not. A saved session the server rejects is dropped.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.user.base.util.PwdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The email side of the passport for the account screens' view models: each call builds the
 * passport request and hands it to PassportManager (LoginManager for a saved session); referAction
 * names the screen in the page reports.
 */
public class EmailApiManager extends AbstractUserInstance {

    private static final String IDENTIFY_TYPE_EMAIL = "email";
    /**
     * Created eagerly with the class; the private constructor keeps this the only instance.
     */
    private static final EmailApiManager INSTANCE = new EmailApiManager();

    public static EmailApiManager getInstance() {
        return INSTANCE;
    }

    private EmailApiManager() {
    }

    @Override
    public String getName() {
        return IDENTIFY_TYPE_EMAIL;
    }

    /**
     * The identifier is passed on as the email, so a saved session the server refused is removed
     * and is not offered again for that email.
     */
    @Override
    public void onRemoteVerifySessionIdFailed(String identifier) {
        removeAutoLoginSession(identifier);
    }

    public void sendVerifyCodeToEmailV5(Activity activity, String email, String optType, UserApiActionCallback callback) {
        PassportManager.getInstance().sendVerifyCodeToEmailV5(activity, email, optType, callback);
    }

    public void verifyEmail(Activity activity, String email, UserApiActionCallback callback) {
        PassportManager.getInstance().verifyEmail(activity, email, callback);
    }

    public void verifySessionId(Activity activity, String ssoAccountType, String email, String userId, String sessionId,
                                boolean needToast, boolean needReportLogin, String pvPageName,
                                UserApiActionCallback callback) {
        LoginManager.getInstance().verifySessionIdNew(activity, ssoAccountType, email, userId, sessionId, needToast,
                needReportLogin, pvPageName, callback);
    }

    public void loginWithEmail(Activity activity, String email, String password, String referAction,
                               UserApiActionCallback callback) {
        // Login sends no verify code: with password p, the map holds identifytype "email", name
        // and the PwdUtil encryption of p.
        Map<String, Object> request = emailRequest(email, password, null);
        PassportManager.getInstance().login(this, activity, IDENTIFY_TYPE_EMAIL, referAction, request, callback);
    }

    public void registerWithEmail(Activity activity, String email, String password, String verifyCode, String referAction,
                                  UserApiActionCallback callback) {
        Map<String, Object> request = emailRequest(email, password, verifyCode);
        PassportManager.getInstance().register(this, activity, IDENTIFY_TYPE_EMAIL, referAction, request, callback);
    }

    public void bindWithEmail(Activity activity, String email, String password, String verifyCode, String referAction,
                              UserApiActionCallback callback) {
        // The current account's user id travels with the email fields, as in checkIdentifyId.
        Map<String, Object> request = emailRequest(email, password, verifyCode);
        request.put("userid", AccountManager.getInstance().getUserId());
        PassportManager.getInstance().bind(activity, IDENTIFY_TYPE_EMAIL, referAction, request, callback);
    }

    public void resetEmailPassword(Activity activity, String email, String verifyCode, String password,
                                   UserApiActionCallback callback) {
        // The parameter order differs from emailRequest's: this method takes verifyCode before
        // password, while emailRequest takes password before verifyCode.
        PassportManager.getInstance().resetPassword(activity, emailRequest(email, password, verifyCode), callback);
    }

    public void modifyPassword(Activity activity, String oldPassword, String newPassword, UserApiActionCallback callback) {
        PassportManager.getInstance().modifyPassword(activity, oldPassword, newPassword, callback);
    }

    public void passportAccountCheck(Activity activity, String email, PassportAccountCheckCallback callback) {
        // Only identifytype and name are sent, because a null password and a null verify code are
        // skipped.
        PassportManager.getInstance().passportAccountCheck(activity, emailRequest(email, null, null), callback);
    }

    public void checkIdentifyId(Activity activity, String email, CheckIdentifyIdCallback callback) {
        Map<String, Object> request = emailRequest(email, null, null);
        request.put("userid", AccountManager.getInstance().getUserId());
        PassportManager.getInstance().checkIdentifyId(activity, request, callback);
    }

    public String getAutoLoginSession(String email) {
        return PassportManager.getInstance().getAutoLoginSession(email);
    }

    public void removeAutoLoginSession(String email) {
        PassportManager.getInstance().removeAutoLoginSession(email);
    }

    /**
     * An empty or null password or verify code is left out of the map rather than sent blank; for
     * example, emailRequest(e, null, null) yields just identifytype and name. A given password is
     * always stored as PwdUtil's encrypted form. Each call builds a new map, so callers can add
     * keys to it.
     */
    private Map<String, Object> emailRequest(String email, String password, String verifyCode) {
        Map<String, Object> request = new HashMap<>();
        request.put("identifytype", IDENTIFY_TYPE_EMAIL);
        request.put("name", email);
        if (!TextUtils.isEmpty(password)) {
            request.put("password", PwdUtil.encryptSDKPwd(password));
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            request.put("emailvc", verifyCode);
        }
        return request;
    }
}
