/*
 * Reads the push token from PushModule's GetToken action through a synchronous router call on the
 * application context.
 */
package com.ixriza.sdk.base.provider;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.ValueUtil;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class TokenProvider {

    public static String getPushToken() {
        String token = "";
        try {
            RouterRequest request = new RouterRequest("PushModule", "GetToken");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            // A null response or any exception leaves the token as an empty string, so a missing
            // token shows up as "" rather than as an exception.
            token = response == null ? "" : ValueUtil.valueOf(response.getResult());
        }catch (Exception e){
            e.printStackTrace();
        }
        return token;
    }

}
