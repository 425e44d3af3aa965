package com.ixriza.sdk.component.effects;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixriza.sdk.gamecore.IxriZaGame;

public class SpStoreManager {
    private static final String SP_NAME_BASE = "IxriZaGameSDK_Base";

    /**
     * Reads IxriZaGame.APP_CONTEXT, which must be set before the first call. MODE_PRIVATE limits
     * the file to this app.
     */
    public static SharedPreferences getBaseSharePreferences() {
        return IxriZaGame.APP_CONTEXT.getSharedPreferences(SP_NAME_BASE, Context.MODE_PRIVATE);
    }
}
