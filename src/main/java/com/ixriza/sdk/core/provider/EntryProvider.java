package com.ixriza.sdk.core.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.core.IxriZaCore;

/**
 * The entry module's facade: opens the account chooser (the account module's
 * ThirdPartyLoginActivity, named here so core needs no account classes).
 */
public class EntryProvider {

    private static final String THIRD_PARTY_LOGIN_ACTIVITY = "com.ixriza.sdk.user.activity.ThirdPartyLoginActivity";

    public static void openThirdPartyLoginActivity(boolean skipFromLogin) {
        Activity activity = IxriZaCore.getGameActivity();
        Context context = activity != null ? activity : IxriZaCore.getApplicationContext();
        Intent intent = new Intent();
        intent.setClassName(context, THIRD_PARTY_LOGIN_ACTIVITY);
        intent.putExtra("skip_from_login", skipFromLogin);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
