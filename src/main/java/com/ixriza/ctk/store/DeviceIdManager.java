package com.ixriza.ctk.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.ctk.CTKLibrary;

import java.util.UUID;

/**
 * CTK's device ids. The advertising id comes from Play services, which can't be had here, so none
 * is known; the install id (ifid) is made once and kept.
 */
public class DeviceIdManager {

    private static final String PREFS_NAME = "CTK_IDS";
    private static final String KEY_IFID = "IfId";
    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private String ifId;

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    public String getAdId() {
        return null;
    }

    public synchronized String getIfId() {
        if (TextUtils.isEmpty(ifId)) {
            SharedPreferences prefs = CTKLibrary.getInstance().getApplication()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            ifId = prefs.getString(KEY_IFID, "");
            if (TextUtils.isEmpty(ifId)) {
                ifId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_IFID, ifId).apply();
            }
        }
        return ifId;
    }
}
