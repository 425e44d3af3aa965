/*
 * Shared base for push providers: subclasses supply fetchToken, and refreshToken runs it off the
 * main thread, stores a non-empty result as the current token and posts a TokenRefreshEvent on the
 * EventBus when the token changes. getToken returns the last stored value, which is null until the
 * first refresh succeeds.
 */
package com.ixriza.sdk.push.base;

import android.content.Context;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.push.PushInterface;
import com.ixriza.sdk.push.event.TokenRefreshEvent;
import com.ixriza.sdk.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePush implements PushInterface {
    protected Context appContext;
    protected String token;

    protected BasePush() {
        this.appContext = Global.getAppContext();
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public boolean checkUsable() {
        return true;
    }

    @Override
    public void refreshToken() {
        getTokenObservable().subscribe(new TokenSubscriber());
    }

    @Override
    public Observable<String> getTokenObservable() {
        // Each call creates a new single-thread executor, and the task is submitted immediately,
        // when the observable is built, not when it is subscribed.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        return Observable
                .fromFuture(executor.submit(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Shutting down inside the task lets the executor's thread end after this
                        // one job, which still runs to completion.
                        executor.shutdown();
                        String token = fetchToken();
                        if (StringUtil.isEmpty(token)) {
                            // An empty token becomes an error, so subscribers get onError instead
                            // of an empty value.
                            throw new Exception("Push token cannot be empty!");
                        }
                        return token;
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private class TokenSubscriber extends DisposableObserver<String> {

        @Override
        public void onNext(String s) {
            onRefreshToken(s);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onComplete() {

        }
    }

    private void onRefreshToken(String newToken) {
        // Skips empty values and repeats of the current token, so the event fires only when the
        // token actually changes.
        if (StringUtil.isEmpty(newToken) || StringUtil.equals(newToken, this.token)) {
            return;
        }
        this.token = newToken;
        LogUtil.d("PushToken:" + newToken);
        EventBus.getDefault().post(new TokenRefreshEvent());
    }

    protected abstract String fetchToken() throws Exception;
}
