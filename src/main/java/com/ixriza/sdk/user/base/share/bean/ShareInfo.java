/*
 * A plain holder of one share's image URL, title, text and link. Each field is set and read on its
 * own, starts null, and is never checked here, so whoever builds the share decides which fields
 * are filled.
 */
package com.ixriza.sdk.user.base.share.bean;

/**
 * What one share of the old share flow carries.
 */
public class ShareInfo {
    private String imageUrl;
    private String title;
    private String content;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
