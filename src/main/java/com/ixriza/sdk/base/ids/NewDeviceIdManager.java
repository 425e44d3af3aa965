/*
 * Produces a newer auth id and device id, stored in the "DeviceInfo" preferences file, without any
 * permission check. The auth id joins the Android id and the serial number, or uses a UUID from
 * UUIDUtil when neither is usable. The device id is the MD5 of a fixed prefix followed by that
 * auth id. Each value is computed once and read back from preferences afterwards.
 */
package com.ixriza.sdk.base.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ixriza.sdk.base.utils.DeviceUtil;
import com.ixriza.sdk.utils.EncryptUtil;
import com.ixriza.sdk.utils.UUIDUtil;

public class NewDeviceIdManager {
    private static final String TAG = NewDeviceIdManager.class.getName();
    private static final String SP_NAME = "DeviceInfo";
    private static final String SP_KEY_AUTHID = "AuthId";
    private static final String SP_KEY_DEVICEID = "DeviceId";

    private static class SingletonHolder {
        private static NewDeviceIdManager instance = new NewDeviceIdManager();
    }

    public static NewDeviceIdManager getInstance() {
        return SingletonHolder.instance;
    }

    private NewDeviceIdManager() {

    }

    public String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString(SP_KEY_DEVICEID, "");
        // getAuthId is called on this path, so the first device id request also creates and stores
        // the auth id.
        if (TextUtils.isEmpty(deviceId)) {
            String authId = getAuthId(context);
            // The prefix is part of the hashed input, so changing it changes every device id
            // generated afterwards but not ones already cached.
            String originStr = "ltuc" + authId;
            deviceId = EncryptUtil.md5(originStr);
            sharedPreferences.edit().putString(SP_KEY_DEVICEID, deviceId).apply();
        }
        return deviceId;
    }

    public String getAuthId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String authId = sharedPreferences.getString(SP_KEY_AUTHID, "");
        if (TextUtils.isEmpty(authId)) {
            StringBuilder stringBuilder = new StringBuilder();
            String androidId = DeviceUtil.getAndroidId(context);
            String serialno = DeviceUtil.getSerialNumber(context);
            // && binds tighter than ||, so this branch runs when the Android id is non-empty, or
            // when the serial is non-empty and not Build.UNKNOWN; when it runs, both values are
            // appended.
            if (!TextUtils.isEmpty(androidId) || !TextUtils.isEmpty(serialno) && !serialno.equals(Build.UNKNOWN)) {
                stringBuilder.append(androidId);
                stringBuilder.append(serialno);
            } else {
                stringBuilder.append(UUIDUtil.getUUID(context));
            }

            authId = stringBuilder.toString();
            sharedPreferences.edit().putString(SP_KEY_AUTHID, authId).apply();
        }
        return authId;
    }
}
