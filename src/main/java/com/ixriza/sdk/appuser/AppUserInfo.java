/*
 * Holds the numeric app user id that AppUserManager parses with Gson from the cached server
 * response.
 */
package com.ixriza.sdk.appuser;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

@IgnoreMembers
class AppUserInfo {
    private long appUserId;

    long getAppUserId() {
        return appUserId;
    }

    void setAppUserId(long appUserId) {
        this.appUserId = appUserId;
    }
}
