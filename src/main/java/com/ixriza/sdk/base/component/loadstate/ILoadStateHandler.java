/*
 * Contract for binding a container, reporting load progress so matching panels show, and releasing
 * everything through destory.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.view.ViewGroup;

public interface ILoadStateHandler {

  void bindView(ViewGroup contentView);

  void destory();

  void onLoadStart();

  void onLoadSuccess();

  void onLoadFailed();

  void onLoadEmpty();

  void onLoadNetWorkUnvailable();

  ILoadViewFactory getLoadViewFactory();
}
