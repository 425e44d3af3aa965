package com.ixriza.sdk.share.base;

/**
 * Icon and name of one share platform, as resource ids.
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
