/*
 * Stand-in for Google Play's expansion-file downloader library (a store service that can't be had
 * here): the members AppActivity calls, doing the plain work they name.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    /** Starts the download service unless it has already completed, and says which was done. */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        if (DownloaderService.isCompleted(context)) {
            return NO_DOWNLOAD_REQUIRED;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return DOWNLOAD_REQUIRED;
    }

    /** A stub that hands the client to the service while it is connected. */
    public static IStub CreateStub(final IDownloaderClient client, Class<?> serviceClass) {
        return new IStub() {
            private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                DownloaderService.setClient(client);
                client.onServiceConnected(messenger);
            }

            @Override
            public void disconnect(Context c) {
                DownloaderService.setClient(null);
            }
        };
    }
}
