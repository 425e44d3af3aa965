/*
 * Drives RxJava retryWhen: each upstream error is zipped with an attempt number from 1 to
 * maxRetries+1. An IOException becomes a timer whose emission triggers a resubscription, and any
 * other error ends the stream. Because the range has only maxRetries+1 values, the zip can pair at
 * most that many errors.
 */
package com.ixriza.ctk.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RetryDelayFunction implements Function<Observable<? extends Throwable>, Observable<?>> {
    private int maxRetries = 2;
    private long delayMillis = 1000;

    /**
     * Pairs an error with its 1-based attempt number so the flatMap step can decide on both.
     */
    public class RetryAttempt {
        private int attempt;
        private Throwable error;

        public RetryAttempt(Throwable error, int attempt) {
            this.attempt = attempt;
            this.error = error;
        }
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) {
        return observable.zipWith(
                        Observable.range(1, maxRetries + 1),
                        new BiFunction<Throwable, Integer, RetryAttempt>() {
                            @Override
                            public RetryAttempt apply(Throwable throwable, Integer i) {
                                return new RetryAttempt(throwable, i);
                            }
                        })
                .flatMap(new Function<RetryAttempt, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(RetryAttempt retryAttempt) {
                        // With maxRetries 2: attempt 1 waits 1000 ms and attempt 2 waits 2000 ms.
                        // On the third error, 3 < 3 is false, so that error is passed on even if
                        // it is an IOException.
                        if (retryAttempt.error instanceof IOException && retryAttempt.attempt < maxRetries + 1) {
                            // Retry after a linearly increasing delay
                            long delay = delayMillis + (retryAttempt.attempt - 1) * delayMillis;
                            return Observable.timer(delay, TimeUnit.MILLISECONDS);
                        }
                        return Observable.error(retryAttempt.error);
                    }
                });
    }
}
