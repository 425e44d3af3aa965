package com.ixriza.sdk.user.base.share.bean;

/**
 * Name and icon of one platform in the share dialog, as resource ids.
 */
public class ShareViewModel {
    private int nameResId;
    private int iconResId;

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
