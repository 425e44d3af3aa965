/*
 * Builds the Retrofit service for the push server and the body of a device registration. getApi
 * resolves the base URL each time it is called. buildRegisterDeviceParams gathers the user, token
 * and channel together with device facts read at call time.
 */
package com.ixriza.sdk.push.base.http;

import android.os.Build;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.identifier.IxriZaIdentifier;
import com.ixriza.sdk.push.base.NotificationUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK push server ("sdkPush"): device registration with its push token, and the report that a
 * push was opened.
 */
public class PushApiClient {

    public interface PushApi {
        @POST("device/register")
        Observable<SdkHttpResult> registerDevice(@Body RequestBody requestBody);

        @POST("message/open")
        Observable<SdkHttpResult> messageOpen(@Body RequestBody requestBody);
    }

    public static PushApi getApi() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("sdkPush"), PushApi.class);
    }

    /**
     * The user, the token and the push service it came from, with the device they go to.
     */
    public static RequestBody buildRegisterDeviceParams(String userId, String token, String pushChannel) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("devicetoken", token);
        params.put("pushchannel", pushChannel);
        // The device id, package name and notification state all come from IxriZaCore's
        // application context.
        params.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        params.put("bundleId", IxriZaCore.getApplicationContext().getPackageName());
        params.put("deviceModel", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("timezone", TimeZone.getDefault().getID());
        params.put("clientVersion", IxriZaCore.getAppVersion());
        // The current notification setting, so each registration reports whether the user has
        // notifications on at that moment.
        params.put("isTurnOn", NotificationUtil.isNotificationEnable(IxriZaCore.getApplicationContext()));
        return SdkRequestBodyFactory.createRequestBody(params);
    }
}
