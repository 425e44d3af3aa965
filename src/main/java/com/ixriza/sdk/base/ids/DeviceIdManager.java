/*
 * Reads, and creates on first use, a legacy auth id and device id in the "OldDeviceInfo"
 * preferences file; after that, later calls return the stored values unchanged. The device id is
 * derived from the auth id, which is built from hardware identifiers and needs the
 * READ_PHONE_STATE permission. If nothing is cached and the permission is missing, both getters
 * return null. hasOldCacheId tells callers whether both values already exist.
 */
package com.ixriza.sdk.base.ids;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;

import com.ixriza.sdk.base.utils.DeviceUtil;
import com.ixriza.sdk.utils.EncryptUtil;
import com.ixriza.sdk.utils.UUIDUtil;

public class DeviceIdManager {
    private static final String TAG = DeviceIdManager.class.getName();
    private static final String SP_NAME = "OldDeviceInfo";
    private static final String SP_KEY_AUTHID = "AuthId";
    private static final String SP_KEY_DEVICEID = "DeviceId";

    private static class SingletonHolder {
        private static DeviceIdManager instance = new DeviceIdManager();
    }

    public static DeviceIdManager getInstance() {
        return SingletonHolder.instance;
    }

    private DeviceIdManager() {

    }

    /**
     * True only when both entries are present and non-empty; one stored value on its own is not
     * enough.
     */
    public boolean hasOldCacheId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String oldAuthId = sharedPreferences.getString(SP_KEY_AUTHID, "");
        String oldDeviceId = sharedPreferences.getString(SP_KEY_DEVICEID, "");
        return !TextUtils.isEmpty(oldAuthId) && !TextUtils.isEmpty(oldDeviceId);
    }

    private boolean checkReadPhoneStatePermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public String getAuthId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String authId = sharedPreferences.getString(SP_KEY_AUTHID, "");
        if (TextUtils.isEmpty(authId)) {
            if (!checkReadPhoneStatePermission(context)) {
                return null;
            }
            String macAddress = DeviceUtil.getMacAddress(context);
            String imei = DeviceUtil.getImei(context);
            String serialno = DeviceUtil.getSerialNumber(context);
            // Joined in the order IMEI, MAC address, serial number, with no separator between
            // them.
            authId = imei + macAddress + serialno;
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate second call already sees the value.
            sharedPreferences.edit().putString(SP_KEY_AUTHID, authId).apply();
        }
        return authId;
    }

    public String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString(SP_KEY_DEVICEID, "");
        if (TextUtils.isEmpty(deviceId)) {
            // The permission is checked before anything is generated, so nothing is cached while
            // it is missing; a call made after the permission is granted can still fill both
            // values.
            if (!checkReadPhoneStatePermission(context)) {
                return null;
            }
            String authId = getAuthId(context);
            // An empty auth id falls back to a UUID from UUIDUtil; in both branches the stored
            // device id is the MD5 of the chosen string.
            if (TextUtils.isEmpty(authId)) {
                authId = UUIDUtil.getUUID(context);
                deviceId = EncryptUtil.md5(authId);
            } else {
                deviceId = EncryptUtil.md5(authId);
            }
            sharedPreferences.edit().putString(SP_KEY_DEVICEID, deviceId).apply();
        }
        return deviceId;
    }
}
