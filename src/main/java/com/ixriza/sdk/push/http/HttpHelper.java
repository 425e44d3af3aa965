/*
 * Sends push-related reports to the push server. registerDevice gathers a device description map,
 * adds the user id and token, wraps it with common fields through PushRequestBody and posts it to
 * device/register. reportMessageOpen waits for the original id to load, then posts the user,
 * device, token and message info to message/open. Both go through RequestManager with a
 * SimpleSubscriber and return before any response arrives.
 */
package com.ixriza.sdk.push.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.base.utils.AppUtil;
import com.ixriza.sdk.base.utils.DateUtil;
import com.ixriza.sdk.base.utils.DeviceUtil;
import com.ixriza.sdk.base.utils.NetworkUtil;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.SimpleSubscriber;
import com.ixriza.sdk.utils.StringUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

    public static void registerDevice(final String userId, final String token) {

        // Both values are required; if either is missing, the registration is dropped silently.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(token)) {
            return;
        }

        // The map from getPushDeviceInfo is a new mutable map, so the account fields can be added
        // to it here.
        Map<String, Object> paramMap = getPushDeviceInfo(Global.getAppContext());

        //account
        paramMap.put("userid", userId);
        paramMap.put("devicetoken", token);

        Observable<HttpResult> observable = PushServiceFactory.getPushApiService().registerDevice(PushRequestBody.create(paramMap));
        RequestConfig requestConfig = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        // Fire-and-forget: no result reaches the caller.
        RequestManager.getInstance().request(
                observable,
                requestConfig,
                new SimpleSubscriber(responseConfig)
        );
    }

    /**
     * Builds a new HashMap of device, network, app and SDK attributes for the registration body,
     * with values taken directly from the utility getters; deviceid also appears among
     * PushRequestBody's common fields.
     */
    private static Map<String, Object> getPushDeviceInfo(Context context) {
        String bundleId = context.getPackageName();
        String osVersion = DeviceUtil.getOSVersion();
        String deviceId = SDKDeviceIdManager.getInstance().getDeviceId();
        String adDeviceId = OriginalIdManager.getInstance().getAdId();
        // A missing advertising id becomes an empty string; otherwise it is upper-cased, so
        // "ab-12" is sent as "AB-12".
        adDeviceId = TextUtils.isEmpty(adDeviceId) ? "" : adDeviceId.toUpperCase();
        String imei = DeviceUtil.getImei(context);
        // Only the string "1" counts as true.
        boolean isJailbreak = StringUtil.equals(DeviceUtil.isJailbreak(),"1");
        String mac = DeviceUtil.getMacAddress(context);
        String deviceModel = DeviceUtil.getDeviceModel();
        String screenWidth = DeviceUtil.getScreenWidth(context);
        String screenHeight = DeviceUtil.getScreenHeight(context);
        String network = NetworkUtil.getNetworkType(context);
        String carrier = NetworkUtil.getCarrier(context);
        String channel = IxriZaGame.CHANNEL;
        String language = DeviceUtil.getDeviceLanguage();//lang
        String sn = DeviceUtil.getSerialNumber(context);
        String timeZone = DateUtil.getTimeZone();
        String sdkVersion = SDKVersion.getSdkVersion();
        String clientVersion = AppUtil.getAppVersion(context);//clientVersion
        String carrierName =  NetworkUtil.getCarrierName(context);

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("deviceid", deviceId);
        paramMap.put("adDeviceId", adDeviceId);
        paramMap.put("network", network);
        paramMap.put("channel", channel);
        paramMap.put("mac", mac);
        paramMap.put("imei", imei);
        paramMap.put("screenWidth", screenWidth);
        paramMap.put("screenHeight", screenHeight);
        paramMap.put("deviceModel", deviceModel);
        paramMap.put("bundleId", bundleId);
        paramMap.put("isJailbreak", isJailbreak);
        paramMap.put("carrier", carrier);
        paramMap.put("carrierName", carrierName);
        paramMap.put("sn", sn);
        paramMap.put("timezone", timeZone);
        // Location permission is always reported as false and the push switch as on, whatever the
        // device state.
        paramMap.put("isAllowLocation", false);
        paramMap.put("isTurnOn", true);
        paramMap.put("lang", language);
        paramMap.put("clientVersion", clientVersion);
        paramMap.put("sdkVersion", sdkVersion);
        paramMap.put("osVersion", osVersion);

        return paramMap;
    }

    public static void reportMessageOpen(final String token,final String msgInfo){
        if(StringUtil.isEmpty(msgInfo)){
            return;
        }
        // The report is sent only after the original id has loaded, from inside this callback.
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                Map<String, Object> paramMap = new HashMap<>();
                // The id is read back from the manager, so this value replaces the callback's own
                // argument.
                originalId = OriginalIdManager.getInstance().getOriginalId();
                // The user id is read when the callback runs and is not checked here.
                String userId = UserProvider.getUserId();
                paramMap.put("userid",userId);
                paramMap.put("deviceid", originalId);
                paramMap.put("devicetoken",token);
                paramMap.put("msginfo",msgInfo);
                Observable<HttpResult> observable = PushServiceFactory.getPushApiService().messageOpen(PushRequestBody.create(paramMap));
                RequestConfig requestConfig = new RequestConfig(true);
                RequestManager.getInstance().request(
                        observable,
                        requestConfig,
                        new SimpleSubscriber()
                );
            }
        });
    }
}
