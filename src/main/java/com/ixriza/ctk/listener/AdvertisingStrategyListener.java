package com.ixriza.ctk.listener;

/**
 * Told by {@link com.ixriza.ctk.http.AdvertisingStrategyRequest} why no strategy came.
 */
public interface AdvertisingStrategyListener {

    void onFailure(Throwable e);
}
