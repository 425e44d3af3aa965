/*
 * Stand-in for the Facebook SDK's login (FacebookCallback), which can't be had here: only the members the
 * SDK calls.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
