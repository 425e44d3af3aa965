package com.ixriza.sdk.mediakit.entity;

/**
 * The upload server's answer for one photo: where it is stored, the remark sent with it, and the
 * status the server gave it.
 */
public class UploadMediaResp {
    private final String url;
    private final String remark;
    private final int status;

    public UploadMediaResp(String url, String remark, int status) {
        this.url = url;
        this.remark = remark;
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }
}
