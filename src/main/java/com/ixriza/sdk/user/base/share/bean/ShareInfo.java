package com.ixriza.sdk.user.base.share.bean;

/**
 * What the old-generation share hands to a platform: the link, its title, text and picture.
 */
public class ShareInfo {
    private String url;
    private String title;
    private String content;
    private String imageUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
