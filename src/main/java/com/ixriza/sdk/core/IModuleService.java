package com.ixriza.sdk.core;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.core.config.SDKConfig;

/**
 * A module's start-up, reached by OneMTSDK.init through the module's "/.../init" route.
 */
public interface IModuleService extends IProvider {
    void initModule(Activity activity, SDKConfig sdkConfig);
}
