/*
 * Contract a push service implements: tag registration, token refresh and lookup, availability
 * check.
 */
package com.ixriza.sdk.push;

import io.reactivex.Observable;

public interface PushInterface {

     void register(String... tags);
     void refreshToken();
     String getToken();
     Observable<String> getTokenObservable();
     boolean checkUsable();
}
