package com.ixriza.ctk.http;

import com.ixriza.ctk.data.JsonUtil;
import com.ixriza.ctk.http.api.ReportApi;
import com.ixriza.ctk.utils.ServerConfig2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends CTK requests to ServerConfig2's base URL, with retries ({@link RetryInterceptor}) and the
 * device's user agent.
 */
public class ReportHttpClient {

    private static volatile ReportHttpClient instance;

    private final ReportApi api;
    /**
     * Null: the platform's default socket factory is used.
     */
    private SSLSocketFactory sslSocketFactory;

    private ReportHttpClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor2())
                .addInterceptor(new RetryInterceptor())
                .build();
        api = new Retrofit.Builder()
                .baseUrl(ServerConfig2.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.getInstance().getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ReportApi.class);
    }

    public static ReportHttpClient getInstance() {
        if (instance == null) {
            synchronized (ReportHttpClient.class) {
                if (instance == null) {
                    instance = new ReportHttpClient();
                }
            }
        }
        return instance;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    /**
     * Sends on a background thread; the callback runs there.
     */
    public void execute(ReportRequest request, final ReportCallback callback) {
        request.createCall(api)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> deliver(result, callback), callback::onFailure);
    }

    /**
     * Sends one event batch on a background thread.
     */
    public void send(ReportRequest request, ReportCallback callback) {
        execute(request, callback);
    }

    /**
     * Sends a batch of stored events on the calling thread and returns once the callback has run,
     * so the batch is settled before the next one is read.
     */
    public void sendCached(ReportRequest request, ReportCallback callback) {
        HttpResultModel result;
        try {
            result = request.createCall(api).blockingFirst();
        } catch (Throwable e) {
            // blockingFirst wraps a checked error in a plain RuntimeException
            callback.onFailure(e.getClass() == RuntimeException.class && e.getCause() != null ? e.getCause() : e);
            return;
        }
        deliver(result, callback);
    }

    private static void deliver(HttpResultModel result, ReportCallback callback) {
        if (result.getCode() != 0) {
            callback.onFailure(new ServerBusinessException(result.getCode(), result.getMsg()));
            return;
        }
        callback.onSuccess(JsonUtil.getInstance().getGson().toJson(result.getData()));
        callback.onComplete();
    }
}
