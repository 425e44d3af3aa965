package com.ixriza.sdk.support.game.notice;

/**
 * The query parameters of the event-notice page: those of the lottery page, with the kind of
 * notice to show in place of the codes.
 */
public class EventNoticeParameter {
    private String appid;
    private String deviceid;
    private String lang;
    private String name;
    private String platform;
    private String sid;
    private String time;
    private String uid;
    private String guid;
    private String show;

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

    public void setShow(String show) {
        this.show = show;
    }

    /**
     * The parameters as a query string, name=value joined by "&", values as they were set.
     */
    public String toPrames() {
        return "appid=" + appid
                + "&deviceid=" + deviceid
                + "&lang=" + lang
                + "&name=" + name
                + "&platform=" + platform
                + "&sid=" + sid
                + "&time=" + time
                + "&uid=" + uid
                + "&guid=" + guid
                + "&show=" + show;
    }
}
