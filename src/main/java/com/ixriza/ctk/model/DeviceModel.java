/*
 * Collects device, app and session attributes in one process-wide singleton and turns them into a
 * map with short keys. init reads attributes that do not change while the app runs and stores them
 * in fields. It must run first, because getDeviceModelMap uses the stored Context for its live
 * lookups. getDeviceModelMap combines those fields with values read on every call, such as
 * network, battery, volume, available storage and location, plus IDs and versions held by
 * CTKLibrary and DeviceIdManager.
 */
package com.ixriza.ctk.model;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.ctk.store.DeviceIdManager;
import com.ixriza.ctk.location.LocationHelper;
import com.ixriza.ctk.utils.DeviceUtils;
import com.ixriza.ctk.utils.ChannelUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceModel {

    private String androidId;
    private String deviceModel;
    private String basebandVersion;
    private String board;
    private String mac;
    private String imei;
    private String userAgent;
    private String packageName;
    private String deviceFingerprint;
    private String cpu;
    private String osVersion;
    private String sn;
    private long stg;
    private long mem;
    private int jailbreak;
    private int screenWidth;
    private int screenHeight;
    private int platform;
    private int totalVolume;
    private Context context;
    /**
     * Set only as the last step of init, so it stays false if any lookup there throws.
     */
    private boolean initialized = false;

    /**
     * Holder class: INSTANCE is created when getInstance first loads this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final DeviceModel INSTANCE = new DeviceModel();
    }

    /**
     * 获取单例
     */
    public static DeviceModel getInstance() {
        return DeviceModel.SingletonHolder.INSTANCE;
    }

    private DeviceModel() {
    }


    /**
     * Overwrites every cached field, so calling it again refreshes them with the new Context.
     */
    public void init(Context context) {
        this.context = context;
        platform = 1;
        androidId = DeviceUtils.getAndroidId(context);//获取到安卓ID，设备上唯一的安卓ID
        mac = DeviceUtils.getMac(context);//获取到设备的mac地址
        // When the first MAC lookup returns this fixed value, a second lookup through
        // DeviceUtils.getMacAddress replaces it.
        if ("02:00:00:00:00:00".equals(mac)) {
            mac = DeviceUtils.getMacAddress();
        }
        userAgent = DeviceUtils.getUserAgent(context);//获取到设备的useragent
        sn = DeviceUtils.getSerialNumber();//获取序列号
        jailbreak = DeviceUtils.getJailbreakStatus();//获取是否越狱
        osVersion = DeviceUtils.getOsVersion();//获取OS版本号
        cpu = DeviceUtils.getCpu();//获取CPU
        mem = DeviceUtils.getTotalMemory();//获取内存
        stg = DeviceUtils.getTotalStorage();//获取闪存
        deviceModel = DeviceUtils.getDeviceModel();//获取到的型号
        screenWidth = DeviceUtils.getScreenWidth(context);//获取到设备屏幕宽
        screenHeight = DeviceUtils.getScreenHeight(context);//获取到设备屏幕高度
        totalVolume = DeviceUtils.getMaxVolume(context);//获取最大音量
        basebandVersion = DeviceUtils.getBasebandVersion();//获取基带版本
        if (TextUtils.isEmpty(basebandVersion)){
            basebandVersion = DeviceUtils.readBasebandVersion();//备用方式获取基带版本
        }
        board = DeviceUtils.getBoard();//获取主板信息
        deviceFingerprint = DeviceUtils.getFingerprint(); //获取系统指纹
        packageName = DeviceUtils.getPackageName(context);//获取包名
        initialized = true;
    }

    public boolean isInitialized () {
        return initialized;
    }

    public Map<String, Object> getDeviceModelMap() {
        // A new map is built on each call, so callers may change it without affecting later calls.
        HashMap<String, Object> deviceInfo = new HashMap();
        deviceInfo.put("ptm", platform);
        String adId = DeviceIdManager.getInstance().getAdId();
        // A missing ad ID is sent as "0"; a present one is upper-cased, so "ab12" becomes "AB12".
        deviceInfo.put("ad_id",TextUtils.isEmpty(adId) ? "0" : adId.toUpperCase());
        deviceInfo.put("andid", androidId);
        deviceInfo.put("mac", mac);
        // The IMEI is re-read on every call rather than in init, and the field is overwritten each
        // time.
        imei = DeviceUtils.getImei(context);
        //imei如果无法获取，使用CTKLibrary中设置的imei
        if (TextUtils.isEmpty(imei)){
            imei = CTKLibrary.getInstance().getImeiData();
        }
        deviceInfo.put("imei", imei);
        deviceInfo.put("ua", userAgent);
        deviceInfo.put("sn", sn);
        deviceInfo.put("jbk", jailbreak);

        deviceInfo.put("os", osVersion);
        deviceInfo.put("cpu", cpu);

        deviceInfo.put("mem", mem);
        deviceInfo.put("mod", deviceModel);
        deviceInfo.put("stg", stg);
        // Used space is total minus currently available storage, both in the units DeviceUtils
        // returns; e.g. stg 64000 and 20000 available give usg 44000.
        deviceInfo.put("usg", stg-DeviceUtils.getAvailableStorage());

        deviceInfo.put("wdt", screenWidth);
        deviceInfo.put("hgt", screenHeight);
        deviceInfo.put("tz", DeviceUtils.getTimeZone());
        // utm and fp are always sent as the string "0".
        deviceInfo.put("utm","0");
        deviceInfo.put("fp","0");
        deviceInfo.put("dla", DeviceUtils.getDeviceLanguage());
        String gameLang = CTKLibrary.getInstance().getGameLang();
        // Unlike the other optional strings, a missing game language is sent as an empty string,
        // not "0".
        if (TextUtils.isEmpty(gameLang)){
            gameLang = "";
        }
        deviceInfo.put("gla", gameLang);
        deviceInfo.put("net", DeviceUtils.getNetworkType(context));
        deviceInfo.put("car", DeviceUtils.getCarrier(context));
        // geo only flags permission as 1 or 0; the coordinates are added further down under the
        // same check.
        deviceInfo.put("geo", (LocationHelper.getInstance(context).hasLocationPermission()) ? 1 : 0);
        deviceInfo.put("batsts", DeviceUtils.getBatteryStatus(context));
        deviceInfo.put("batlvl", DeviceUtils.getBatteryLevel(context));
        deviceInfo.put("vol", DeviceUtils.getVolume(context));
        deviceInfo.put("tvol", totalVolume);
        deviceInfo.put("bbv",basebandVersion);
        deviceInfo.put("board",board);
        deviceInfo.put("dfp",deviceFingerprint);
        deviceInfo.put("ssid",DeviceUtils.getWifiSsid(context));//wifi名称
        deviceInfo.put("ifid", DeviceIdManager.getInstance().getIfId());
        String userId = CTKLibrary.getInstance().getUserId();
        deviceInfo.put("uid", TextUtils.isEmpty(userId) ? "0" : userId);

        String appVersion = CTKLibrary.getInstance().getAppVersion();
        deviceInfo.put("apv", TextUtils.isEmpty(appVersion) ? "0" : appVersion);

        String gameVersion = CTKLibrary.getInstance().getGameVersion();
        deviceInfo.put("gv", TextUtils.isEmpty(gameVersion) ? "0" : gameVersion);

        deviceInfo.put("bid", packageName);

        deviceInfo.put("cl", CTKLibrary.getInstance().getChannel());

        String sdkVersion = CTKLibrary.getInstance().getSdkVersion();
        deviceInfo.put("sv", TextUtils.isEmpty(sdkVersion) ? "0" : sdkVersion);

        String channelVersion = ChannelUtils.getChannelVersion();
        deviceInfo.put("cv", TextUtils.isEmpty(channelVersion) ? "0" : channelVersion);

        LocationHelper helper = LocationHelper.getInstance(context);
        // Coordinates are read only when permission is held; otherwise both are sent as "0".
        if (helper.hasLocationPermission()) {
            deviceInfo.put("lot", helper.getLongitude());
            deviceInfo.put("lat", helper.getLatitude());
        } else {
            deviceInfo.put("lot", "0");
            deviceInfo.put("lat", "0");
        }
        // kid and aid follow the same rule as uid and apv: an empty value becomes "0".
        String kid = CTKLibrary.getInstance().getKingdomId();
        deviceInfo.put("kid",TextUtils.isEmpty(kid) ? "0" : kid);
        //aid 联盟Id
        String aid = CTKLibrary.getInstance().getAllianceId();
        deviceInfo.put("aid",TextUtils.isEmpty(aid) ? "0" : aid);

        return deviceInfo;
    }
}
