/*
 * Holds the server mode as one static field. Both setters write it, so the last call wins, and
 * passing false to either one selects RELEASE.
 */
package com.ixriza.sdk.base.env;

public class EnvironmentManager {
    /**
     * Stays null until a setter runs, and isReleaseMode returns false while it is null.
     */
    public static ServerMode SERVER_MODE;

    public static void setBetaServerMode(boolean isBeta) {
        if (isBeta) {
            SERVER_MODE = ServerMode.BETA;
        } else {
            SERVER_MODE = ServerMode.RELEASE;
        }
    }

    public static void setDebugServerMode(boolean isDebug) {
        if (isDebug) {
            SERVER_MODE = ServerMode.DEBUG;
        } else {
            SERVER_MODE = ServerMode.RELEASE;
        }
    }

    public static boolean isReleaseMode() {
        return SERVER_MODE == ServerMode.RELEASE;
    }

}
