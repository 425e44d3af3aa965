package com.ixriza.sdk.user.base.share.bean;

/**
 * Icon and name of one old-generation share platform, as resource ids.
 */
public class ShareViewModel {
    private int iconResId;
    private int nameResId;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }
}
