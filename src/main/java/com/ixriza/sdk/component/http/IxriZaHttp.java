/*
 * execute takes a generator rather than an Observable, so the request is built at subscription
 * time on the IO scheduler. getApiService is a synchronized, lazily filled cache that shares one
 * OkHttpClient across every service it creates.
 */
package com.ixriza.sdk.component.http;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs the SDK's requests: the Observable is built and run on an IO thread and its results are
 * delivered on the main thread. Retrofit services are made once per base URL and interface.
 */
public class IxriZaHttp {

    /**
     * Keyed by base URL and interface name. Entries are never removed, so each distinct pair lives
     * as long as the process.
     */
    private static final Map<String, Object> services = new HashMap<>();
    private static OkHttpClient client;

    public static <T> void execute(final IAsyncObservableGenerator<T> generator, Observer<? super T> observer) {
        // defer postpones generateObservable until subscribe. subscribeOn then runs that call and
        // the request on the IO thread, and observeOn moves onNext, onError and onComplete to the
        // main thread.
        Observable.defer(generator::generateObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** As execute, but nothing more is delivered once the activity is finishing. */
    public static <T> void execute(final Activity activity, final IAsyncObservableGenerator<T> generator, Observer<? super T> observer) {
        // takeWhile is checked on the main thread for each item. Once the activity is finishing,
        // that item is dropped and the observer gets onComplete instead.
        Observable.defer(generator::generateObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(result -> activity == null || !activity.isFinishing())
                .subscribe(observer);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <S> S getApiService(String baseUrl, Class<S> serviceClass) {
        String key = baseUrl + "|" + serviceClass.getName();
        Object service = services.get(key);
        if (service == null) {
            if (client == null) {
                // Built on the first service request only; its 15-second connect, read and write
                // timeouts then apply to every service that shares it.
                client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .writeTimeout(15, TimeUnit.SECONDS)
                        .build();
            }
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(serviceClass);
            services.put(key, service);
        }
        return (S) service;
    }
}
