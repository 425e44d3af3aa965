package com.ixriza.sdk.user.base.model;

/**
 * One account of the list of accounts this device logged in with (the account screens' history).
 */
public class UserListInfo {

    private String userid;
    private String name;
    private String email;
    private String mobile;
    private String encryptmobile;
    private String areacode;
    private String regioncode;
    private long logintime;

    public UserListInfo() {
    }

    public UserListInfo(AccountInfo accountInfo) {
        userid = accountInfo.getUserId();
        name = accountInfo.getName();
        email = accountInfo.getEmail();
        mobile = accountInfo.getMobile();
        encryptmobile = accountInfo.getEncryptMobile();
        areacode = accountInfo.getAreaCode();
        regioncode = accountInfo.getRegionCode();
        logintime = System.currentTimeMillis();
    }

    public String getUserId() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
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

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }
}
