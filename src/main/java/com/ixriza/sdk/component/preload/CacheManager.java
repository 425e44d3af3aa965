/*
 * Keeps, for each resource key, a cache directory and a preference store that remembers the last
 * manifest JSON and its version, and loads a ResourceConfig for that key. The directory and the
 * store share one name, the md5 of the key, and the directory sits under the cache root taken from
 * SonicEngine. registerStore must run for a key before loadConfigAsync, because the background
 * task reads that key's store from the map. When the stored version is empty or differs from the
 * requested one, the manifest is fetched, saved and the key's cached files are deleted before the
 * callback runs; otherwise the stored config is handed back.
 */
package com.ixriza.sdk.component.preload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import app.preload.PreferenceStore;
import app.preload.PreloadLog;
import app.preload.PreloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {

    /**
     * Key to absolute directory path, filled lazily by createCacheDir so getCachePath works even
     * for keys never registered.
     */
    private Map<String, String> cachePaths;
    /**
     * Key to its preference store, filled only by registerStore.
     */
    private Map<String, PreferenceStore> stores;
    /**
     * Read from SonicEngine at construction, so SonicEngine.init must already have been called or
     * the engine constructor throws.
     */
    private File cacheRoot;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CacheManager instance;

    public interface ConfigCallback {
        /**
         * Receives null when fetching or parsing a new manifest throws.
         */
        void onConfigLoaded(ResourceConfig config);
    }

    /**
     * 存储相关的文件存储目录  配置文件 存储位置  cache 存储的位置信息
     */
    private CacheManager() {
        cachePaths = new HashMap<>();
        stores = new HashMap<>();
        cacheRoot = SonicEngine.getInstance().getCacheDir();
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) instance = new CacheManager();
            }
        }
        return instance;
    }

    private void writeManifestInfo(PreferenceStore store, String manifest, String version) {
        store.putString("manifest", manifest);
        store.putString("version", version);
    }

    /**
     * Only drops the reference; the next getInstance builds a fresh instance with empty path and
     * store maps, so keys need registerStore again.
     */
    public static void reset() {
        instance = null;
    }

    private void createCacheDir(String key) {
        // The directory path is recorded in cachePaths even if mkdirs fails.
        File file = new File(cacheRoot.getAbsolutePath()
                + File.separator + getCacheDirName(key));
        if (!file.exists()) {
            file.mkdirs();
        }
        cachePaths.put(key, file.getAbsolutePath());
    }

    private void deleteCachedFiles(String key) {
        List<String> filesToDelete = new ArrayList<String>();
        // getCachePath creates the directory first when the key has no recorded path yet.
        String path = getCachePath(key);
        List<String> cachedFiles = PreloadUtils.listFiles(path);
        // A null listing leaves the delete list empty.
        if (cachedFiles != null) filesToDelete.addAll(cachedFiles);
        PreloadUtils.deleteFiles(path, filesToDelete);
    }

    private String getCacheDirName(String key) {
        // The same hash names the preference store in registerStore, pairing each directory with
        // its store.
        return PreloadUtils.md5(key);
    }

    private ResourceConfig readConfig(String key) {
        String json = null;
        ResourceConfig config = null;
        // Reads the manifest JSON saved by writeManifestInfo; a parse failure is logged and
        // reported and the method returns null.
        json = stores.get(key).getString("manifest");
        PreloadLog.log("config", "json:" + json);
        try {
            config = new Gson().fromJson(json, ResourceConfig.class);
        } catch (Exception e) {
            PreloadLog.log("preload", Log.getStackTraceString(e));
            PreloadUtils.reportError("CacheManager|getConfigFromSp", json, e);
        }
        return config;
    }

    private String getVersion(String key) {
        PreferenceStore store = stores.get(key);
        // An empty string for an unregistered key makes isVersionChanged report a change.
        return store != null? store.getString("version") : "";
    }

    public String getCachePath(String key) {
        String path = cachePaths.get(key);
        if (TextUtils.isEmpty(path)) {
            createCacheDir(key);
            path = cachePaths.get(key);
        }
        return path;
    }

    public void registerStore(Context context, String key) {
        createCacheDir(key);
        PreferenceStore store = new PreferenceStore(context, getCacheDirName(key));
        stores.put(key, store);
    }

    public void loadConfigAsync(final String key, final String manifestUrl, final String gameAppId, final String version, final ConfigCallback callback) {
        // Runs on the engine executor, so the callback is invoked on that worker thread, not the
        // caller's.
        SonicEngine.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean versionChanged = isVersionChanged(key, version);
                PreferenceStore store = (PreferenceStore) getStores(CacheManager.this).get(key);
                String json = null;
                // The stored config is read in every case but used only when the version is
                // unchanged.
                ResourceConfig oldConfig = loadConfig(CacheManager.this, key);
                if (!versionChanged) {
                    if (callback != null) {
                        callback.onConfigLoaded(oldConfig);
                    }
                } else {
                    ResourceConfig newConfig;
                    try {
                        json = PreloadUtils.fetchConfig(manifestUrl);
                        newConfig = new Gson().fromJson(json, ResourceConfig.class);
                        // The JSON and version are stored only when the response is non-empty, so
                        // an empty response leaves the old version in place and the next call
                        // fetches again.
                        if (!TextUtils.isEmpty(json)) {
                            PreloadLog.log("config", "json:" + json);
                            saveConfigInfo(CacheManager.this, store, json, version);
                        }
                        // Runs whether or not the JSON was empty, and only after the new manifest
                        // has been saved.
                        clearCacheFor(CacheManager.this, key);    //mark 版本变更 清除本地文件缓存
                        if (callback != null) {
                            callback.onConfigLoaded(newConfig);
                        }
                    } catch (Exception e) {
                        PreloadUtils.reportError("CacheManager|getConfig|run", json, e);
                        PreloadLog.log("preload", Log.getStackTraceString(e));
                        if (callback != null) {
                            callback.onConfigLoaded(null);
                        }
                    }
                }
            }
        });

    }

    /**
     * @param key
     * @return 初始化默认从本地获取配置文件信息
     */
    public static ResourceConfig loadConfig(CacheManager instance, String key) {
        return instance.readConfig(key);
    }


    /**
     * Example: stored "1.0" with requested "1.1" gives true, stored "1.0" with "1.0" gives false,
     * and nothing stored gives true.
     */
    public boolean isVersionChanged(String key, String version) {
        String oldVersion = getVersion(key);
        boolean versionChanged = TextUtils.isEmpty(oldVersion)
                || !oldVersion.equals(version);
        return versionChanged;
    }

    public static void saveConfigInfo(CacheManager instance, PreferenceStore store, String json, String version) {
        instance.writeManifestInfo(store, json, version);
    }

    public static void clearCacheFor(CacheManager instance, String key) {
        instance.deleteCachedFiles(key);
    }


    /**
     * Returns the live raw map, not a copy, so callers must cast values to PreferenceStore.
     */
    public static Map getStores(CacheManager instance) {
        return instance.stores;
    }

}
