/*
 * Result of binding the current account to Google, stored in CallBackManager.
 */
package com.ixriza.sdk.user;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

public interface OnGoogleBindListener {
    void onBindSuccess(IxriZaUserInfo ixriZaUserInfo);
    void onBindFailed();
}
