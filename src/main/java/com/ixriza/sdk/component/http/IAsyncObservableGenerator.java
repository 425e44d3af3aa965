package com.ixriza.sdk.component.http;

import io.reactivex.Observable;

/**
 * Builds a request's Observable when IxriZaHttp runs it, on a background thread.
 */
public interface IAsyncObservableGenerator<T> {
    Observable<T> generateObservable();
}
