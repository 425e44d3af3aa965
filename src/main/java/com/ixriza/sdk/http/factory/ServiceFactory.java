/*
 * Singleton that creates Retrofit service proxies and caches one proxy per interface class. By
 * default each proxy uses the shared OkHttp client from OkHttpClientProvider, a Gson converter
 * with a fixed date pattern and the RxJava2 call adapter; callers may override each of these. The
 * cache key is only the class name. The baseUrl, client and factories given on the first call for
 * an interface therefore stick, and later calls get that same instance whatever they pass.
 */
package com.ixriza.sdk.http.factory;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.http.OkHttpClientProvider;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ServiceFactory
 */
public class ServiceFactory {

    private static final ConcurrentHashMap<String, Object> createdServices = new ConcurrentHashMap<>();

    /**
     * Built once when the singleton is first created, so it captures HttpGlobal's cache and HTTPS
     * settings at that moment.
     */
    private OkHttpClient mDefaultOkHttpClient = new OkHttpClientProvider().getOKHttpClient();
    private final Gson mDefaultGsonDateFormat = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    //lazyHolder单例模式
    private static class SingleHolder {
        private static final ServiceFactory INSTANCE = new ServiceFactory();
    }

    //private constructor
    private ServiceFactory() {
    }


    public static ServiceFactory getInstance() {
        return SingleHolder.INSTANCE;
    }

    public <S> S getService(@NonNull String baseUrl, @NonNull Class<S> serviceClass) {
        return getService(baseUrl, serviceClass, null, null, null);
    }

    public <S> S getService(@NonNull String baseUrl, @NonNull Class<S> serviceClass, OkHttpClient okHttpClient) {
        return getService(baseUrl, serviceClass, okHttpClient, null, null);
    }

    /**
     * 创建Service
     */
    public <S> S getService(@NonNull String baseUrl, @NonNull Class<S> serviceClass, OkHttpClient okHttpClient, Converter.Factory converterFactory, CallAdapter.Factory callAdapterFactory) {
        /**防止重复创建*/
        String key = serviceClass.getName();
        Object service = createdServices.get(key);
        if (service == null) {
            // Double-checked creation: the second lookup under the class's monitor stops two
            // threads that both missed from building separate proxies.
            synchronized (serviceClass) {
                service = createdServices.get(key);
                if (service == null) {
                    service = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(okHttpClient == null ? mDefaultOkHttpClient : okHttpClient)
                            /**Gson 转换器*/
                            .addConverterFactory(converterFactory == null ? GsonConverterFactory.create(mDefaultGsonDateFormat) : converterFactory)
                            /**Rx 适配器*/
                            .addCallAdapterFactory(callAdapterFactory == null ? RxJava2CallAdapterFactory.create() : callAdapterFactory)
                            .build().create(serviceClass);
                    createdServices.putIfAbsent(key, service);
                }
            }
        }
        // The unchecked cast holds because each entry is keyed by the name of the class it was
        // created from.
        return (S) service;
    }


}
