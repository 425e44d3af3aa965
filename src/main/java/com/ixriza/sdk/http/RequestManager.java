/*
 * Singleton entry point that stores app-level settings and subscribes Retrofit observables. Every
 * request overload funnels into the four-argument version, passing null for a missing lifecycle
 * provider or config. That version optionally adds retry and lifecycle binding, then runs the call
 * on the IO scheduler and delivers results on the main thread. download keeps delivery on IO
 * because its subscriber writes to disk inside onNext.
 */
package com.ixriza.sdk.http;

import android.content.Context;
import androidx.annotation.NonNull;

import com.ixriza.sdk.http.config.RequestConfig;
import com.ixriza.sdk.http.subscriber.DownLoadSubscriber;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;
import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

/**
 * RequestManager
 */
public class RequestManager {
     //单例 holder
     private static class Singleholder {
          private static RequestManager INSTANCE = new RequestManager();
     }

     private RequestManager() {
          //empty
     }

     public static RequestManager getInstance() {
          return Singleholder.INSTANCE;
     }

     /**
      * Must run before the first ServiceFactory use, because the default OkHttp client reads these
      * values once when it is built.
      */
     public void init(Context context, String cacheDir, boolean useHttps) {
          HttpGlobal.appContext = context;
          HttpGlobal.cacheDir = cacheDir;
          HttpGlobal.useHttps = useHttps;
     }

     public Disposable request(Observable<HttpResult> observable, HttpResultSubscriber subscriber) {
          return request(null, observable, null, subscriber);
     }

     public Disposable request(@NonNull LifecycleProvider provider, Observable<HttpResult> observable,
                               HttpResultSubscriber subscriber) {
          return request(provider, observable, null, subscriber);
     }

     public Disposable request(Observable<HttpResult> observable, RequestConfig requestConfig, HttpResultSubscriber subscriber) {
          return request(null, observable, requestConfig, subscriber);
     }

     /**
     * 处理http request， 传入subscriber，返回
     * @param observable request
     * @param requestConfig 请求参数
     */
     public Disposable request(LifecycleProvider provider,  Observable<HttpResult> observable,
                               RequestConfig requestConfig, HttpResultSubscriber subscriber) {
          // Retry is added only when a config is given with retry enabled; the retry handler is
          // built from that same config.
          if (requestConfig != null && requestConfig.isRetry()) {
               observable = observable.retryWhen(new RetryWhenNetworkException(requestConfig));
          }

          // Binding is applied after retry, so when the lifecycle ends the whole retrying chain is
          // disposed, not just one attempt.
          if(provider != null) {
               observable = observable.compose(provider.bindToLifecycle());
          }

          // subscribeWith returns the subscriber itself as the Disposable, so callers can dispose
          // it to cancel the request.
          return observable.subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeWith(subscriber);
     }

     /***
      * 记得添加@Streaming注解，不然会直接下载到内存里，然后再弄到本地，会OOM
      */
     public Disposable download(Observable<ResponseBody> observable, DownLoadSubscriber subscriber){
          return observable.subscribeOn(Schedulers.io())
               .unsubscribeOn(Schedulers.io())
               .observeOn(Schedulers.io())
               .subscribeWith(subscriber);
     }
}
