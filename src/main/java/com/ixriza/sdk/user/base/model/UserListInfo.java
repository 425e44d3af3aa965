/*
 * Holds one entry of the device's account history: the user id, name, email, mobile in plain and
 * encrypted form, area and region codes, and login time. The field names are lower-case, as in
 * AccountInfo. Only logintime can change after construction.
 */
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

    /**
     * Leaves every String null and logintime at 0.
     */
    public UserListInfo() {
    }

    public UserListInfo(String userid, String name, String email, String mobile, String encryptmobile,
                        String areacode, String regioncode, long logintime) {
        this.userid = userid;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.encryptmobile = encryptmobile;
        this.areacode = areacode;
        this.regioncode = regioncode;
        this.logintime = logintime;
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

    /**
     * This is the only setter, so an entry's login time can be refreshed while its other fields
     * stay as they were built.
     */
    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }
}
