package com.ixriza.sdk.core.http;

import com.ixriza.sdk.core.IxriZaCore;

/**
 * Base URLs of the SDK's services by key ("sdkCommon", "adReport", ...), for the current
 * environment. The setting "ixriza.server" (a system property: the stand-in server's URL) points
 * every key at that server, as server + key + "/".
 */
public class SdkHttpUrlManager {

    public static final String SERVER_PROPERTY = "ixriza.server";

    public static String getBaseUrl(String key) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null) {
            return server + key + "/";
        }
        String host = key.toLowerCase();
        switch (IxriZaCore.getHttpEnvironment()) {
            case DEV:
                return "https://" + host + "dev.sdkhost.example/";
            case DEBUG:
                return "https://" + host + "debug.sdkhost.example/";
            case BETA:
                return "https://" + host + "beta.sdkhost.example/";
            default:
                return "https://" + host + ".sdkhost.example/";
        }
    }
}
