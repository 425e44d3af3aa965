/*
 * Stand-in for Google Play's expansion-file downloader library (a store service that can't be had
 * here): the members AppActivity calls, doing the plain work they name.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

/**
 * Nothing is fetched: a download goes on only as far as report() says, and the client connected
 * through the stub hears of each state and each progress step.
 */
public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "EPI";
    private static final String PREFS = "expansion_downloader";

    private static IDownloaderClient client;
    private static int flags;
    private static boolean paused;

    public static void setClient(IDownloaderClient value) {
        client = value;
    }

    public static boolean isCompleted(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("completed", false);
    }

    /** Tells the connected client of a state and progress, as a real download would. */
    public static void report(Context context, int state, DownloadProgressInfo progress) {
        if (state == IDownloaderClient.STATE_COMPLETED) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("completed", true).apply();
        }
        if (client != null) {
            if (progress != null) {
                client.onDownloadProgress(progress);
            }
            client.onDownloadStateChanged(state);
        }
    }

    public static IDownloaderService getRemote() {
        return new IDownloaderService() {
            @Override
            public void requestPauseDownload() {
                paused = true;
                if (client != null) client.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
            }

            @Override
            public void requestContinueDownload() {
                paused = false;
                if (client != null) client.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
            }

            @Override
            public void setDownloadFlags(int value) {
                flags = value;
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
