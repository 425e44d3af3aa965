package com.ixriza.sdk.push.base.http;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The player's push switches on the SDK push server ("sdkPush"): set one type on or off, or get
 * them all.
 */
public class PushSwitchApiClient {

    public interface PushSwitchApi {
        @POST("switch/set")
        Observable<SdkHttpResult> setSwitch(@Body RequestBody requestBody);

        @POST("switch/get")
        Observable<SdkHttpResult> getSwitch(@Body RequestBody requestBody);
    }

    public static PushSwitchApi getApi() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("sdkPush"), PushSwitchApi.class);
    }
}
