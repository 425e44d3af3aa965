/*
 * Static entry point that forwards game lifecycle, configuration, language and identity calls to
 * IxriZaCore and related managers. init needs a non-null Activity: it sets up IxriZaCore, picks
 * the logger environment and starts the logger, and logs adidCost. It then resolves each module
 * path from the SDK config through ARouter and initializes every module it finds, then reports
 * startup. prepare starts the identifier lookup and stores the elapsed time in the shared adidCost
 * field when that lookup completes, so the value init logs depends on whether prepare finished
 * first.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.callback.support.GamePlayerInfoUpdateListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.IxriZaLogLevel;
import com.ixriza.sdk.component.util.SdCardUtil;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.http.api.FileUploaderCallback;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.core.util.LogUploaderUtil;
import com.ixriza.sdk.entry.util.IxrizaContextWrapper;
import com.ixriza.sdk.identifier.IdCompletionCallback;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.report.base.ReportManager;
import sdk.model.Language;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OneMTSDK {
    
    /**
     * Numeric forms of the HTTP environments, read only by getAppInfo under the "environment" key.
     */
    private static final int devEnvironmentCode = 0;
    
    private static final int debugEnvironmentCode = 10;
    
    private static final int betaEnvironmentCode = 20;
    
    private static final int releaseEnvironmentCode = 30;


    private static final String sdkVersion = "5.7.0";

    private static final String buildTimestamp = "20240104162625";
    /**
     * Milliseconds from the start of prepare to its identifier completion callback. It stays 0
     * until that callback runs, and init logs whatever value it holds at that moment.
     */
    private static long adidCost;

    
    @Deprecated
    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Wraps the given context with the locale of the current game language, if any
     */
    
    public static Context attachBaseContext(Context base) {
        // When getLocaleForLang yields null, base is returned unchanged; otherwise the wrapper
        // applies that locale.
        Locale locale = LanguageUtil.getLocaleForLang(IxriZaCore.getGameLanguage());
        if (locale != null) {
            return IxrizaContextWrapper.wrap(base, locale);
        } else {
            return base;
        }
    }

    
    public static void gameOffline() {
        IxriZaCore.gameOffline();
    }

    /**
     * @param playerName     Player name
     * @param playerId       Player ID
     * @param serverId       Server ID
     * @param playerVipLevel Player VIP level
     * @param version        Game version
     */
    
    public static void gameOnline(String playerName, String playerId, String serverId, String playerVipLevel, String version) {
        // Core state is updated before the check, so an empty playerId or serverId is only
        // reported, not rejected. The inner catch keeps a logger failure from escaping gameOnline.
        IxriZaCore.gameOnline(playerName, playerId, serverId, playerVipLevel, version);
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(serverId)) {
            try {
                IxriZaLogger.logError(new IllegalArgumentException("gameOnline(playerName:" + playerName + ",playerId:" + playerId + ",serverId:" + serverId + ")"));
            } catch (Throwable e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }
    }

    
    public static void gameReline() {
        IxriZaCore.gameReline();
    }

    /**
     * Obtain the application information, including appId, appVersion, sdkVersion, environment, and channel.
     */
    
    public static Map<String, Object> getAppInfo() {
        // At most five keys go in. appId and channel are present only when the config has appInfo,
        // and environment only when an HTTP environment is set.
        Map<String, Object> appInfo = new HashMap<>(8);
        if (SDKConfigManager.getSDKConfig().appInfo != null) {
            appInfo.put("appId", SDKConfigManager.getSDKConfig().appInfo.appId);
            appInfo.put("channel", SDKConfigManager.getSDKConfig().appInfo.channel);
        }
        appInfo.put("sdkVersion", sdkVersion);
        appInfo.put("appVersion", IxriZaCore.getAppVersion());
        OneMTSDKHttpEnvironment environment = IxriZaCore.getHttpEnvironment();
        if (environment != null) {
            int environmentCode = 0;
            switch (environment) {
                case DEV:
                    environmentCode = devEnvironmentCode;
                    break;
                case DEBUG:
                    environmentCode = debugEnvironmentCode;
                    break;
                case BETA:
                    environmentCode = betaEnvironmentCode;
                    break;
                // Any value not matched above, release included, reports 30.
                default:
                    environmentCode = releaseEnvironmentCode;
                    break;
            }
            appInfo.put("environment", environmentCode);
        }
        return appInfo;
    }

    
    public static Map<String, Object> getSdkConfig() {
        SDKConfig sdkConfig = SDKConfigManager.getSDKConfig();
        return GsonUtil.parseToMap(sdkConfig);
    }

    
    public static String getSystemLanguage() {
        String languageCode = "";
        // Traced examples: en_US gives "en", in_ID gives "id", zh_CN gives "zh-CN", zh_TW gives
        // "zh-TW", and zh_HK gives "zh". A null locale or any exception leaves the empty string.
        try {
            Locale locale = getSystemLocale();
            if (locale != null) {
                languageCode = locale.getLanguage();
                String country = locale.getCountry();
                // 印尼语代码 in 统一返回为 id
                if ("in".equals(languageCode)) {
                    languageCode = "id";
                }
                // The country is compared ignoring case and then uppercased, so a lowercase "cn"
                // still yields "-CN".
                if ("CN".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)) {
                    languageCode = languageCode + "-" + country.toUpperCase();
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return languageCode;
    }

    
    public static Locale getSystemLocale() {
        return IxriZaCore.getSystemLocale();
    }

    /**
     * Initializes the logger and every module listed in the SDK config
     */
    
    public static void init(Activity activity) {
        // Fails fast on null, before any core state is touched.
        if (activity == null) {
            throw new IllegalArgumentException("初始化SDK失败，传入的 activity 不能为 null");
        }
        // Runs before the environment checks and the logger start below, both of which read
        // IxriZaCore.
        IxriZaCore.init(activity);
        // The logger environment must be chosen before IxriZaLogger.init below.
        if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.DEBUG) {
            IxriZaLogger.setDebugEnvironment();
        } else if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
            IxriZaLogger.setBetaEnvironment();
        }
        IxriZaLogger.init(IxriZaCore.getApplication(), new LogSDKInfoProvider());
        // Logs adidCost as it stands now; if the completion callback from prepare has not fired
        // yet, the logged cost is 0.
        logAdidCost();
        SDKConfig sdkConfig = SDKConfigManager.getSDKConfig();
        // Each path is an ARouter route. The cast below throws ClassCastException if a route
        // resolves to something that is not an IModuleService.
        List<String> moduleInitPathList = SDKConfigManager.getCurrentModulesInitRouterPathList();
        for (String modulePath : moduleInitPathList) {
            // Empty or null paths are skipped with no log.
            if (!TextUtils.isEmpty(modulePath)) {
                String startMessage = "初始化模块开始：" + modulePath;
                
                IModuleService moduleService = (IModuleService) ARouter.getInstance().build(modulePath).navigation();
                // An unresolved route is logged under "sdkConfig". Outside release mode it then
                // throws, which abandons the remaining modules and the startup report; in release
                // mode the loop moves on to the next path.
                if (moduleService == null) {
                    try {
                        Map logData = new HashMap<>(5);
                        logData.put("where", "OneMTSDK|init");
                        logData.put("what", "初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + modulePath + " 是否正确");
                        IxriZaLogger.logInfo("sdkConfig", logData);
                    } catch (Throwable throwable) {
                        LogUtil.e(Log.getStackTraceString(throwable));
                    }
                    if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                        throw new IllegalArgumentException("初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + modulePath + " 是否正确");
                    }
                } else {
                    // Every module receives the same activity and the single SDKConfig read before
                    // the loop.
                    moduleService.initModule(activity, sdkConfig);
                    String successMessage = "初始化模块成功：" + modulePath;
                }
            }
        }
        // Runs after the loop, so startup is reported only once every listed path has been tried
        // without a throw.
        ReportManager.getInstance().reportStartup();
    }

    public static void setAppEnvironment(OneMTSDKHttpEnvironment environment) {
        IxriZaCore.setAppEnvironment(environment);
    }

    @Deprecated
    public static void setDebugHttpEnvironment() {
        IxriZaCore.setDebugHttpEnvironment();
    }

    @Deprecated
    public static void setBetaHttpEnvironment() {
        IxriZaCore.setBetaHttpEnvironment();
    }

    /**
     * You may set a game language, then all the other language related service will get the same language as you set
     */
    
    public static void setGameLanguage(IxriZaLanguage language) {
        try {
            IxriZaCore.setGameLanguage(language);
            // Other components learn of the change through EventBus, with the enum ordinal as the
            // payload. Any throw, including ordinal() on a null language, is logged rather than
            // raised.
            EventBus.getDefault().post(new Language(language.ordinal()));
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * You may set a game language, then all the other language related service will get the same language as you set
     */
    
    public static void setGameLanguage(int gameLanguageIndex) {
        try {
            // A failure in the index lookup or in the overload it calls is caught and logged here
            // too.
            setGameLanguage(IxriZaLanguage.getLanguageByIndex(gameLanguageIndex));
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    
    public static void setChinaVersion(boolean isChanVersion) {
        // Sets the same flag on both IxriZaCore and IxriZaIdentifier so they agree.
        IxriZaCore.setChinaVersion(isChanVersion);
        IxriZaIdentifier.setChinaVersion(isChanVersion);
    }

    
    public static void setUpdateGameUserInfoListener(GamePlayerInfoUpdateListener listener) {
        GamePlayerInfoManager.getInstance().setUpdateGameUserInfoListener(listener);
    }

    /**
     * 增加个人信息数据上报
     *
     * @param playerName Player name
     * @param playerId   Player ID
     * @param serverId   Player serverId
     * @param sysPhoto   Player photo
     * @param extention  Others
     */
    
    public static void updateGamePlayer(String playerName, String playerId, String serverId, String sysPhoto, String extention) {
        // The two updates sit in separate try blocks, so a failure in SocialProvider does not stop
        // GamePlayerInfoManager from receiving the same data.
        try {
            SocialProvider.updateGamePlayer(playerName, playerId, serverId, sysPhoto, extention);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
        try {
            GamePlayerInfoManager.getInstance().updateGamePlayer(playerName, playerId, serverId, sysPhoto, extention);
        } catch (Throwable e) {
            IxriZaLogger.logError(e);
        }
    }

    /**
     * @param channel GameChannel
     */
    
    public static void setGameChannel(String channel) {
        IxriZaCore.setGameChannel(channel);
    }

    
    public static void setGameReviewing(boolean isReview) {
        IxriZaCore.setGameReviewing(isReview);
    }

    /**
     * @param version GameVersion
     */
    
    public static void setGameVersion(String version) {
        IxriZaCore.setGameVersion(version);
    }

    
    public static void setLogLevel(@IxriZaLogLevel int logLevel) {
        LogUtil.setLogLevel(logLevel);
    }

    /**
     * @param callback upload logs
     */
    
    public static void uploadLogs(FileUploaderCallback callback) {
        LogUploaderUtil.upload(IxriZaCore.getApplicationContext(), callback);
    }

    
    public static void release() {
        try {
            // Any failure during core release is logged and not thrown to the caller.
            IxriZaCore.release();
        } catch (Throwable throwable) {
            IxriZaLogger.logError(throwable);
        }
    }

    
    public static long setAdidCost(long adidCost) {
        // The assignment expression yields the stored value, so the caller gets back exactly the
        // milliseconds passed in.
        return OneMTSDK.adidCost = adidCost;
    }

    private static void logAdidCost() {
        // Capacity 2 with load factor 1 holds the single "cost" entry without resizing.
        Map<String, Object> map = new HashMap<>(2, (float) 1);
        map.put("cost", adidCost);
        IxriZaLogger.logInfoWithoutSwitch("adidCost", map);
    }

    /**
     * Get adid.
     */
    
    public static void prepare(final Context context, final IdCompletionCallback completionCallback) {
        // A null context returns at once, and completionCallback is then never invoked.
        if (context == null) {
            return;
        }
        // Captured before SdCardUtil and identifier init, so the recorded cost includes that setup
        // work as well as the wait for completion.
        final long startTime = System.currentTimeMillis();
        SdCardUtil.init(context);
        IxriZaIdentifier.getInstance(context).init();
        // Wraps the caller's callback so adidCost is stored before it runs. Example: a start at
        // 1000 ms and a completion at 1350 ms store 350. A null completionCallback still records
        // the cost.
        IxriZaIdentifier.getInstance(context).setCompletionCallback(new IdCompletionCallback() {
            @Override
            public void onComplete() {
                setAdidCost((System.currentTimeMillis() - startTime));
                if (completionCallback != null) {
                    completionCallback.onComplete();
                }
            }
        });
    }
}
