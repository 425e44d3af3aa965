package com.ixriza.sdk.base.http;

import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.gamecore.IxriZaGame;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Bodies of the SDK's own endpoints (game config, app user): the same common client fields as
 * the push and user requests, then the request's fields.
 */
public class SdkRequestBodyFactory {

    public static RequestBody createRequestBody(Map<String, Object> params) {
        Map<String, Object> commonParamMap = new HashMap<>();
        commonParamMap.put("clientversion", SDKVersion.getSdkVersion());
        commonParamMap.put("sessionid", UserProvider.getSessionId());
        commonParamMap.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        commonParamMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        commonParamMap.put("gameversion", IxriZaGame.GAME_VERSION);
        return RequestBodyFactory.createRequestBody(commonParamMap, params);
    }
}
