package com.ixriza.sdk.core.config;

import java.util.List;

/**
 * The settings asset onemt-sdk-config.json: the app's id and channel and the modules the app
 * holds, each with its init route.
 */
public class SDKConfig {

    public AppInfo appInfo;
    public List<Module> modules;

    public static class AppInfo {
        public String appId;
        public String channel;
    }

    public static class Module {
        public String name;
        public String initRouterPath;
    }
}
