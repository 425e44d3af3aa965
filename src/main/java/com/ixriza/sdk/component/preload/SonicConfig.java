/*
 * Holds the settings that SonicEngine.applyConfig copies over its own defaults when the engine
 * singleton is first built. Instances are created only through SonicConfigBuilder.newBuilder(),
 * chained setters and build(). A null connection factory or executor, or an empty cache dir, keeps
 * the engine's default, while enablePreload and the event provider are taken exactly as set.
 */
package com.ixriza.sdk.component.preload;

import com.ixriza.sdk.component.preload.connection.ConnectionFactory;

import java.util.concurrent.ThreadPoolExecutor;

public class SonicConfig {

    /**
     * When null, the engine keeps its own default connection factory.
     */
    private ConnectionFactory connectionFactory;
    /**
     * When null or empty, the engine uses a "preload" directory under the app cache dir.
     */
    private String cacheDir;
    /**
     * Defaults to true when the builder never sets it.
     */
    private boolean enablePreload = true;
    private EventReportProvider eventReportProvider;
    /**
     * The Executor that execute all the preload tasks
     */
    private ThreadPoolExecutor executor;

    public String getCacheDir() {
        return cacheDir;
    }

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public EventReportProvider getEventReportProvider() {
        return eventReportProvider;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public boolean isEnablePreload() {
        return enablePreload;
    }

    /**
     * Collects values through chained setters and copies them into a new SonicConfig on each build
     * call.
     */
    public static final class SonicConfigBuilder {
        private  ConnectionFactory connectionFactory;
        private String cacheDir;
        private boolean enablePreload = true;
        private EventReportProvider eventReportProvider;
        private ThreadPoolExecutor executor;

        /**
         * Private so that instances come only from newBuilder.
         */
        private SonicConfigBuilder() {
        }

        public static SonicConfigBuilder newBuilder() {
            return new SonicConfigBuilder();
        }

        /**
         * Copies the current values, so setter calls made after build do not change a config
         * already built.
         */
        public SonicConfig build() {
            SonicConfig sonicConfig = new SonicConfig();
            sonicConfig.connectionFactory = this.connectionFactory;
            sonicConfig.cacheDir = this.cacheDir;
            sonicConfig.enablePreload = this.enablePreload;
            sonicConfig.eventReportProvider = this.eventReportProvider;
            sonicConfig.executor = this.executor;
            return sonicConfig;
        }

        public SonicConfigBuilder enablePreload(boolean enablePreload) {
            this.enablePreload = enablePreload;
            return this;
        }

        public SonicConfigBuilder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public SonicConfigBuilder setConnectionFactory(ConnectionFactory connectionFactory) {
            this.connectionFactory = connectionFactory;
            return this;
        }

        public SonicConfigBuilder setEventProvider(EventReportProvider eventReportProvider) {
            this.eventReportProvider = eventReportProvider;
            return this;
        }

        public SonicConfigBuilder setExecutor(ThreadPoolExecutor executor) {
            this.executor = executor;
            return this;
        }
    }
}
