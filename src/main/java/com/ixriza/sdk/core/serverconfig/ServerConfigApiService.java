/*
 * Retrofit declaration of the POST that fetches the server config; the caller builds the body and
 * subscribes to the returned Observable.
 */
package com.ixriza.sdk.core.serverconfig;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ServerConfigApiService {

    @POST("config/getConfig")
    Observable<SdkHttpResult> getServerConfig(@Body RequestBody body);
}
