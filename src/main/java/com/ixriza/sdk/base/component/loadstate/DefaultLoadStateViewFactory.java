/*
 * Builds a new panel for each load state on every call and sets its tip text, using the id stored
 * by the matching setter or, when that id is not positive, a built-in string resource. Setters
 * affect only views created afterwards.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.view.View;

import com.ixriza.sdk.base.R;

public class DefaultLoadStateViewFactory implements ILoadViewFactory {

  /**
   * Custom tip string ids; they start at 0, which means use the default.
   */
  protected int emptyTips;
  protected int failedTips;
  protected int loadingTips;
  protected int networkErrorTips;

  @Override
  public View createLoadingView(Context mContext) {
    CommonLoadingView loading = new CommonLoadingView(mContext);
    // Example: with loadingTips still 0 the panel shows sdk_loading_list_linkbutton; after
    // setLoadingTips with a positive id it shows that string.
    loading.setTips(loadingTips > 0 ? loadingTips : R.string.sdk_loading_list_linkbutton);
    return loading;
  }

  @Override
  public View createEmptyView(Context mContext) {
    CommonLoadEmptyView emptyView = new CommonLoadEmptyView(mContext);
    emptyView.setTips(emptyTips > 0 ? emptyTips : R.string.sdk_no_more_content_tooltip);
    return emptyView;
  }

  @Override
  public View createFailedView(Context mContext) {
    CommonLoadFailView failView = new CommonLoadFailView(mContext);
    failView.setTips(failedTips > 0 ? failedTips : R.string.sdk_service_unavailable_tooltip);
    return failView;
  }

  @Override
  public View createNetworkErrorView(Context mContext) {
    CommonNetWorkErrorView netWorkErrorView = new CommonNetWorkErrorView(mContext);
    netWorkErrorView.setTips(networkErrorTips > 0 ? networkErrorTips : R.string.sdk_no_internet_connection_tooltip);
    return netWorkErrorView;
  }

  /**
   * Passing 0 restores the default text.
   */
  @Override
  public void setLoadingTips(int loadingTips) {
    this.loadingTips = loadingTips;
  }

  @Override
  public void setEmptyTips(int emptyTips) {
    this.emptyTips = emptyTips;
  }

  @Override
  public void setFailedTips(int failedTips) {
    this.failedTips = failedTips;
  }

  @Override
  public void setNetworkErrorTips(int networkErrorTips) {
    this.networkErrorTips = networkErrorTips;
  }
}
