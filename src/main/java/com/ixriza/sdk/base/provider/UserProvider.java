/*
 * Reads the session id and user id from UserModule through synchronous router requests on the
 * application context. Each getter returns an empty string on a null response or any exception,
 * and isHasSessionId is built on getSessionId.
 */
package com.ixriza.sdk.base.provider;

import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.ValueUtil;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class UserProvider {

    /**
     * TextUtils.isEmpty is true for both null and "", so this returns false when the lookup
     * throws, when the response is null and when UserModule returns an empty id. Each call makes a
     * new router request.
     */
    public static boolean isHasSessionId(){
        return !TextUtils.isEmpty(getSessionId());
    }

    public static String getSessionId(){
        String sessionId = "";
        try {
            RouterRequest request = new RouterRequest("UserModule", "GetSessionId");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            sessionId = response == null ? "" : ValueUtil.valueOf(response.getResult());
        }catch (Exception e){
            e.printStackTrace();
        }
        return sessionId;
    }

    public static String getUserId(){
        String userId = "";
        try {
            RouterRequest request = new RouterRequest("UserModule", "GetUserId");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            userId = response == null ? "" : ValueUtil.valueOf(response.getResult());
        }catch (Exception e){
            e.printStackTrace();
        }
        return userId;
    }

}
