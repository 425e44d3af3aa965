/*
 * Callback that LoadStateHandler calls when a failed, empty or no-network view is clicked.
 */
package com.ixriza.sdk.component.loadstate;

public interface ILoadComponent {

    /**
     * 用户点击加载提示刷新
     */
    void onReload();
}
