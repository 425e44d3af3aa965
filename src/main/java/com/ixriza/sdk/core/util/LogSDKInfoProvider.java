package com.ixriza.sdk.core.util;

import com.ixriza.sdk.core.IxriZaCore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's state that goes with each log entry: app, versions, channel, language, environment and
 * player, read when the entry is made.
 */
public class LogSDKInfoProvider {

    public Map<String, Object> getSdkInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("appId", IxriZaCore.getGameAppId());
        info.put("sdkVersion", IxriZaCore.getSdkVersion());
        info.put("appVersion", IxriZaCore.getApplicationContext() != null ? IxriZaCore.getAppVersion() : "");
        info.put("gameVersion", IxriZaCore.getGameVersion());
        info.put("channel", IxriZaCore.getGameChannel());
        info.put("lang", IxriZaCore.getGameLanguageStr());
        info.put("environment", String.valueOf(IxriZaCore.getHttpEnvironment()));
        info.put("playerId", IxriZaCore.getGamePlayerId());
        return info;
    }
}
