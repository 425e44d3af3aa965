/*
 * Stand-in for Google Play services' Tasks API (OnSuccessListener), which can't be had here: only the members the
 * SDK calls.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
