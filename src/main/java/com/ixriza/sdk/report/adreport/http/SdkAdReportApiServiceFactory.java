/*
 * Builds the request payloads that the SDK sends to its ad-report and big-data endpoints.
 * getDeviceInfo collects device, app, locale, network and identifier fields into a JSONObject and
 * then overlays additionRequestParams. convertJsonWithDeviceInfo lays caller params over that
 * object, and encodeWithDeviceInfo URL-encodes the JSON text. createRequestBodyForAd passes that
 * text, together with version and id fields, to SdkRequestBodyFactory. createBigDataRequestBody
 * builds a flat map instead, signs it with SdkHttpUtil.sign and serializes it to a JSON body with
 * Gson. getAdReportApiService gets the service interface bound to the "adReport" base URL.
 */
package com.ixriza.sdk.report.adreport.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkHttpUtil;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.provider.PushProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.report.base.ReportBaseInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAdReportApiServiceFactory {

    /**
     * Gathers the identifier fields that both payload builders append last, so these keys override
     * any earlier value with the same key. sdid and ad_id are upper-cased, and a missing sdid,
     * uuid or ad_id becomes "". idfv and oaid are always "", and fp is always "0".
     */
    public static Map<String, Object> additionRequestParams() {
        Map<String, Object> params = new HashMap<>();
        String sdId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdIdSync();
        String adId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAdIdSync();
        String uuId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getUUID();
        params.put("sdid", TextUtils.isEmpty(sdId) ? "" : sdId.toUpperCase());
        params.put("idfv", "");
        params.put("uuid", TextUtils.isEmpty(uuId) ? "" : uuId);
        params.put("ad_id", TextUtils.isEmpty(adId) ? "" : adId.toUpperCase());
        params.put("oaid", "");
        params.put("fp", "0");
        return params;
    }

    /**
     * IxriZaHttp resolves the service against whatever base URL SdkHttpUrlManager has registered
     * under "adReport".
     */
    public static SdkAdReportApiService getAdReportApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("adReport"), SdkAdReportApiService.class);
    }

    /**
     * Caller entries are written after the device fields, so a caller key such as "deviceid"
     * replaces the device value. A null value is stored as "", so {"deviceid": null} yields
     * "deviceid":"".
     */
    public static String convertJsonWithDeviceInfo(Map<String, Object> params) throws JSONException {
        JSONObject deviceInfoJson = getDeviceInfo();
        Set<Entry<String, Object>> paramSet = params.entrySet();
        for (Entry<String, Object> entry : paramSet) {
            deviceInfoJson.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return deviceInfoJson.toString();
    }

    public static String encodeWithDeviceInfo(Map<String, Object> params) {
        try {
            String jsonParamsStr = convertJsonWithDeviceInfo(params);
            if (jsonParamsStr != null) {
                // The whole JSON text is URL-encoded as UTF-8, so '{' becomes %7B. If building or
                // encoding fails, the error is only logged and null is returned, and
                // createRequestBodyForAd passes that null on as the content.
                return URLEncoder.encode(jsonParamsStr, "UTF-8");
            }
        } catch (UnsupportedEncodingException | JSONException e) {
            IxriZaLogger.logError(e);
        }
        return null;
    }

    @WorkerThread
    public static RequestBody createRequestBodyForAd(Map<String, Object> params) {
        return createRequestBodyForAd(params, null);
    }

    /**
     * The four fields below are put into the caller's own addParams map, which changes that map
     * and overwrites any existing clientversion, originalid, deviceid or gameversion entries.
     */
    @WorkerThread
    public static RequestBody createRequestBodyForAd(Map<String, Object> params, Map<String, Object> addParams) {
        if (addParams == null) {
            addParams = new HashMap<>();
        }

        addParams.put("clientversion", IxriZaCore.getSdkVersion());
        addParams.put("originalid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        addParams.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getDeviceId());
        addParams.put("gameversion", IxriZaCore.getAppVersion());

        // A null params map is replaced with an empty one, so the content still carries the full
        // device info.
        if (params == null) {
            params = new HashMap<>();
        }
        String contentStr = encodeWithDeviceInfo(params);
        return SdkRequestBodyFactory.createBaseRequestBody(addParams, contentStr);
    }


    /**
     * A missing sdId or adId becomes "", and an empty app version becomes "unknown". Any exception
     * thrown while filling the object is logged, and the partly filled object is returned, so the
     * fields after the failing put are absent instead of the call failing. The "deviceid" here
     * comes from getSdId, while createRequestBodyForAd takes its own "deviceid" field from
     * getDeviceId.
     */
    @SuppressWarnings("all")
    @WorkerThread
    public static JSONObject getDeviceInfo() {
        String sdId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId();
        sdId = TextUtils.isEmpty(sdId) ? "" : sdId.toUpperCase();
        String adId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAdId();
        adId = TextUtils.isEmpty(adId) ? "" : adId.toUpperCase();

        String versionName = IxriZaCore.getAppVersion();
        versionName = TextUtils.isEmpty(versionName) ? "unknown" : versionName;
        JSONObject joDeviceInfo = new JSONObject();
        Context context = IxriZaCore.getApplicationContext();
        try {
            joDeviceInfo.put("platform", "android");
            joDeviceInfo.put("deviceid", sdId);
            joDeviceInfo.put("ad_deviceid", adId);
            joDeviceInfo.put("appversion", versionName);
            joDeviceInfo.put("gameversion", IxriZaCore.getGameVersion() == null ? "" : IxriZaCore.getGameVersion());
            joDeviceInfo.put("mac", DeviceUtil.getMacAddress(context));
            joDeviceInfo.put("screenwidth", String.valueOf(DeviceUtil.getScreenWidth(context)));
            joDeviceInfo.put("screenheight", String.valueOf(DeviceUtil.getScreenHeight(context)));
            joDeviceInfo.put("osversion", DeviceUtil.getOSVersion());
            joDeviceInfo.put("network", NetworkUtil.getNetworkType(context));
            joDeviceInfo.put("lang", ReportBaseInfoUtils.getDeviceLanguageForAdReport());
            joDeviceInfo.put("devicemodel", DeviceUtil.getDeviceModel());
            joDeviceInfo.put("bundleid", AppUtil.getPackageName(context));
            joDeviceInfo.put("jailbreak", DeviceUtil.isJailbreak());
            joDeviceInfo.put("channel", IxriZaCore.getGameChannel());
            joDeviceInfo.put("carrier", NetworkUtil.getCarrier(context));
            joDeviceInfo.put("sn", DeviceUtil.getSerialNumber(context));
            joDeviceInfo.put("imei", DeviceUtil.getImei(context));
            joDeviceInfo.put("androidid", DeviceUtil.getAndroidId(context));
            joDeviceInfo.put("timezone", DateTimeUtil.getTimeZone());
            joDeviceInfo.put("sdkversion", IxriZaCore.getSdkVersion());
            joDeviceInfo.put("devicetoken", PushProvider.getPushToken());
            // These keys are put last and overwrite any device field with the same name.
            Map<String, Object> addJoDeviceInfo = additionRequestParams();
            if (addJoDeviceInfo != null) {
                Set<Entry<String, Object>> paramSet = addJoDeviceInfo.entrySet();
                for (Entry<String, Object> entry : paramSet) {
                    joDeviceInfo.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            IxriZaLogger.logError(e);
        }

        return joDeviceInfo;
    }

    /**
     * The map is filled in layers: base fields first, then content, which can replace any of them,
     * including tablename or eventname. additionRequestParams is then added on top. The signature
     * is computed over the final map.
     */
    @WorkerThread
    public static RequestBody createBigDataRequestBody(String tablename, String eventname, Map<String, Object> content) {
        Map<String, Object> params = new HashMap<>();
        params.put("appid", IxriZaCore.getGameAppId());
        String androidId;
        // For the China build, deviceid is the Android ID; otherwise it is the advertising id.
        // Both fall back to "".
        if (IxriZaIdentifier.isChinaVersion()) {
            androidId = DeviceUtil.getAndroidId(IxriZaCore.getApplicationContext());
        } else {
            androidId = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getAdId();
        }
        androidId = TextUtils.isEmpty(androidId) ? "" : androidId;
        params.put("deviceid", androidId);
        String ifid = IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getIfId();
        ifid = TextUtils.isEmpty(ifid) ? "" : ifid;
        params.put("ifid", ifid);

        String imei = DeviceUtil.getImei(IxriZaCore.getApplicationContext());
        imei = TextUtils.isEmpty(imei) ? "" : imei;
        params.put("imei", imei);

        String ltId = AccountProvider.getUserId();
        ltId = TextUtils.isEmpty(ltId) ? "" : ltId;
        params.put("ltid", ltId);
        params.put("tablename", tablename);
        params.put("eventname", eventname);
        params.put("createtime", String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
        params.put("platform", "android");
        params.put("appversion", IxriZaCore.getAppVersion());
        params.put("bundleid", AppUtil.getPackageName(IxriZaCore.getApplicationContext()));
        params.put("lang", IxriZaCore.getGameLanguageStr());
        params.put("sdkversion", IxriZaCore.getSdkVersion());
        params.put("securemode", "MD5");

        if (content != null && content.size() > 0) {
            params.putAll(content);
        }

        Map<String, Object> addRequestParams = additionRequestParams();
        if (addRequestParams != null) {
            params.putAll(addRequestParams);
        }

        // The sign is computed before "sign" is added, so it covers every other entry but not
        // itself. Any entry added after this line would not be covered by the signature.
        String sign = SdkHttpUtil.sign(params);
        params.put("sign", sign);

        final Gson GSON = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String jsonStr = GSON.toJson(params);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonStr);
    }
}
