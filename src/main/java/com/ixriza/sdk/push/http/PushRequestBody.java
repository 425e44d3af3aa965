/*
 * Builds push request bodies by pairing the caller's parameters with a common set of SDK version,
 * session, device ids and game version, and hands both maps to RequestBodyFactory.
 */
package com.ixriza.sdk.push.http;

import com.ixriza.sdk.base.env.SDKVersion;
import com.ixriza.sdk.base.http.RequestBodyFactory;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.ids.SDKDeviceIdManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.gamecore.IxriZaGame;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

class PushRequestBody {

    public static RequestBody create(Map<String, Object> paramMap) {

        // Rebuilt on every call, so the session and id values are read fresh for each request.
        Map<String, Object> commonParamMap = new HashMap<>();

        commonParamMap.put("clientversion", SDKVersion.getSdkVersion());
        commonParamMap.put("sessionid", UserProvider.getSessionId());
        commonParamMap.put("deviceid", SDKDeviceIdManager.getInstance().getDeviceId());
        commonParamMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
        commonParamMap.put("gameversion", IxriZaGame.GAME_VERSION);
        return RequestBodyFactory.createRequestBody(commonParamMap, paramMap);
    }
}
