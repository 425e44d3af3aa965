/*
 * Starts the user module's screens from a given Context and passes each screen its mode through
 * the extra keys below. The third-party login screen gets a boolean, the account-type screen gets
 * an int mode, and the user center gets no extras.
 */
package com.ixriza.sdk.user;

import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.user.activity.SelectAccountTypeActivity;
import com.ixriza.sdk.user.activity.ThirdPartyLoginActivity;
import com.ixriza.sdk.user.activity.UserCenterActivity;

public class UserActivityManager {

    public static final String SELECT_ACCOUNT_TYPE_KEY = "select_account_type_key";
    public static final String IS_SKIP_FROM_LOGIN = "skip_from_login";

    public static void skipToUserCenterActivity(Context context) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        context.startActivity(intent);
    }

    public static void skipToThirdPartyLoginActivity(Context context, boolean isSkipFromLogin) {
        Intent intent = new Intent(context, ThirdPartyLoginActivity.class);
        intent.putExtra(IS_SKIP_FROM_LOGIN, isSkipFromLogin);
        context.startActivity(intent);
    }

    /**
     * fromType codes come from IxriZaUser: 1 switch, 2 new account, 3 bind.
     */
    public static void skipToSelectAccountTypeActivity(Context context, int fromType) {
        // fromType is passed on unchecked; IxriZaUser supplies SelectAccountTypeActivity's mode
        // constants.
        Intent intent = new Intent(context, SelectAccountTypeActivity.class);
        intent.putExtra(SELECT_ACCOUNT_TYPE_KEY, fromType);
        context.startActivity(intent);
    }

}
