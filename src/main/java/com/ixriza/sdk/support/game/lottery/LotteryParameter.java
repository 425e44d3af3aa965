package com.ixriza.sdk.support.game.lottery;

/**
 * The query parameters of the lottery page: the app, device, language, game, platform, player's
 * server and id, time, account and the codes the game passes.
 */
public class LotteryParameter {
    private String appid;
    private String deviceid;
    private String lang;
    private String name;
    private String platform;
    private String sid;
    private String time;
    private String uid;
    private String guid;
    private String codes;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    /**
     * The parameters as a query string, name=value joined by "&", values as they were set.
     */
    public String toPrames() {
        return pagePrames() + "&codes=" + codes;
    }

    /** The parameters every game page takes, as a query string. */
    protected String pagePrames() {
        return "appid=" + appid
                + "&deviceid=" + deviceid
                + "&lang=" + lang
                + "&name=" + name
                + "&platform=" + platform
                + "&sid=" + sid
                + "&time=" + time
                + "&uid=" + uid
                + "&guid=" + guid;
    }
}
