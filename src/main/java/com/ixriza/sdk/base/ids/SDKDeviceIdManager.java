/*
 * Holds the SDK's auth id and device id in memory and hands their creation and storage to
 * ThirdDeviceIdManager. It also builds a separate IfId, kept in the "SdkDeviceIdInfo" preferences
 * file. The context is taken from Global.getAppContext() when the singleton is first used, so that
 * call must return a usable context by then.
 */
package com.ixriza.sdk.base.ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.utils.UUIDUtil;

/**
 * <p>
 * SDK保证获取到的Android上的deviceId， authId为最开始安装第一次启动的SDK app的时候获取到的deviceId， authId
 * 目的是为了保证sdk自己的设备唯一性，
 * </p>
 */
public class SDKDeviceIdManager {
    private static final String SP_NAME = "SdkDeviceIdInfo";
    private static final String SP_KEY_IFID = "IfId";
    private String mAuthId;
    private String mDeviceId;
    private Context mContext;
    private boolean isNewLtidWithOldLtidCompatible() {
        return false;
    }

    private static class SingletonHolder {
        private static final SDKDeviceIdManager INSTANCE = new SDKDeviceIdManager();
    }

    public static SDKDeviceIdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SDKDeviceIdManager() {
        mContext = Global.getAppContext();
    }

    public String getAuthId() {
        if (TextUtils.isEmpty(mAuthId)) {
            // The value is cached only when it is non-empty, so an empty result is looked up again
            // on the next call.
            mAuthId = ThirdDeviceIdManager.getInstance().getAuthId(mContext);
        }
        return mAuthId;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = ThirdDeviceIdManager.getInstance().getDeviceId(mContext);
        }
        return mDeviceId;
    }

    private String mIfId;

    public String getIfID() {
        if (TextUtils.isEmpty(mIfId)) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            mIfId = sharedPreferences.getString(SP_KEY_IFID, "");
            if (TextUtils.isEmpty(mIfId)) {
                // getAdId gives null if no advertising id has been stored yet, and a UUIDUtil UUID
                // is used instead; the stored IfId does not change even if an advertising id
                // appears later.
                String adid = OriginalIdManager.getInstance().getAdId();
                String uuid2 = UUIDManager.getInstance().getUUID2(mContext);
                if (TextUtils.isEmpty(adid)) {
                    mIfId = UUIDUtil.getUUID(mContext) + uuid2;
                } else {
                    mIfId = adid + uuid2;
                }
                // Example: "AB-12" followed by "cd-34" becomes "ab12cd34", with dashes removed and
                // letters lowercased before storing.
                mIfId = mIfId.replaceAll("-", "").toLowerCase();
                sharedPreferences.edit().putString(SP_KEY_IFID, mIfId).apply();
            }
        }
        return mIfId;
    }
}
