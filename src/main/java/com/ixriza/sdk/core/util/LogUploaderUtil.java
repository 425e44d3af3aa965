/*
 * Reads the whole log file on a new background thread and posts it as the "log" field to the
 * sdkCommon base URL plus "log/upload" with a blocking OkHttp call. On success it decodes the
 * server's rspdata as a URL-encoded address. The address or the error message is then handed back
 * by posting to a handler on the main looper.
 */
package com.ixriza.sdk.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.api.FileUploaderCallback;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Uploads the SDK's log file to the common server ("log/upload"); the callback hears, on the main
 * thread, the address the server keeps it at or why it failed.
 */
public class LogUploaderUtil {

    public static void upload(final Context context, final FileUploaderCallback callback) {
        // Created on the caller's thread but bound to the main looper, so the callback runs on the
        // main thread whichever thread calls upload.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String url = null;
            String error = null;
            try {
                File file = new File(context.getFilesDir(), IxriZaLogger.LOG_FILE);
                Map<String, Object> params = new HashMap<>();
                // A missing file sends an empty log instead of failing; an existing file is read
                // into memory all at once.
                params.put("log", file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "");
                Request request = new Request.Builder()
                        .url(SdkHttpUrlManager.getBaseUrl("sdkCommon") + "log/upload")
                        .post(SdkRequestBodyFactory.createRequestBody(params))
                        .build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    SdkHttpResult result = new Gson().fromJson(response.body().string(), SdkHttpResult.class);
                    if (result != null && result.isSuccess()) {
                        // The server's address comes URL-encoded, so "a%2Fb" decodes to "a/b"; a
                        // null rspdata becomes the text "null".
                        url = URLDecoder.decode(String.valueOf(result.getRspdata()), "UTF-8");
                    } else {
                        error = result == null ? "empty answer" : result.getRtnmsg();
                    }
                }
            } catch (Exception e) {
                // Any failure ends here, including a null response body or an I/O error; an
                // exception without a message is reported as "null".
                error = String.valueOf(e.getMessage());
            }
            final String uploaded = url;
            final String failure = error;
            if (callback != null) {
                main.post(() -> {
                    if (uploaded != null) {
                        callback.onSuccess(uploaded);
                    } else {
                        callback.onFailed(failure);
                    }
                });
            }
        }).start();
    }
}
