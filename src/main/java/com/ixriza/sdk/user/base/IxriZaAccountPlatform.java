package com.ixriza.sdk.user.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The int telling the game which account was bound (UserCallbackManager.onUserBound): 0 email,
 * 1 mobile, the third-party platforms after them.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IxriZaAccountPlatform {
}
