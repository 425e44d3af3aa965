/*
 * Builds request bodies for the user service by pairing the caller's parameters with a common set
 * of fields: client and game versions, session id, original id and device id. Both methods pass
 * the common map and the caller's map separately to RequestBodyFactory, which produces the final
 * body.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.base.http.RequestBodyFactory;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.user.base.AccountManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class BaseUserApiRequestBodyFactory {

    /**
     * Reads the session id from the current account at call time, so the value depends on the
     * login state when the request is built.
     */
    public static RequestBody createRequestBody(Map<String, Object> params) {
        Map<String, Object> basePostParams = new HashMap<String, Object>();
        basePostParams.put("clientversion", SDKVersion.getSdkVersion());
        basePostParams.put("sessionid", AccountManager.getInstance().getCurrentAccountSessionId());
        basePostParams.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        basePostParams.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        basePostParams.put("gameversion", IxriZaGame.GAME_VERSION);
        return RequestBodyFactory.createRequestBody(basePostParams, params);
    }

    /**
     * Sends the same common fields, but takes the session id from the caller, so a request can act
     * on an account other than the current one.
     */
    public static RequestBody createRequestBodyByOtherSessionId(Map<String, Object> params, String sessionId) {
        Map<String, Object> basePostParams = new HashMap<String, Object>();
        basePostParams.put("clientversion", SDKVersion.getSdkVersion());
        basePostParams.put("sessionid", sessionId);
        basePostParams.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        basePostParams.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        basePostParams.put("gameversion", IxriZaGame.GAME_VERSION);
        return RequestBodyFactory.createRequestBody(basePostParams, params);
    }
}
