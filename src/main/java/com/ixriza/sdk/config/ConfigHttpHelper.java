/*
 * Builds and sends the three configuration requests: game info, game settings, and a config check
 * that posts the local settings and game info update times. Each method wraps a map into a request
 * body and gets an Observable from the social API service. It then hands that to RequestManager
 * with a RequestConfig(true) and the caller's subscriber, whose callbacks receive the response.
 */
package com.ixriza.sdk.config;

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

class ConfigHttpHelper {

    static void requestGameInfo(HttpResultSubscriber subscriber) {
        // An empty map still produces a request body, so this request sends no fields from this
        // method.
        Map<String, Object> dataMap = new HashMap<>();
        Observable<HttpResult> observable = SdkServiceFactory.getSocialApiService().getGameInfo(SdkRequestBodyFactory.createRequestBody(dataMap));
        RequestConfig requestConfig = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        // Each method assigns a new ResponseConfig(false) to the subscriber in place of the one
        // given to its constructor by the caller; the subscriber must be non-null.
        subscriber.setResponseConfig(responseConfig);
        RequestManager.getInstance().request(observable, requestConfig, subscriber);
    }

    static void requestGameConfig(String localSettingUpdateTime, String localGameInfoUpdateTime, HttpResultSubscriber subscriber) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("settingsUpdateTime", localSettingUpdateTime);
        dataMap.put("gameInfoUpdateTime", localGameInfoUpdateTime);
        Observable<HttpResult> observable = SdkServiceFactory.getSocialApiService().getGameConfig(SdkRequestBodyFactory.createRequestBody(dataMap));
        RequestConfig requestConfig = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        subscriber.setResponseConfig(responseConfig);
        RequestManager.getInstance().request(observable, requestConfig, subscriber);
    }

    static void requestGameSettings(HttpResultSubscriber subscriber) {
        Map<String, Object> dataMap = new HashMap<>();
        Observable<HttpResult> observable = SdkServiceFactory.getSocialApiService().getGameSettings(SdkRequestBodyFactory.createRequestBody(dataMap));
        RequestConfig requestConfig = new RequestConfig(true);
        ResponseConfig responseConfig = new ResponseConfig(false);
        subscriber.setResponseConfig(responseConfig);
        RequestManager.getInstance().request(observable, requestConfig, subscriber);
    }

}
