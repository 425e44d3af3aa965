/*
 * Stand-in for Google Play services' Tasks API (OnCompleteListener), which can't be had here: only the members the
 * SDK calls.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
