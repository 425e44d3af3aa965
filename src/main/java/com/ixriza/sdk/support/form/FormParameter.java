package com.ixriza.sdk.support.form;

/**
 * The query parameters of a form page: the entry it was opened from, the language, the time in
 * milliseconds, the account and the form id.
 */
public class FormParameter {
    private String entry;
    private String lang;
    private long timestamp;
    private String userid;
    private String id;

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The parameters as a query string, name=value joined by "&", values as they were set.
     */
    public String toPrames() {
        return "entry=" + entry
                + "&lang=" + lang
                + "&timestamp=" + timestamp
                + "&userid=" + userid
                + "&id=" + id;
    }
}
