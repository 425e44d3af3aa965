/*
 * Receives the platform key of the item picked in ShareManager's share dialog.
 */
package com.ixriza.sdk.user.base.share;

public interface OnPlatformChooseListener{

    void onChoose(String platform);
}
