/*
 * Creates the panel for each load state and accepts custom tip string ids for the panels it
 * creates later instead of defaults.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.view.View;

public interface ILoadViewFactory {

  View createLoadingView(Context mContext);

  View createEmptyView(Context mContext);

  View createFailedView(Context mContext);

  View createNetworkErrorView(Context mContext);

  void setLoadingTips(int loadingTips);

  void setEmptyTips(int emptyTips);

  void setFailedTips(int failedTips);

  void setNetworkErrorTips(int networkErrorTips);

}
