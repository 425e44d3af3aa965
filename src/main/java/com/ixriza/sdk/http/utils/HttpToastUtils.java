package com.ixriza.sdk.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixriza.sdk.http.HttpGlobal;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;

/**
 * Toasts of the HTTP layer, shown with the context given to RequestManager.init, on the main
 * thread.
 */
public class HttpToastUtils {

    public static void showToastShort(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = HttpGlobal.getAppContext();
                if (context != null) {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void showToastShort(final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = HttpGlobal.getAppContext();
                if (context != null) {
                    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True when the failure is an error answer of the server (not a network or local error).
     */
    public static boolean isServerError(Throwable e) {
        return e instanceof HttpResultSubscriber.ServerError;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
