/*
 * Keeps the SDK's server-pushed configuration in memory and mirrors its JSON in the
 * "SdkServerConfig" shared preferences under the "ServerConfig" key. The singleton constructor
 * loads the cached JSON, or a built-in default, into serverConfig. requestServerConfig posts the
 * SDK, game and carrier details together with the cached updateTime. Its observer then does one of
 * three things: patches only the region code, replaces both the config and the cache, or keeps the
 * existing or default config on error. On completion it posts a ServerConfigCompleteEvent and
 * pushes the config's logger settings into IxriZaLogger.
 */
package com.ixriza.sdk.core.serverconfig;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.LogConfig;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.util.GsonUtil;

import sdk.kit.base.feature.event.ServerConfigCompleteEvent;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ServerConfigManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile ServerConfigManager instance;
    private static String sharedPrefName = "SdkServerConfig";
    private static String configKey = "ServerConfig";

    /**
     * In-memory copy read by getServerConfig and written by loadServerConfig, updateRegionCode and
     * the request observer; updateConfig and the two clean methods change only the stored JSON,
     * not this field.
     */
    private ServerConfig serverConfig;
    private SharedPrefUtil sharedPref;

    /**
     * single instance mode
     */
    public static ServerConfigManager getInstance() {
        // The unsynchronized first check keeps later calls lock-free; the second check inside the
        // lock stops two threads that both saw null from building two managers.
        if(instance == null) {
            synchronized (ServerConfigManager.class) {
                if(instance == null) {
                    instance = new ServerConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * clear the cached server config json string
     */
    public void cleanServerConfigCache() {
        // Writes an empty string rather than removing the key; loadServerConfig treats an empty
        // string as absent and falls back to defaultServerConfig.
        sharedPref.putString(configKey, "");
    }

    /**
     * set config json string empty
     */
    public void cleanServerConfigJsonStr() {
        sharedPref.putString(configKey, "");
    }

    /**
     * get default server config
     */
    public ServerConfig defaultServerConfig() {
        // Builds fresh lists, map and config on each call, so a returned default shares no state
        // with earlier ones.
        Map<String,List<String>> logger = new HashMap<>();
        List<String> ucLoggedApis = new ArrayList<>();
        ucLoggedApis.add("all");
        logger.put("uc", ucLoggedApis);

        List<String> commonLoggedApis = new ArrayList<>();
        commonLoggedApis.add("config/getConfig");
        logger.put("common", commonLoggedApis);

        ServerConfig defaultServerconfig = new ServerConfig();
        //默认值全部上报，即 ApiLogRate=1.
        defaultServerconfig.setApiLogRate(1);
        defaultServerconfig.setApiLogList(logger);
        return defaultServerconfig;
    }

    /**
     * if do not have server config, try to load config from disk
     */
    public ServerConfig getServerConfig() {
        // The field is set by the constructor; this guard reloads from the cache, or the default,
        // if it has been left null.
        if(serverConfig == null) {
            loadServerConfig();
        }
        return serverConfig;
    }

    /**
     * Returns "" when nothing is cached or the cache was cleared.
     */
    public String getServerConfigJsonStr() {
        return sharedPref.getString(configKey, "");
    }

    public void requestServerConfig() {
        final String baseUrl = SdkHttpUrlManager.getBaseUrl("sdkCommon");
        // Read before the request is built, so the server receives the updateTime of the cached or
        // default config.
        long lastUpdateTime = getServerConfig().getUpdateTime();

        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                ServerConfigApiService service = IxriZaHttp.getApiService(baseUrl, ServerConfigApiService.class);
                Map<String, Object> hParamsMap = new HashMap<>();
                hParamsMap.put("clientversion", IxriZaCore.getSdkVersion());
                hParamsMap.put("gameversion", IxriZaCore.getAppVersion());
                Map<String, Object> bParams = new HashMap<>();
                bParams.put("appId", IxriZaCore.getGameAppId());
                bParams.put("channel", IxriZaCore.getGameChannel());
                // Negative times are sent as 0, e.g. -5 becomes 0, while 1700 is sent unchanged.
                bParams.put("updateTime", lastUpdateTime < 0 ? 0 : lastUpdateTime);
                String carrier = queryCarrier();
                // The carrier is sent only when known; queryCarrier returns "" on any error, so
                // the key is then omitted.
                if(!TextUtils.isEmpty(carrier)) {
                    bParams.put("carrier", carrier);
                }
                // hParamsMap holds the two version values and bParams holds the app, channel, time
                // and carrier fields; both go into one request body.
                return service.getServerConfig(SdkRequestBodyFactory.createRequestBody(hParamsMap, bParams, false));
            }
        }, new SdkHttpResultObserver(false) {

            @Override
            public void onSuccess(String resobj) throws Exception {
                try {
                    // An empty body or "{}" leaves the current config and cache untouched.
                    if(TextUtils.isEmpty(resobj) || "{}".equals(resobj)) {
                        return;
                    }
                    Gson gson = new Gson();
                    // A response holding only currentRegionCode is merged into the existing config
                    // by updateRegionCode; any other response is parsed as a complete
                    // ServerConfig.
                    if(!updateRegionCode(resobj)) {
                        ServerConfig config = gson.fromJson(resobj, ServerConfig.class);
                        // A parsed config with updateTime 0 or less is discarded, so memory and
                        // cache both keep their previous values.
                        if(config.getUpdateTime() <= 0) {
                            return;
                        }
                        // Memory and cache are updated together, and the raw response string is
                        // cached so the next load parses exactly what the server sent.
                        serverConfig = config;
                        sharedPref.putString(configKey, resobj);
                    }
                } catch (Exception e) {
                    // Any parse or cast error lands here; an existing config is kept, and the
                    // default is used only if there is none, then the raw response and stack trace
                    // are logged.
                    if(serverConfig == null) {
                        serverConfig = defaultServerConfig();
                    }
                    Map<String, String> exceMap = new HashMap<>();
                    exceMap.put("where", "ServerConfigManager|requestServerConfig|onSuccess");
                    exceMap.put("what", resobj);
                    exceMap.put("exception", Log.getStackTraceString(e));
                    IxriZaLogger.logInfo("sdkServerConig", exceMap);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                // Same fallback as a parse error: a network failure never replaces a config that
                // is already loaded.
                if(serverConfig == null) {
                    serverConfig = defaultServerConfig();
                }
                Map<String, String> apiUrl = new HashMap<>();
                // The logged URL is baseUrl followed by the config/getConfig path.
                apiUrl.put("url", baseUrl + "config/getConfig");
                Map<String, Object> exceMap = new HashMap<>();
                exceMap.put("where", "ServerConfigManager|requestServerConfig|onFailed");
                IxriZaLogger.logFatal("common", t, apiUrl,
                        exceMap, "getCommonConfigError",
                        Log.getStackTraceString(t));
            }

            @Override
            public void doOnComplete() {
                super.doOnComplete();
                // Listeners are notified before the logger settings are applied.
                EventBus.getDefault().post(new ServerConfigCompleteEvent());
                if(serverConfig != null) {
                    // Applies the sdkLogger section of whichever config is now current, whether
                    // fetched, cached or default; a null section leaves the logger unchanged.
                    applyLoggerConfig(serverConfig.getSdkLogger());
                }
            }

        });
    }

    private void applyLoggerConfig(LoggerConfig loggerConfig) {
        if (loggerConfig != null) {
            // The interval is in seconds and converted to milliseconds, e.g. 30 becomes 30000; the
            // 1000L multiplier makes the product a long.
            LogConfig config = new LogConfig.Builder()
                    .errorEnable(loggerConfig.isErrorEnable())
                    .infoEnable(loggerConfig.isInfoEnable())
                    .pushThresholdCount(loggerConfig.getLoggerSize())
                    .pushIntervalMs(loggerConfig.getLoggerInterval() * 1000L)
                    .create();
            IxriZaLogger.updateLogConfig(config);
        }
    }

    /**
     * when the response only contains currentRegionCode, update it in memory and in the cached config
     * @param responseStr
     * @return true if the response only carried currentRegionCode
     */
    private boolean updateRegionCode(String responseStr) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, Object>>() {}.getType();

        // Gson maps the response into a generic map so its keys can be counted without a full
        // ServerConfig parse.
        Map<String,Object> map = gson.fromJson(responseStr,type);
        if ( map != null && map.containsKey("currentRegionCode")) {
            // The cast expects a string value; any other JSON type throws ClassCastException,
            // which reaches the catch in onSuccess.
            String currentRegionCode = (String) map.get("currentRegionCode");
            map.remove("currentRegionCode");
            // True only when currentRegionCode was the sole key. For example,
            // {"currentRegionCode":"X"} leaves an empty map and returns true, while
            // {"currentRegionCode":"X","updateTime":5} returns false and is parsed as a full
            // config.
            if (map.size() == 0) {
                if(serverConfig != null) {
                    serverConfig.setCurrentRegionCode(currentRegionCode);
                }
                // The stored JSON is patched in place so its other fields, including updateTime,
                // are preserved; with no cache, only memory is updated.
                String preOftheConfigJsonStr = getServerConfigJsonStr();
                if(!StringUtil.isEmpty(preOftheConfigJsonStr)) {
                    JsonObject preOfTheConfig = GsonUtil.parseToJsonObject(preOftheConfigJsonStr);
                    if(preOfTheConfig != null) {
                        preOfTheConfig.addProperty("currentRegionCode", currentRegionCode);
                        sharedPref.putString(configKey, preOfTheConfig.toString());
                    }
                }
                // Returns true even when neither memory nor cache held a config, so the caller
                // still skips the full parse.
                return true;
            }
        }
        return false;
    }

    /**
     * save the given config as the cached json string
     * @param serverConfig
     */
    public void updateConfig(ServerConfig serverConfig) {
        if(serverConfig != null) {
            // Serializes the given config into the cache only; the in-memory serverConfig stays as
            // it is until the next load.
            String serverConfigStr = GsonUtil.toJsonStr(serverConfig);
            sharedPref.putString(configKey, serverConfigStr);
        }
    }

    /**
     * Requires IxriZaCore's application context to be available before the first getInstance().
     */
    private ServerConfigManager() {
        // The shared preferences must exist before loadServerConfig reads from them, hence this
        // order.
        sharedPref = new SharedPrefUtil(IxriZaCore.getApplicationContext(), sharedPrefName);
        loadServerConfig();
    }


    /**
     * query the hard disk to get the old server config
     */
    private void loadServerConfig() {
        try {
            String serverConfigStr = getServerConfigJsonStr();
            // No cached JSON yields the default config.
            if(StringUtil.isEmpty(serverConfigStr)) {
                serverConfig = defaultServerConfig();
            } else {
                serverConfig = new Gson().fromJson(serverConfigStr, ServerConfig.class);
            }
        } catch (Exception e) {
            // Any failure reading or parsing the cache resets memory to the default and blanks the
            // stored JSON, so the bad value is not parsed again on the next load.
            LogUtil.e(Log.getStackTraceString(e));
            serverConfig = defaultServerConfig();
            sharedPref.putString(configKey, "");
            Map<String, String> exceMap = new HashMap<>();
            exceMap.put("where", "ServerConfigManager|loadServerConfig");
            exceMap.put("exception", Log.getStackTraceString(e));
            IxriZaLogger.logInfo("sdkServerConig", exceMap);
        }

    }

    private String queryCarrier() {
        try {
            // Any Throwable, including errors, becomes "" so the request is still sent, just
            // without a carrier.
            return NetworkUtil.getCarrier(IxriZaCore.getApplicationContext());
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
            return "";
        }
    }
}
