/*
 * Creates an auth id from the stored advertising id, or from a UUIDUtil UUID when none is stored,
 * plus a device id that is its MD5. Both are kept in the "ThirdDeviceInfo" preferences file. Once
 * stored, neither changes, even if an advertising id later becomes available or changes.
 */
package com.ixriza.sdk.base.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.sdk.utils.EncryptUtil;
import com.ixriza.sdk.utils.UUIDUtil;

/**
 * 不走兼容方式的设备id管理
 */
public class ThirdDeviceIdManager {
    private static final String TAG = ThirdDeviceIdManager.class.getName();
    private static final String SP_NAME = "ThirdDeviceInfo";
    private static final String SP_KEY_AUTHID = "AuthId";
    private static final String SP_KEY_DEVICEID = "DeviceId";

    private ThirdDeviceIdManager() {

    }
    private static class SingletonHolder {
        private static final ThirdDeviceIdManager INSTANCE = new ThirdDeviceIdManager();
    }

    public static ThirdDeviceIdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getAuthId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String authId = sharedPreferences.getString(SP_KEY_AUTHID, "");
        if (TextUtils.isEmpty(authId)) {
            // Reads only the stored advertising id and starts no lookup, so a call made before
            // OriginalIdManager has fetched one gets the UUID fallback.
            String adId = OriginalIdManager.getInstance().getAdId();
            if (TextUtils.isEmpty(adId)) {
                adId = UUIDUtil.getUUID(context);
            }
            // Normalised so that, for example, "AB-CD" is stored as "abcd".
            authId = adId.replaceAll("-", "").toLowerCase();
            sharedPreferences.edit().putString(SP_KEY_AUTHID, authId).apply();
        }
        return authId;
    }

    public String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString(SP_KEY_DEVICEID, "");
        if (TextUtils.isEmpty(deviceId)) {
            // The auth id is created and stored first if needed, so a newly created device id is
            // the MD5 of the stored auth id.
            String authId = getAuthId(context);
            deviceId = EncryptUtil.md5(authId);
            sharedPreferences.edit().putString(SP_KEY_DEVICEID, deviceId).apply();
        }
        return deviceId;
    }
}
