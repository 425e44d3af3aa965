package com.ixriza.sdk.core.config;

import com.google.gson.Gson;
import com.ixriza.sdk.core.IxriZaCore;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the settings asset onemt-sdk-config.json once. A missing or unreadable asset gives an
 * empty config: no app info and no modules.
 */
public class SDKConfigManager {

    public static final String CONFIG_ASSET = "onemt-sdk-config.json";

    private static SDKConfig sdkConfig;

    public static synchronized SDKConfig getSDKConfig() {
        if (sdkConfig == null) {
            SDKConfig config = null;
            if (IxriZaCore.getApplicationContext() != null) {
                try (Reader reader = new InputStreamReader(
                        IxriZaCore.getApplicationContext().getAssets().open(CONFIG_ASSET), StandardCharsets.UTF_8)) {
                    config = new Gson().fromJson(reader, SDKConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (config == null) {
                // Not kept, so a later call with the application known reads the asset.
                return new SDKConfig();
            }
            sdkConfig = config;
        }
        return sdkConfig;
    }

    /** The init routes of the modules in the settings, in their order. */
    public static List<String> getCurrentModulesInitRouterPathList() {
        List<String> paths = new ArrayList<>();
        SDKConfig config = getSDKConfig();
        if (config.modules != null) {
            for (SDKConfig.Module module : config.modules) {
                paths.add(module.initRouterPath);
            }
        }
        return paths;
    }
}
