package com.ixriza.sdk.user.base;

/**
 * Description:重启回调
 */

public interface OnReloadListener {
    /**
     * Callers invoke this right after IxriZaBase.release(), so SDK state is already released when
     * it runs.
     */
    public void onReload();
}
