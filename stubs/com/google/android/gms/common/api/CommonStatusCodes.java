/*
 * Stand-in for Google Play services' API client (CommonStatusCodes), which can't be had here: only the members the
 * SDK calls. The codes are the published values.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int DEVELOPER_ERROR = 10;
    public static final int CANCELED = 16;
    public static final int API_NOT_CONNECTED = 17;
}
