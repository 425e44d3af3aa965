/*
 * Stand-in for Google Play's expansion-file downloader library (a store service that can't be had
 * here): the members AppActivity calls, doing the plain work they name.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderServiceMarshaller {
    /** The running download service, as the client's remote. */
    public static IDownloaderService CreateProxy(Messenger msg) {
        return DownloaderService.getRemote();
    }
}
