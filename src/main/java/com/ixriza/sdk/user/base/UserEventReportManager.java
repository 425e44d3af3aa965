/*
 * Builds analytics events for the account and security-code flows and sends each one through
 * DataProvider.report. Every public method starts from a fresh map of shared fields (time,
 * platform, user, server, language), adds its own keys and sends it under a fixed event name;
 * nothing is kept between calls. Throwable arguments become stack-trace strings, and null
 * arguments are stored as null map values rather than skipped.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.provider.DataProvider;
import com.ixriza.sdk.base.provider.UserProvider;

import java.util.HashMap;
import java.util.Map;

public class UserEventReportManager {
    public static final String SOURCE_ACCOUNT = "account";
    public static final String SOURCE_SECURITY_CODE_VERIFY = "securitycodeVerify";
    public static final String SOURCE_BIND_ACCOUNT = "bindAccount";

    public static final String TYPE_SECURITY_CODE_CLICK_OPEN = "open";
    public static final String TYPE_SECURITY_CODE_CLICK_CLOSE = "close";

    /**
     * Integer result codes of the kind the securityCode...ByClient methods take as their result
     * argument.
     */
    public static final int RESULT_PASSWORD_OUT_OF_RANGE = 1;
    public static final int RESULT_PASSWORD_NOT_MATCH = 2;

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private volatile static UserEventReportManager userEventReportManager;

    private UserEventReportManager() {
    }

    /**
     * The first check skips the lock once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static UserEventReportManager getInstance() {
        if (userEventReportManager == null) {
            synchronized (UserEventReportManager.class) {
                if (userEventReportManager == null) {
                    userEventReportManager = new UserEventReportManager();
                }
            }
        }
        return userEventReportManager;
    }

    private Map<String, Object> getBaseRequestMap() {
        // A new map is made on every call, so keys added for one event never leak into another,
        // and user id, server id and language are read fresh each time.
        Map<String, Object> requestMap = new HashMap<>();
        // Seconds since the epoch: for example 1,700,000,000,123 ms divided by 1000 gives
        // 1,700,000,000, which is then cast to int.
        requestMap.put("createTime", (int) (System.currentTimeMillis() / 1000));
        requestMap.put("platform", "android");
        requestMap.put("userId", UserProvider.getUserId());
        requestMap.put("serverId", DataProvider.getServerId());
        requestMap.put("lang", Global.getAppLanguage());
        return requestMap;
    }

    /**
     * The single send point for every event in this class.
     */
    private void logEvent(String eventName, Map<String, Object> requestMap) {
        DataProvider.report(eventName, requestMap);
    }

    public void logSecurityCodeClick(String source, String type) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("source", source);
        requestMap.put("type", type);
        logEvent("securitycodeClick", requestMap);
    }

    public void logSecurityCodeSetByClient(int result) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("result", result);
        logEvent("securitycodeSetByClient", requestMap);
    }

    public void logSecurityCodeVerifyByClient(int result) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("result", result);
        logEvent("securitycodeVerifyByClient", requestMap);
    }

    public void logSecurityCodeModifyByClient(int result) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("result", result);
        logEvent("securitycodeModifyByClient", requestMap);
    }

    public void logSecurityCodeCloseByClient(int result) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("result", result);
        logEvent("securitycodeCloseByCodeByClient", requestMap);
    }

    public void logSecurityCodeCloseByMailByClient(int result) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("result", result);
        logEvent("securitycodeCloseByMailByClient", requestMap);
    }

    public void reportMobileVerifyFailed(String mobile, String regionCode, String reason) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("mobile", mobile);
        requestMap.put("regionCode", regionCode);
        requestMap.put("reason", reason);
        logEvent("mobileVerifyFailed", requestMap);
    }

    // Reports of the newer (passport) account code

    public void reportPVResult(String operationType, String pageName, String result, String error) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("operationType", operationType);
        requestMap.put("pageName", pageName);
        requestMap.put("result", result);
        requestMap.put("error", error);
        logEvent("pvResult", requestMap);
    }

    public void reportPVResult(String operationType, String pageName, Throwable error) {
        // Failure overload: result is fixed to "fail" and the error becomes its full stack trace
        // from Log.getStackTraceString, or null when no Throwable is given.
        reportPVResult(operationType, pageName, "fail", error == null ? null : android.util.Log.getStackTraceString(error));
    }

    public void reportMobileLoginFail(String mobile, String regionCode, String areaCode, String verifyCode, String type, Throwable error) {
        // Login, bind and registration failures share one payload layout and differ only in the
        // event name passed to reportMobileFail.
        reportMobileFail("mobileLoginFail", mobile, regionCode, areaCode, verifyCode, type, error);
    }

    public void reportMobileBindFail(String mobile, String regionCode, String areaCode, String verifyCode, String type, Throwable error) {
        reportMobileFail("mobileBindFail", mobile, regionCode, areaCode, verifyCode, type, error);
    }

    public void reportMobileRegFail(String mobile, String regionCode, String areaCode, String verifyCode, String type, Throwable error) {
        reportMobileFail("mobileRegFail", mobile, regionCode, areaCode, verifyCode, type, error);
    }

    private void reportMobileFail(String eventName, String mobile, String regionCode, String areaCode, String verifyCode,
                                  String type, Throwable error) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("mobile", mobile);
        requestMap.put("regionCode", regionCode);
        requestMap.put("areaCode", areaCode);
        requestMap.put("verifyCode", verifyCode);
        requestMap.put("type", type);
        // A null Throwable gives a null error entry; otherwise the whole stack trace is sent as
        // text.
        requestMap.put("error", error == null ? null : android.util.Log.getStackTraceString(error));
        logEvent(eventName, requestMap);
    }

    public void reportEmailVerify(String type, String email, String account, String source, String result, String error) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("type", type);
        requestMap.put("email", email);
        requestMap.put("account", account);
        requestMap.put("source", source);
        requestMap.put("result", result);
        requestMap.put("error", error);
        logEvent("emailVerify", requestMap);
    }

    public void reportLoginFailedWithDefaultPWD(String name) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("name", name);
        logEvent("loginFailedWithDefaultPWD", requestMap);
    }

    public void reportAreaCodeUpdateSqlFail(com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo country, String operation, Throwable error) {
        Map<String, Object> requestMap = getBaseRequestMap();
        // A null country gives a null regionCode entry instead of an exception.
        requestMap.put("regionCode", country == null ? null : country.getRegionCode());
        requestMap.put("operation", operation);
        requestMap.put("error", error == null ? null : android.util.Log.getStackTraceString(error));
        logEvent("areaCodeUpdateSqlFail", requestMap);
    }

    public void reportAreaCodeInitSqlFail(Throwable error) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("error", error == null ? null : android.util.Log.getStackTraceString(error));
        logEvent("areaCodeInitSqlFail", requestMap);
    }

    public void reportResetPassword(String account, String type, String encryptMobile) {
        Map<String, Object> requestMap = getBaseRequestMap();
        requestMap.put("account", account);
        requestMap.put("type", type);
        // The encrypted mobile is sent under the key mobile, the same key the other mobile events
        // use.
        requestMap.put("mobile", encryptMobile);
        logEvent("resetPassword", requestMap);
    }
}
