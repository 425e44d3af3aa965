package com.ixriza.sdk.user.email.emaillist;

/**
 * One email this device logged in with: the email, its user id and when it was last used.
 */
public class UserListInfo {

    private String name;
    private String userid;
    private long logintime;

    public UserListInfo(String name, String userid, long logintime) {
        this.name = name;
        this.userid = userid;
        this.logintime = logintime;
    }

    public String getName() {
        return name;
    }

    public String getUserid() {
        return userid;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }
}
