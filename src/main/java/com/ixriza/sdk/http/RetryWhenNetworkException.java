/*
 * Retry policy for RxJava's retryWhen. Each upstream error is paired with an attempt number, and
 * the returned source then does one of two things: it emits after a delay, which makes retryWhen
 * resubscribe, or it emits the error, which ends the stream. times and interval are read once from
 * the RequestConfig.
 */
package com.ixriza.sdk.http;

import com.ixriza.sdk.http.config.RequestConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * retryWhen handler: network failures (IOException) are retried up to config.getTimes() times,
 * each after config.getInterval() ms. Any other error, or the last failure, passes through.
 */
class RetryWhenNetworkException implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final int times;
    private final long interval;

    RetryWhenNetworkException(RequestConfig config) {
        this.times = config.getTimes();
        this.interval = config.getInterval();
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        // range(1, times + 1) yields 1 to times+1. With times 3, the fourth error gets attempt 4
        // and fails; with times 0, the first error gets attempt 1 and fails at once.
        return errors.zipWith(Observable.range(1, times + 1), new BiFunction<Throwable, Integer, Object[]>() {
            @Override
            public Object[] apply(Throwable throwable, Integer attempt) {
                return new Object[]{throwable, attempt};
            }
        }).flatMap(new Function<Object[], ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object[] pair) {
                Throwable error = (Throwable) pair[0];
                int attempt = (Integer) pair[1];
                // A timer emission triggers the resubscription. Observable.error ends retryWhen
                // with that error, so a non-IOException fails even on attempt 1.
                if (error instanceof IOException && attempt <= times) {
                    return Observable.timer(interval, TimeUnit.MILLISECONDS);
                }
                return Observable.error(error);
            }
        });
    }
}
