/*
 * Tip text and color setters shared by every load state panel.
 */
package com.ixriza.sdk.base.component.loadstate;

public interface ILoadStateView {

  void setTips(String tips);

  void setTips(int defaultId);

  void setTipsColor(int color);

}
