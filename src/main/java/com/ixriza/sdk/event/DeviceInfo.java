/*
 * Collects device, screen and network facts from DeviceUtil and NetworkUtil into a flat
 * JSONObject, keyed with the names the page reads.
 */
package com.ixriza.sdk.event;

import android.app.Activity;

import com.ixriza.sdk.base.utils.DeviceUtil;
import com.ixriza.sdk.base.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device facts a page asks for with the bridge action getDevice.
 */
public class DeviceInfo {

    /**
     * The activity supplies the screen and network readings; a helper that returns null removes
     * that key, because JSONObject.put with a null value drops the name.
     */
    public JSONObject getInfo(Activity activity) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("platform", "android");
        info.put("deviceModel", DeviceUtil.getDeviceModel());
        info.put("osVersion", DeviceUtil.getOSVersion());
        info.put("deviceLang", DeviceUtil.getDeviceLanguage());
        info.put("screenWidth", DeviceUtil.getScreenWidth(activity));
        info.put("screenHeight", DeviceUtil.getScreenHeight(activity));
        info.put("androidId", DeviceUtil.getAndroidId(activity));
        info.put("networkType", NetworkUtil.getNetworkType(activity));
        info.put("carrier", NetworkUtil.getCarrierName(activity));
        return info;
    }
}
