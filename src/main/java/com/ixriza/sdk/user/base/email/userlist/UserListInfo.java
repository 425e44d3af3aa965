package com.ixriza.sdk.user.base.email.userlist;

/**
 * One email account that logged in on this device (the server's user/getLatestLogin entries, also
 * cached locally with Gson).
 */
public class UserListInfo {

    private String userid;
    private String name;
    private long logintime;

    public UserListInfo(String name, String userid, long logintime) {
        this.name = name;
        this.userid = userid;
        this.logintime = logintime;
    }

    public String getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }
}
