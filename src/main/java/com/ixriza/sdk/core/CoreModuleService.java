package com.ixriza.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;

/**
 * The core module's start-up ("/omt_sdk_core/init" in the settings asset): fetches the server
 * config, which the other modules read.
 */
@Route(path = "/omt_sdk_core/init")
public class CoreModuleService implements IModuleService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void initModule(Activity activity, SDKConfig sdkConfig) {
        ServerConfigManager.getInstance().requestServerConfig();
    }
}
