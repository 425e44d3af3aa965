/*
 * Reload callback run when a failed, empty or no-network panel is clicked.
 */
package com.ixriza.sdk.base.component.loadstate;

public interface ILoadComponent {

  void onReload();

}
