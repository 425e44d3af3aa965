package com.ixriza.sdk.base.syssettings;

import com.ixriza.sdk.http.HttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface SysSettingsApiService {

    @POST("settings/getSysSettings")
    Observable<HttpResult> getSysSettings(@Body RequestBody requestBody);
}
