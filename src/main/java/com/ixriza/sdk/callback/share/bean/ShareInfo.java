/*
 * A plain holder filled through setters and read by the share code. No field is checked or copied
 * here, so a caller's Bitmap is held exactly as given.
 */
package com.ixriza.sdk.callback.share.bean;

import android.graphics.Bitmap;

/**
 * What one share carries. Share type 1 shares the link (onShare); type 2 shares the picture at
 * imageAbsolutePath or imageBitmap (onSharePhoto).
 */
public class ShareInfo {
    private String url;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * imageAbsolutePath and imageBitmap are both kept; which one a type 2 share uses is decided
     * outside this class.
     */
    private String imageAbsolutePath;
    private Bitmap imageBitmap;
    /**
     * Starts as 1, so an info that never calls setShareType counts as a link share; any other
     * value is stored as given.
     */
    private int shareType = 1;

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

    public String getContent() {
        return content;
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

    public String getImageAbsolutePath() {
        return imageAbsolutePath;
    }

    public void setImageAbsolutePath(String imageAbsolutePath) {
        this.imageAbsolutePath = imageAbsolutePath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
