package com.ixriza.sdk.imageloader;

import android.content.Context;
import android.view.View;

import java.io.File;

/**
 * An image loading engine (GlideLoader): loads what the options describe, into a view or a
 * listener, or synchronously; and manages its caches.
 */
public interface ILoader {
    void init(Context context);

    void request(ImageLoaderOptions options);

    Object requestWithSync(ImageLoaderOptions options);

    void onPause();

    void onResume();

    void onTrimMemory(int level);

    void onLowMemory();

    void clearDiskCache();

    void clearMemoryCache();

    long getMemoryCacheSize();

    void clearCacheByUrl(String url);

    void clearMemoryCacheByUrl(String url);

    void clearMemoryCacheByView(View view);

    File getCacheFromDisk(String url);

    void getCacheFromDisk(String url, OnDiskCacheListener diskCacheListener);

    boolean isCached(String url);
}
