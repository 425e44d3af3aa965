/*
 * Reads the device id and auth id from CoreModule through synchronous router requests, returning
 * an empty string when the response is null.
 */
package com.ixriza.sdk.base.provider;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.ValueUtil;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class CoreProvider {

    public static String getDeviceId() {
        RouterResponse response = RouterManager.getInstance().requestSync(Global
                .getAppContext(), new RouterRequest("CoreModule", "GetDeviceId"));
        // There is no try/catch, so any exception from the router or ValueUtil reaches the caller,
        // unlike the getters in the other provider classes.
        return response == null ? "" : ValueUtil.valueOf(response.getResult());
    }

    public static String getAuthId() {
        RouterResponse response = RouterManager.getInstance().requestSync(Global
                .getAppContext(), new RouterRequest("CoreModule", "GetAuthId"));
        return response == null ? "" : ValueUtil.valueOf(response.getResult());
    }

}
