/*
 * Callback that receives an updated result as an untyped Object.
 */
package com.ixriza.sdk.router;

public interface RouterListener {
    void onUpdate(Object result);
}
