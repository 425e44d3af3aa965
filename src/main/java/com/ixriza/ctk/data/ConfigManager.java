/*
 * Holds the upload settings (policy, period in seconds, batch size) and the offset between server
 * and device time. init opens the preferences file, loads the stored values, then issues two
 * requests: one for event configs and one for server time. When the config reply contains an entry
 * named default, its values are written to preferences, read back into the fields, and the
 * Scheduler is asked to start. The getters clamp out-of-range values on read, so whatever the
 * server sends is stored as is. init must run first, since loadConfig and saveConfig use prefs,
 * which is null until then.
 */
package com.ixriza.ctk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.ReportCallback;
import com.ixriza.ctk.http.ReportHttpClient;
import com.ixriza.ctk.http.ReportRequest;
import com.ixriza.ctk.http.reporter.CtkErrorReport;
import com.ixriza.ctk.http.api.ReportApi;
import com.ixriza.ctk.http.api.RequestBodies;
import com.ixriza.ctk.model.EventConfigModel;
import com.ixriza.ctk.report.Scheduler;
import com.ixriza.ctk.util.Logger;
import com.ixriza.ctk.util.TimeUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志服务器参数管理器
 */

public class ConfigManager {

    private SharedPreferences prefs;
    private int policy;
    private long periodSeconds;
    private int maxSize;
    /**
     * Stays 0 until ServerTimeCallback stores the server's dtime value.
     */
    private long serverTimeOffset = 0;

    public static final int POLICY_MIN = 1;
    public static final int POLICY_DEFAULT = 1;
    public static final int POLICY_ALTERNATE = 2;
    public static final long DEFAULT_PERIOD_SECONDS = 180;
    public static final int DEFAULT_MAX_SIZE = 20;

    private static final String PREFS_NAME = "CTK_CONFIG";
    private static final String KEY_POLICY = "CTK_POLICY";
    private static final String KEY_PERIOD = "CTK_PERIOD";
    private static final String KEY_MAX_SIZE = "CTK_MAX_SIZE";

    public static class ConfigManagerHolder {
        private final static ConfigManager INSTANCE = new ConfigManager();

        private ConfigManagerHolder() {
        }

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }

    private ConfigManager() {
    }

    /**
     * 初始化参数管理器，获取服务器参数和时间差
     */
    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loadConfig();
        ReportHttpClient.getInstance().execute(new EventConfigRequest(), new EventConfigCallback());
        ReportHttpClient.getInstance().execute(new ServerTimeRequest(), new ServerTimeCallback());
    }

    /**
     * 获取日志的上报间隔，单位：s。
     * <p>
     * 默认值：DEFAULT_PERIOD_SECONDS。
     * 取值范围：不小于DEFAULT_PERIOD_SECONDS。
     */
    public long getPeriod() {
        // Raises low values and writes the result back: a stored 60 is returned as 180, a stored
        // 600 as 600. Before init the field is 0, so 180 is returned.
        if (periodSeconds < DEFAULT_PERIOD_SECONDS) {
            periodSeconds = DEFAULT_PERIOD_SECONDS;
        }
        return periodSeconds;
    }

    /**
     * 获取数据的上报方式。
     * <p>
     * 默认值：POLICY_DEFAULT。
     * 取值范围：[POLICY_DEFAULT, POLICY_ALTERNATE]。
     */
    public int getPolicy() {
        // Any value other than 1 or 2, including 0 before init, is replaced by POLICY_DEFAULT and
        // kept.
        if (policy != POLICY_DEFAULT && policy != POLICY_ALTERNATE) {
            policy = POLICY_DEFAULT;
        }
        return policy;
    }

    /**
     * 获取每次上报日志的最大数目。
     * <p>
     * 默认值：DEFAULT_MAX_SIZE。
     * 取值范围：不大于DEFAULT_MAX_SIZE。
     */
    public int getMaxSize() {
        // Only the upper bound is enforced: 50 becomes 20, while 10 stays 10 and 0 before init
        // stays 0.
        if (maxSize > DEFAULT_MAX_SIZE) {
            maxSize = DEFAULT_MAX_SIZE;
        }
        return maxSize;
    }

    /**
     * 获取服务器的时间差。
     *
     * @return 服务器与SDK所在设备的时间差。
     */
    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    /**
     * 从SharedPreferences中加载内容到内存中。
     */
    private void loadConfig() {
        // Missing keys fall back to the defaults, so a first run gives policy 1, period 180 and
        // max size 20.
        policy = prefs.getInt(KEY_POLICY, POLICY_DEFAULT);
        periodSeconds = prefs.getLong(KEY_PERIOD, DEFAULT_PERIOD_SECONDS);
        maxSize = prefs.getInt(KEY_MAX_SIZE, DEFAULT_MAX_SIZE);
        Logger.debug("缓存的日志配置信息为：policy=" + policy + ", period=" + periodSeconds + ", maxSize=" + maxSize);
    }

    /**
     * 将最新的日志配置存到SharedPreferences中。
     */
    private void saveConfig(EventConfigModel config) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_POLICY, config.getPolicy());
        editor.putLong(KEY_PERIOD, config.getPeriod());
        editor.putInt(KEY_MAX_SIZE, config.getMaxSize());
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // loadConfig call that follows already sees the new values.
        editor.apply();
    }

    private void setServerTimeOffset(long timeOffset) {
        this.serverTimeOffset = timeOffset;
    }

    public class ServerTimeRequest extends ReportRequest {
        @Override
        public Map<String, Object> getParams() {
            Map<String, Object> data = new HashMap<>();
            // Sends the device's current time under the key time, serialized with the shared Gson
            // from JsonUtil.
            data.put("time", TimeUtil.currentTime());
            return data;
        }

        @Override
        public Observable<HttpResultModel> createCall(ReportApi api) {
            return api.syncRunTime(RequestBodies.create(getParams(), JsonUtil.getInstance().getGson()));
        }
    }

    public class EventConfigRequest extends ReportRequest {
        @Override
        public Map<String, Object> getParams() {
            // Returns null; createCall sends no parameters and does not use this method.
            return null;
        }

        @Override
        public Observable<HttpResultModel> createCall(ReportApi api) {
            return api.listRunEvents(RequestBodies.create(null, null));
        }
    }

    public class EventConfigCallback extends ReportCallback {
        @Override
        public void onSuccess(String s) {
            try {
                Logger.debug("eventconfig:onSuccess:" + s);
                // An empty body or the literal text null is ignored, leaving the current settings
                // in place.
                if (TextUtils.isEmpty(s) || TextUtils.equals("null", s)) {
                    return;
                }
                JSONObject json = new JSONObject(s);
                JSONArray configJSONArray = json.optJSONArray("event_configs");
                if (null != configJSONArray && configJSONArray.length() > 0) {
                    Gson gson = new Gson();
                    ArrayList<EventConfigModel> configs =  gson.fromJson(configJSONArray.toString(),
                            new TypeToken<ArrayList<EventConfigModel>>() {
                            }.getType());
                    Logger.debug("从接口中获取的日志配置信息为：" + configs);
                    if (null != configs && configs.size() > 0) {
                        for (EventConfigModel config : configs) {
                            // Only the first entry named default is applied; any later entries are
                            // skipped.
                            if ("default".equals(config.getName())) {
                                saveConfig(config);
                                // Reloading after saving means the fields hold exactly what was
                                // stored; clamping still happens in the getters.
                                loadConfig();
                                // start does nothing if the scheduler is already running, the app
                                // is in background or the network is down.
                                Scheduler.getInstance().start();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Parse errors are printed and swallowed, so the previous settings stay in effect.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Failures are reported under configSyncCtkError; stored settings are unchanged.
            CtkErrorReport.reportSyncError("configSyncCtkError", e);
        }
    }

    public class ServerTimeCallback extends ReportCallback {
        @Override
        public void onSuccess(String s) {
            try {
                if (TextUtils.isEmpty(s) || TextUtils.equals("null", s)) {
                    return;
                }
                JSONObject json = new JSONObject(s);
                // optLong yields 0 when dtime is absent, which sets the offset back to 0.
                long timeOffset = json.optLong("dtime");
                ConfigManager.this.setServerTimeOffset(timeOffset);
                Logger.debug("从接口获取到的时间差为：" + serverTimeOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static ConfigManager getInstance() {
        return ConfigManagerHolder.getInstance();
    }
}
