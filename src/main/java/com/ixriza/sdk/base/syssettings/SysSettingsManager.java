package com.ixriza.sdk.base.syssettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.base.http.RequestBodyFactory;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.http.HttpGlobal;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.factory.ServiceFactory;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;

import java.util.HashMap;

/**
 * The SDK's server switches: getConfig() fetches them from the social server and keeps the JSON
 * in preferences; loadSettings() reads the kept JSON (null before the first successful fetch).
 */
public class SysSettingsManager {

    private static final String SP_NAME = "ixriza_sys_settings";
    private static final String SP_KEY_SETTINGS = "settings";

    private static final SysSettingsManager INSTANCE = new SysSettingsManager();

    public static SysSettingsManager getInstance() {
        return INSTANCE;
    }

    public void getConfig() {
        SysSettingsApiService service = ServiceFactory.getInstance()
                .getService(ServerUrlManager.BASE_SOCIAL_URL, SysSettingsApiService.class);
        RequestManager.getInstance().request(
                service.getSysSettings(RequestBodyFactory.createRequestBodyOriginal(new HashMap<String, Object>())),
                new RequestConfig(true),
                new HttpResultSubscriber(new ResponseConfig(false)) {
                    @Override
                    public void onSuccess(String rspData) {
                        SharedPreferences sp = getPreferences();
                        if (sp != null && !TextUtils.isEmpty(rspData)) {
                            sp.edit().putString(SP_KEY_SETTINGS, rspData).apply();
                        }
                    }
                });
    }

    public SysSettingsWrapper loadSettings() {
        String json = getSettingsJsonString();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, SysSettingsWrapper.class);
        } catch (Exception e) {
            LogUtil.e("SysSettingsManager.loadSettings: " + e);
            return null;
        }
    }

    /**
     * The kept JSON, "" before the first successful fetch.
     */
    public String getSettingsJsonString() {
        SharedPreferences sp = getPreferences();
        return sp == null ? "" : sp.getString(SP_KEY_SETTINGS, "");
    }

    private SharedPreferences getPreferences() {
        Context context = HttpGlobal.getAppContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
