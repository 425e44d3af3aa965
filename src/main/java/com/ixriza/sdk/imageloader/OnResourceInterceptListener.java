package com.ixriza.sdk.imageloader;

/** Watches a load into a view: told when it fails or what resource it got. */
public interface OnResourceInterceptListener {
    void onLoadFailed();

    void onResourceReady(Object resource);
}
