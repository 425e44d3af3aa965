package com.ixriza.ctk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixriza.ctk.CTKLibrary;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Network state and what a failed request's error says about it.
 */
public class NetworkErrors {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Text appended to an error in CTK's error reports.
     */
    public static String getErrorDetail(Throwable e) {
        if (e instanceof HttpException) {
            return ", http code " + ((HttpException) e).code();
        }
        if (e instanceof IOException) {
            return ", network available: " + isNetworkAvailable(CTKLibrary.getInstance().getApplication());
        }
        return "";
    }
}
