/*
 * Retrofit interface for the user-center endpoints: register, log in and bind for Facebook,
 * Google, Huawei and Instagram, plus registerOrBind for Google. Every method posts an already
 * built RequestBody and returns an Observable<HttpResult>, which callers subscribe to through
 * RequestManager. Paths are relative to the base URL that UserServiceFactory supplies. Register
 * and login paths sit under user/, while bind paths sit under visitor/.
 */
package com.ixriza.sdk.user.http;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Api请求集合接口
 */
public interface UserApiService {

    /***************************** Facebook 登录相关接口 start ********************************/
    /**
     * Facebook 注册
     */
    @POST("user/regFB")
    Observable<HttpResult> regFB(@Body RequestBody body);

    /**
     * Facebook 登录
     */
    @POST("user/loginFB")
    Observable<HttpResult> loginFB(@Body RequestBody body);

    /**
     * Facebook 绑定
     */
    @POST("visitor/bindFB")
    Observable<HttpResult> bindFB(@Body RequestBody body);

    /**
     * It has the same RequestBody-in, HttpResult-out shape as the others, but it is the only
     * Facebook call here outside register, login and bind.
     */
    @POST("user/getFBAppFriends")
    Observable<HttpResult> getFBAppFriends(@Body RequestBody body);

    /***************************** Facebook 登录相关接口 end ******************************************/

    /***************************** google登录相关接口 start ********************************/
    /**
     * Google 注册
     */
    @POST("user/regGG")
    Observable<HttpResult> regGG(@Body RequestBody body);

    /**
     * Google 登录
     */
    @POST("user/loginGG")
    Observable<HttpResult> loginGG(@Body RequestBody body);

    /**
     * Google 绑定
     */
    @POST("visitor/bindGG")
    Observable<HttpResult> bindGG(@Body RequestBody body);

    /**
     * Google 注册或绑定接口
     */
    @POST("user/regGGOrBind")
    Observable<HttpResult> regGGOrBind(@Body RequestBody body);

    /***************************** google登录相关接口 end ******************************************/


    /***************************** Huawei登录相关接口 start ********************************/
    /**
     * Huawei 注册
     */
    @POST("user/regHW")
    Observable<HttpResult> regHW(@Body RequestBody body);

    /**
     * Huawei 登录
     */
    @POST("user/loginHW")
    Observable<HttpResult> loginHW(@Body RequestBody body);

    /**
     * Huawei 绑定
     */
    @POST("visitor/bindHW")
    Observable<HttpResult> bindHW(@Body RequestBody body);

    /***************************** Huawei 登录相关接口 end ******************************************/



    /***************************** Instagram登录相关接口 start ********************************/
    /**
     * Instagram 注册
     */
    @POST("user/regIG")
    Observable<HttpResult> regIG(@Body RequestBody body);

    /**
     * Instagram 登录
     */
    @POST("user/loginIG")
    Observable<HttpResult> loginIG(@Body RequestBody body);

    /**
     * Instagram 绑定
     */
    @POST("visitor/bindIG")
    Observable<HttpResult> bindIG(@Body RequestBody body);

    /***************************** Instagram 登录相关接口 end ******************************************/
}
