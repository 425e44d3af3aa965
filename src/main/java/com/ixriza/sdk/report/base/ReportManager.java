/*
 * Sends the SDK's startup report: reportStartup gathers device and version facts, then posts them
 * through IxriZaHttp to the "sdkReport" base URL. A failed request is only logged.
 */
package com.ixriza.sdk.report.base;

import android.os.Build;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.observer.SimpleSdkHttpResultObserver;
import com.ixriza.sdk.identifier.IxriZaIdentifier;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own reports to its report server.
 */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    /** The app has started the SDK: the device, versions, channel and language go to the server. */
    public void reportStartup() {
        // The parameters are read on the caller's thread before the request starts; the lambda
        // builds the service and the call when IxriZaHttp.execute invokes it.
        final Map<String, Object> params = new HashMap<>();
        params.put("deviceid", IxriZaIdentifier.getInstance(IxriZaCore.getApplicationContext()).getSdId());
        params.put("appversion", IxriZaCore.getAppVersion());
        params.put("gameversion", IxriZaCore.getGameVersion());
        params.put("devicemodel", Build.MODEL);
        params.put("osversion", Build.VERSION.RELEASE);
        // Sent as text, whatever type getHttpEnvironment returns.
        params.put("environment", String.valueOf(IxriZaCore.getHttpEnvironment()));
        IxriZaHttp.execute(() -> IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl("sdkReport"), ReportApiService.class)
                        .reportStartup(SdkRequestBodyFactory.createRequestBody(params)),
                new SimpleSdkHttpResultObserver(false) {
                    @Override
                    public void doOnError(Throwable throwable) {
                        // Errors are logged under the name reportStartup; nothing retries or
                        // reports back to the caller.
                        IxriZaLogger.logError("reportStartup", throwable);
                    }
                });
    }
}
