package com.ixriza.sdk.data.base.http;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.base.http.RequestBodyFactory;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.base.utils.AppUtil;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.utils.MD5Util;
import com.ixriza.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Bodies of the data module's requests to the report server.
 */
public class BaseDataRequestBodyFactory {

    /**
     * A form: the common client fields of the SDK's requests, the app's id and channel, then the
     * report's own fields (which win on a shared key).
     */
    public static RequestBody createRequestBodyForAd(Map<String, Object> params) {
        Map<String, Object> commonParamMap = new HashMap<>();
        commonParamMap.put("clientversion", SDKVersion.getSdkVersion());
        commonParamMap.put("sessionid", UserProvider.getSessionId());
        commonParamMap.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        commonParamMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        commonParamMap.put("gameversion", IxriZaGame.GAME_VERSION);
        commonParamMap.put("appid", IxriZaGame.APPID);
        commonParamMap.put("channel", IxriZaGame.CHANNEL);
        commonParamMap.put("platform", "android");
        return RequestBodyFactory.createRequestBody(commonParamMap, params);
    }

    /**
     * One row of a big-data table as JSON: the app, device, user and time fields, the row's own
     * content (which wins on a shared key), and "sign" over all of them (securemode MD5, see sign).
     * A null value is sent as "".
     */
    public static RequestBody createBigDataRequestBody(String tableName, String eventName, Map<String, Object> content) {
        Map<String, Object> params = new TreeMap<>();
        params.put("appid", IxriZaGame.APPID);
        params.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        params.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        params.put("ltid", UserProvider.getUserId());
        params.put("tablename", tableName);
        params.put("eventname", eventName);
        params.put("createtime", TimeUtil.getCurrentTimeBySecond());
        params.put("platform", "android");
        params.put("appversion", AppUtil.getAppVersion(Global.getAppContext()));
        params.put("gameversion", IxriZaGame.GAME_VERSION);
        params.put("channel", IxriZaGame.CHANNEL);
        params.put("lang", Global.getAppLanguage());
        params.put("sdkversion", SDKVersion.getSdkVersion());
        params.put("securemode", "MD5");
        if (content != null) {
            params.putAll(content);
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        params.put("sign", sign(params));
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(params);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }

    /**
     * Signed as the business report is: "key=value" pairs in key order joined by "&", the app key
     * appended with no separator, then MD5.
     */
    private static String sign(Map<String, Object> sortedParams) {
        StringBuilder signString = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortedParams.entrySet()) {
            if (signString.length() > 0) {
                signString.append('&');
            }
            signString.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return MD5Util.ONEMD5(signString + IxriZaGame.APPKEY);
    }
}
