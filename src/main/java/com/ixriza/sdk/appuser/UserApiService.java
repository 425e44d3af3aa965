/*
 * Builds the request body that reports a game role and hands the social API observable to
 * RequestManager, which delivers the result to the caller's subscriber.
 */
package com.ixriza.sdk.appuser;

import com.ixriza.sdk.base.http.SdkRequestBodyFactory;
import com.ixriza.sdk.common.http.SdkServiceFactory;
import com.ixriza.sdk.http.HttpResult;
import com.ixriza.sdk.http.RequestManager;
import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

class UserApiService {

    static void requestUpdateGameUser(String role, String avatar, String roleId, String serverId, HttpResultSubscriber subscriber) {
        // The server field names differ from the parameter names: the player name is sent as
        // "role" and roleId as "gameUserId".
        Map<String, Object> params = new HashMap<>();
        params.put("role", role);
        params.put("avatar", avatar);
        params.put("gameUserId", roleId);
        params.put("serverId", serverId);
        Observable<HttpResult> observable = SdkServiceFactory.getSocialApiService()
                .updateGameUser(SdkRequestBodyFactory.createRequestBody(params));
        RequestConfig requestConfig = new RequestConfig(true);
        // Any response config the caller set on the subscriber is overwritten by this fresh one.
        ResponseConfig responseConfig = new ResponseConfig(false);
        subscriber.setResponseConfig(responseConfig);
        // RequestManager runs the observable, and the outcome reaches the subscriber's callbacks,
        // such as onSuccess.
        RequestManager.getInstance().request(observable, requestConfig, subscriber);
    }
}
