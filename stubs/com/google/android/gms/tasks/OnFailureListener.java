/*
 * Stand-in for Google Play services' Tasks API (OnFailureListener), which can't be had here: only the members the
 * SDK calls.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
