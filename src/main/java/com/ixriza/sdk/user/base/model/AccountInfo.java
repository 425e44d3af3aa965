/*
 * Holds one account as the user centre returns it, read and written by Gson with fields named as
 * the server's keys, plus a locally kept last-login time and auto-login flag. parseAccountInfo
 * wraps parseAccount so that empty or malformed text gives null, and parseAccountInfoToJsonStr
 * writes the object back out. checkTimeIsOverdue weighs the session id and lastLoginTime to decide
 * whether a cached session is stale. toIxriZaUserInfo pairs the user id with the device's ids.
 */
package com.ixriza.sdk.user.base.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.user.base.Constants;

/**
 * One account as the user centre returns it (the fields are the server's keys) and as it is cached
 * locally with Gson, plus the local login time and auto-login flag.
 */
public class AccountInfo implements Cloneable {

    /**
     * A cached session counts as overdue this long after the account's last login.
     */
    private static final long SESSION_VALID_TIME = 30L * 24 * 60 * 60 * 1000;

    private String userid;
    private String sessionid;
    private String name;
    private String email;
    private String image;
    /**
     * isGuest and isNormalUser compare this value with the Constants types, so an unset type makes
     * both false.
     */
    private String usertype;
    private String facebookname;
    private String googlename;
    private String huaweiname;
    private String instagramname;
    /**
     * Stays 0 until setLastLoginTime is called, and checkTimeIsOverdue counts 0 as overdue.
     */
    private long lastLoginTime;
    /**
     * setCanAutoLogin writes this field as well.
     */
    private boolean isCanAutoLoginNext;

    public static AccountInfo parseAccount(String json) {
        return new Gson().fromJson(json, AccountInfo.class);
    }

    public String getUserId() {
        return userid;
    }

    public void setUserId(String userId) {
        this.userid = userId;
    }

    public String getSessionId() {
        return sessionid;
    }

    public void setSessionId(String sessionId) {
        this.sessionid = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUserType(String userType) {
        this.usertype = userType;
    }

    public String getFacebookName() {
        return facebookname;
    }

    public String getGoogleName() {
        return googlename;
    }

    public String getHuaWeiName() {
        return huaweiname;
    }

    public String getInstagramName() {
        return instagramname;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean getIsCanAutoLoginNext() {
        return isCanAutoLoginNext;
    }

    public void setIsCanAutoLoginNext(boolean isCanAutoLoginNext) {
        this.isCanAutoLoginNext = isCanAutoLoginNext;
    }

    public boolean isGuest() {
        // Putting the constant first means a null usertype gives false instead of throwing.
        return Constants.USER_TYPE_GUEST.equals(usertype);
    }

    public boolean isNormalUser() {
        return Constants.USER_TYPE_NORMAL.equals(usertype);
    }

    /**
     * True when the session is missing or the last login is older than SESSION_VALID_TIME.
     */
    public boolean checkTimeIsOverdue() {
        // A login 29 days ago with a session id is not overdue, while 31 days is overdue because
        // it exceeds 2,592,000,000 ms (30 days). A lastLoginTime of 0 is always overdue, and so is
        // an empty session regardless of time.
        return TextUtils.isEmpty(sessionid) || System.currentTimeMillis() - lastLoginTime > SESSION_VALID_TIME;
    }

    public IxriZaUserInfo toIxriZaUserInfo() {
        // The original id and auth id come from the device id managers at the time of the call,
        // not from the account's own fields.
        return new IxriZaUserInfo(userid, OriginalIdManager.getInstance().getOriginalId(),
                SDKDeviceIdManager.getInstance().getAuthId());
    }

    @Override
    public AccountInfo clone() {
        try {
            // super.clone copies every field, and all of them are Strings or primitives, so
            // changing a field of the copy leaves the original untouched.
            return (AccountInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This is unreachable because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    // Members of the newer (passport) account code

    private String mobile;
    private String encryptmobile;
    private String areacode;
    private String regioncode;
    private boolean emailverified;
    private boolean passportcreated;
    private boolean projectexisted;
    private boolean validflag;
    private boolean bindflag;
    /**
     * Being transient, this field is neither written nor read by Gson. A parsed account therefore
     * starts with it true, from the initializer that the no-argument constructor runs.
     */
    private transient boolean shouldSaveEmailOrMobileCache = true;

    /** The account in a passport answer; null when the text holds none. */
    public static AccountInfo parseAccountInfo(String json) {
        try {
            // Null or empty text gives null without calling Gson. Gson's parse errors are
            // RuntimeExceptions, so malformed text also gives null, which UserAccountSubscriber
            // turns into a failure.
            return TextUtils.isEmpty(json) ? null : parseAccount(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getMobile() {
        return mobile;
    }

    public String getEncryptMobile() {
        return encryptmobile;
    }

    public String getAreaCode() {
        return areacode;
    }

    public String getRegionCode() {
        return regioncode;
    }

    public void setCanAutoLogin(boolean canAutoLogin) {
        setIsCanAutoLoginNext(canAutoLogin);
    }

    public void setShouldSaveEmailOrMobileCache(boolean shouldSaveEmailOrMobileCache) {
        this.shouldSaveEmailOrMobileCache = shouldSaveEmailOrMobileCache;
    }

    public boolean isShouldSaveEmailOrMobileCache() {
        return shouldSaveEmailOrMobileCache;
    }

    public boolean isPassportcreated() {
        return passportcreated;
    }

    public boolean isProjectExisted() {
        return projectexisted;
    }

    public boolean isValidflag() {
        return validflag;
    }

    public boolean isBindflag() {
        return bindflag;
    }

    public boolean isEmailVerified() {
        return emailverified;
    }

    public boolean hasBoundEmail() {
        // Only an email that is null or empty counts as unbound.
        return !TextUtils.isEmpty(getEmail());
    }

    public boolean hasBoundMobile() {
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * The output leaves out shouldSaveEmailOrMobileCache because that field is transient.
     */
    public static String parseAccountInfoToJsonStr(AccountInfo accountInfo) {
        return new Gson().toJson(accountInfo);
    }

    /** The settings entry is marked while the bound email waits to be verified. */
    public boolean isShowRedHot() {
        // For example, an account with an email and emailverified false gives true, and an account
        // with no email always gives false.
        return hasBoundEmail() && !isEmailVerified();
    }

    /** The account is bound to a third-party platform (Facebook, Google, Huawei or Instagram). */
    public boolean hasBoundOtherThirdParty() {
        // A non-empty name on any one of the four platforms is enough.
        return !TextUtils.isEmpty(facebookname) || !TextUtils.isEmpty(googlename)
                || !TextUtils.isEmpty(huaweiname) || !TextUtils.isEmpty(instagramname);
    }
}
