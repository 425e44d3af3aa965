package com.ixriza.sdk.base.rx;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Runs a Consumer on the main thread: subscribe to runOnMainThread() and accept() is called there
 * once.
 */
public class SimpleObservable {

    public static Observable<Integer> runOnMainThread() {
        return Observable.just(0).observeOn(AndroidSchedulers.mainThread());
    }
}
