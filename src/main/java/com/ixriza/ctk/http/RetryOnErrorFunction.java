/*
 * Builds the error stream for a retrying Observable. Each incoming error is paired with an attempt
 * number from 1 to maxRetries + 1. Each pair then becomes either a timer that emits after a
 * growing delay, or an error that ends the stream. Only IOException failures get a timer; any
 * other throwable, or the last attempt, is passed on as the error.
 */
package com.ixriza.ctk.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RetryOnErrorFunction implements Function {

    /**
     * Number of delayed retries; with 2, attempts 1 and 2 get timers and attempt 3 fails.
     */
    private int maxRetries = 2;
    private long retryDelayMillis = 1000;

    public RetryOnErrorFunction() {
    }

    public Object apply(Object v) {
        return this.buildRetryObservable((Observable) v);
    }

    public Observable<?> buildRetryObservable(Observable<? extends Throwable> errors) {
        // range caps the zip at maxRetries + 1 pairs, so the zipped stream completes after that
        // many errors.
        return errors.zipWith(Observable.range(1, this.maxRetries + 1), new BiFunction() {
            public RetryAttempt apply(Object throwable, Object attempt) {
                return this.toRetryAttempt((Throwable)throwable, (Integer)attempt);
            }

            public RetryAttempt toRetryAttempt(Throwable throwable, Integer attempt) {
                return new RetryAttempt(throwable, attempt);
            }
        }).flatMap(new Function() {
            public Object apply(Object v) {
                return this.buildDelay((RetryAttempt)v);
            }

            public ObservableSource<?> buildDelay(RetryAttempt retryAttempt) {
                // The delay equals retryDelayMillis times the attempt number: 1000 ms for attempt
                // 1 and 2000 ms for attempt 2.
                return retryAttempt.error instanceof IOException && retryAttempt.attempt < RetryOnErrorFunction.this.maxRetries + 1 ? Observable.timer(RetryOnErrorFunction.this.retryDelayMillis + (long)(retryAttempt.attempt - 1) * RetryOnErrorFunction.this.retryDelayMillis, TimeUnit.MILLISECONDS) : Observable.error(retryAttempt.error);
            }
        });
    }

    private class RetryAttempt {
        private Throwable error;
        private int attempt;

        public RetryAttempt(Throwable throwable, int attempt) {
            this.attempt = attempt;
            this.error = throwable;
        }
    }
}
