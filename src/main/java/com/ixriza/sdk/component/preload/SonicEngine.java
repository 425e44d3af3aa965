/*
 * Process-wide entry point for preloading: init stores the context and config statically, then the
 * first getInstance builds the singleton and applies that config over defaults. preload validates
 * its arguments, registers a store with CacheManager and loads the manifest config asynchronously.
 * When the config arrives it gets or creates a SonicSession keyed by resource key and version and
 * starts its downloads. Callers later fetch that session with getSession to serve cached files.
 * init must come before the first getInstance, and therefore before CacheManager.getInstance,
 * which reads the cache dir from this engine.
 */
package com.ixriza.sdk.component.preload;

import android.content.Context;
import android.text.TextUtils;

import app.preload.PreloadLog;
import app.preload.PreloadUtils;
import app.preload.http.OkHttpLoaderFactory;

import com.ixriza.sdk.component.preload.connection.ConnectionFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SonicEngine {

    private ConnectionFactory connectionFactory;
    /**
     * Keyed by PreloadUtils.cacheKey(resource key, version), the same key getSession builds.
     */
    private Map<String, SonicSession> sessions;
    /**
     * Written only by putSessionKeyMapping and read only by getSessionKeyMapping.
     */
    private Map<String, String> sessionKeyMappings;
    private boolean enablePreload;
    private ThreadPoolExecutor executor;
    /**
     * Static so init can set it before any instance exists; applyConfig replaces null with an
     * empty SonicConfig.
     */
    private static SonicConfig config;
    private EventReportProvider eventReportProvider;
    private File cacheDir;
    private static Context appContext;

    private static volatile SonicEngine instance;

    private SonicEngine() {
        sessions = new HashMap<>();
        sessionKeyMappings = new HashMap<>();
        // Core size 0, unbounded maximum and a SynchronousQueue: a task not taken at once by an
        // idle thread starts a new thread, and idle threads end after 60 seconds.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
        connectionFactory = new OkHttpLoaderFactory();
        enablePreload = true;
        // Checked after defaults are set; the throw leaves instance null, so a later getInstance
        // after init tries again.
        if (appContext == null) throw new IllegalStateException("must call init first");
        applyConfig();
    }

    public static SonicSession obtainSession(SonicEngine engine, String resrouceKey, String version, String gameAppId, ResourceConfig config) {
       return engine.getOrCreateSession(resrouceKey, version, gameAppId, config);
    }

    /**
     * An existing session is returned unchanged even if a different config is passed, so a
     * repeated preload of the same key and version reuses the first session's loaders.
     */
    private SonicSession getOrCreateSession(String resourceKey, String version, String gameAppId, ResourceConfig config) {
        String sessionKey = PreloadUtils.cacheKey(resourceKey, version);
        SonicSession session = sessions.get(sessionKey);
        if (session == null) {
            if (config == null) {
                config = new ResourceConfig();
            }
            session = new SonicSession(sessionKey, resourceKey, gameAppId, config);
            sessions.put(sessionKey, session);
        }
        return session;
    }

    public static File getCacheDirOf(SonicEngine engine) {
        return engine.cacheDir;
    }

    public static SonicEngine getInstance() {
        if (instance == null) {
            synchronized (SonicEngine.class) {
                if (instance == null) {
                    instance = new SonicEngine();
                }
            }
        }
        return instance;
    }
    private void initCacheDir() {
        // A custom path is used as given; the directory itself is not created here, but
        // CacheManager's mkdirs for per-key subdirectories creates the missing parents.
        String customePath = config.getCacheDir();
        File cacheFile = null;
        if (!TextUtils.isEmpty(customePath)) {
            cacheFile = new File(customePath);
            if (cacheFile.isDirectory() && !cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            cacheDir = cacheFile;
        }
        if (cacheDir == null) {
            // Fallback: the app cache dir plus "preload".
            cacheDir = new File (appContext.getCacheDir().getAbsolutePath() + File.separator + "preload");
        }
    }

    private void applyConfig() {
        if (config == null) config = new SonicConfig();
        initCacheDir();
        // Only a non-null factory replaces the default.
        if (config.getConnectionFactory() != null) {
            this.connectionFactory = config.getConnectionFactory();
        }
        this.enablePreload = config.isEnablePreload();
        this.eventReportProvider = config.getEventReportProvider();
        if (config.getExecutor() != null) this.executor = config.getExecutor();
    }

    /**
     * Has no effect on an instance that already exists, because the config is applied only in the
     * constructor.
     */
    public static void init(Context context, SonicConfig sonicConfig) {
        appContext = context;
        config = sonicConfig;
    }

    /**
     * @return The cache dir of the {@link SonicEngine}
     */
    public File getCacheDir() {
        return cacheDir;
    }

    /**
     * Clear all the referee files in cache dir
     */
    public void clearAllCache() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes the whole root, including every per-key directory; sessions and
                // CacheManager's recorded paths are left in place.
                PreloadUtils.deleteRecursively(getCacheDirOf(SonicEngine.this));
            }
        });
    }

    /**
     * Clear the cached files of the given key
     *
     * @param key The name of the ref config
     */
    public void clearCacheByKey(String key) {
        // Resolved on the caller thread, which creates the directory if absent, before the
        // executor task deletes it.
        final String path = CacheManager.getInstance().getCachePath(key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                PreloadUtils.deleteRecursively(file);
            }
        });
    }

    /**
     * Get the {@code ConnectionFactory} that is used to create the connection of
     * preloading referee file.
     */
    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    /**
     * Enable or disable preload feature
     *
     * @param enablePreload {@code true} to enable preload feature，<br>
     *                      {@code false} to disable preload feature<br>
     *                      default as {@code true}
     */
    public void enablePreload(boolean enablePreload) {
        this.enablePreload = enablePreload;
        // Disabling also clears all sessions and drops the CacheManager singleton; enabling again
        // only sets the flag.
        if (!enablePreload) {
            if (this.sessions != null) {
                this.sessions.clear();
            }
            CacheManager.reset();
        }
    }

    /**
     * @return The thread pool that use to preload resources
     */
    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    /**
     * @return the event provider which is implemented by user
     */
    public EventReportProvider getEventReportProvider() {
        return eventReportProvider;
    }

    public SonicSession getSession(String key, String version) {
        // Returns null until a preload for this key and version has produced a session.
        String cacheKey = PreloadUtils.cacheKey(key, version);
        return sessions.get(cacheKey);
    }

    public String getSessionKeyMapping(String key) {
        return sessionKeyMappings.get(key);
    }

    /**
     * Load the resource config of the key and preload its resources
     *
     * @param key The name of the ref, should be unique
     * @param manifestUrl The url of the resource manifest file
     * @param version The version of the manifest file
     */
    public void preload(final String key, final String manifestUrl, final String gameAppId, final String version) {
        // When preload is disabled, the call returns without logging.
        if (!enablePreload) return;
        if (TextUtils.isEmpty(key)) {
            PreloadLog.log("preload", "key is illegal");
            return;
        }
        if (TextUtils.isEmpty(manifestUrl)) {
            PreloadLog.log("preload", "mainfest url is illegal");
            return;
        }
        if (TextUtils.isEmpty(gameAppId)) {
            PreloadLog.log("preload", "gameAppId is illegal");
            return;
        }
        if (TextUtils.isEmpty(version)) {
            PreloadLog.log("preload", "version is illegal");
            return;
        }
        // Must precede loadConfigAsync, whose background task reads this key's store.
        CacheManager.getInstance().registerStore(appContext, key);
        CacheManager.getInstance().loadConfigAsync(key, manifestUrl, gameAppId, version, new CacheManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(ResourceConfig config) {
                // A null config after a failed fetch or parse starts no session.
                if (config != null) {
                    obtainSession(SonicEngine.this, key, version, gameAppId, config).preloadResources();
                }
            }
        });
    }

    public void putSessionKeyMapping(String sessionKey, String currentFilePath) {
        sessionKeyMappings.put(sessionKey, currentFilePath);
    }
}
