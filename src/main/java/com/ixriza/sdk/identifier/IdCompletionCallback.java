/*
 * Told by IxriZaIdentifier when its id is loaded, on the loader thread or on the thread that
 * registers it.
 */
package com.ixriza.sdk.identifier;

public interface IdCompletionCallback {
    void onComplete();
}
