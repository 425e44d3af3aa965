package com.ixriza.sdk.core.http.observer;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.observers.DisposableObserver;

import java.net.URLDecoder;

/**
 * Takes an SdkHttpResult: on success the URL-decoded data goes to onSuccess; a server error (shown
 * as a toast when asked) goes to handleServerError and, unless that returns false, to onFailed, as
 * does any other failure. doOnStart runs first and doOnComplete last, whatever the outcome.
 */
public abstract class SdkHttpResultObserver extends DisposableObserver<SdkHttpResult> {

    private static final String LOCAL_ERROR_CODE = "LocalError";

    private final boolean toast;

    public SdkHttpResultObserver() {
        this(true);
    }

    public SdkHttpResultObserver(boolean toast) {
        this.toast = toast;
    }

    public abstract void onSuccess(String data) throws Exception;

    public void onFailed(Throwable throwable) {
        if (throwable != null) {
            Log.e("SdkHttpResultObserver", Log.getStackTraceString(throwable));
        }
    }

    public void doOnStart() {
    }

    public void doOnComplete() {
    }

    /** A server error; returning false keeps it from onFailed. */
    public boolean handleServerError(String rtnCode, String rtnMessage) {
        return true;
    }

    @Override
    protected final void onStart() {
        doOnStart();
    }

    @Override
    public final void onNext(SdkHttpResult result) {
        if (result.isSuccess()) {
            try {
                String data = result.getRspdata() == null ? "" : String.valueOf(result.getRspdata());
                onSuccess(TextUtils.isEmpty(data) ? data : URLDecoder.decode(data, "UTF-8"));
            } catch (Exception e) {
                onFailed(new ServerError(LOCAL_ERROR_CODE, Log.getStackTraceString(e)));
            }
        } else {
            if (toast && !TextUtils.isEmpty(result.getRtnmsg()) && IxriZaCore.getApplicationContext() != null) {
                ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), result.getRtnmsg());
            }
            if (handleServerError(result.getRtncode(), result.getRtnmsg())) {
                onFailed(new ServerError(result.getRtncode(), result.getRtnmsg()));
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        onFailed(e);
        doOnComplete();
    }

    @Override
    public final void onComplete() {
        doOnComplete();
    }

    /** An error the server answered with. */
    public static class ServerError extends Throwable {
        private final String rtnCode;

        public ServerError(String rtnCode, String rtnMessage) {
            super(rtnMessage);
            this.rtnCode = rtnCode;
        }

        public String getRtnCode() {
            return rtnCode;
        }
    }
}
