/*
 * Retrofit interface whose four calls each POST a caller-built RequestBody and yield one
 * HttpResult as an RxJava Observable. The paths are relative, so the base URL must end with a
 * slash.
 */
package com.ixriza.sdk.common.http;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The social server's game endpoints (relative to ServerUrlManager.BASE_SOCIAL_URL).
 */
public interface SocialApiService {

    @POST("game/config")
    Observable<HttpResult> getGameConfig(@Body RequestBody body);

    @POST("game/settings")
    Observable<HttpResult> getGameSettings(@Body RequestBody body);

    @POST("game/info")
    Observable<HttpResult> getGameInfo(@Body RequestBody body);

    @POST("game/user/update")
    Observable<HttpResult> updateGameUser(@Body RequestBody body);
}
