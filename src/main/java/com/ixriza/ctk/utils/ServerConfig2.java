package com.ixriza.ctk.utils;

/**
 * CTK's server. It follows the "ixriza.server" setting like the SDK's other services; the code
 * names no CTK host of its own.
 */
public class ServerConfig2 {

    public static String getBaseUrl() {
        String server = System.getProperty("ixriza.server");
        return server != null ? server + "ctk/" : null;
    }
}
