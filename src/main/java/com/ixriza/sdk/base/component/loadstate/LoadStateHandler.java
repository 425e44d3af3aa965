/*
 * Swaps a container's own children for a state panel while data loads. bindView records each child
 * with its visibility; each onLoad call stores the state, creates and caches its panel through the
 * factory on first use, and posts the state to a main-looper Handler. There success restores the
 * children and removes all panels, while any other state hides the children and adds only its
 * panel.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadStateHandler implements ILoadStateHandler {

  /**
   * Message codes sent through mHandler; only STATE_SUCCESS shows content, all others show their
   * panel.
   */
  private static final int STATE_START         = 1;
  private static final int STATE_SUCCESS       = 2;
  private static final int STATE_FAILED        = 3;
  private static final int STATE_EMPTY         = 4;
  private static final int STATE_NETWORK_ERROR = 5;

  private int mState;

  private boolean      isDestroyed = false;
  private Context      mContext;
  private ViewGroup    mContentView;
  private Handler      mHandler;
  private ILoadComponent mILoadComponent;
  private ILoadViewFactory mLoadViewFactory;
  /**
   * Each container child mapped to the visibility it had when bound, so showContent can keep
   * originally GONE children hidden.
   */
  private Map<View, Integer>          mContentViews   = new HashMap<>();
  /**
   * One cached panel per state code, created on first use and reused after.
   */
  private Map<Integer,View> mLoadStateViews = new ConcurrentHashMap<>();

  public LoadStateHandler(Context mContext, ILoadComponent component,
      ILoadViewFactory mLoadViewFactory) {
    // Handling on the main looper keeps every view change on the UI thread.
    mHandler = new Handler(Looper.getMainLooper()){
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what){
          case STATE_SUCCESS:
            showContent();
            break;
          default:
            hideContent(msg.what);
            break;
        }
      }
    };

    this.mContext = mContext;
    this.mLoadViewFactory = mLoadViewFactory;
    this.mILoadComponent = component;
  }

  /**
   * 加载成功，显示展示内容
   */
  private void showContent() {
    // After destory, or before bindView, mContentView is null, so messages still queued do
    // nothing.
    if (!isBindContentView()) {
      return;
    }
    Iterator<Map.Entry<View, Integer>> it = mContentViews.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<View, Integer> entry = it.next();
      // Children recorded as GONE stay hidden; all others become VISIBLE. Example: A VISIBLE and B
      // GONE at bind give A shown and B still hidden.
      if (entry.getValue() != View.GONE) {
        entry.getKey().setVisibility(View.VISIBLE);
      }
    }
    //移除提示页面
    Collection<View> stateViews = mLoadStateViews.values();
    for(View loadStateView : stateViews){
      if(loadStateView.getParent() == null){
        continue;
      }
      mContentView.removeView(loadStateView);
    }
  }

  /**
   * 加载提示页面显示，其余页面置为GONE
   * 
   * @param state 页面显示状态
   */
  private void hideContent(int state) {
    if (!isBindContentView()) {
      return;
    }

    // Looked up first; this state's own panel is removed too, then added back last.
    View stateView = mLoadStateViews.get(state);

    Iterator<View> it = mContentViews.keySet().iterator();
    while (it.hasNext()) {
      View view = it.next();
      view.setVisibility(View.GONE);
    }

    //移除所有提示页面
    Collection<View> stateViews = mLoadStateViews.values();
    for(View loadStateView : stateViews){
      if(loadStateView.getParent() == null){
        continue;
      }
      mContentView.removeView(loadStateView);
    }
    // Panels are added after the children were recorded, so the hiding loop above never touches
    // them.
    if (stateView != null && stateView.getParent() == null) {
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      mContentView.addView(stateView, lp);
    }
  }

  @Override
  public void bindView(ViewGroup contentView) {
    // Rebinding the same container is ignored, so recorded visibilities are not overwritten by the
    // current hidden state.
    if (isDestroyed || contentView == null || contentView == mContentView) {
      return;
    }
    this.mContentView = contentView;
    initViews(mContentView);
  }

  private View obtainView(int loadState) {
    return mLoadStateViews.containsKey(loadState)?mLoadStateViews.get(loadState):null;
  }

  private void notifyUIChange() {
    // Sends the current state as message code; each call posts one message, handled in order.
    mHandler.sendEmptyMessage(mState);
  }

  @Override
  public void onLoadStart() {
    if (isDestroyed) {
      return;
    }

    mState = STATE_START;

    // The loading panel gets no click listener, unlike the fail, empty and network panels.
    if(obtainView(mState) == null) {
      View loadingView = mLoadViewFactory.createLoadingView(mContext);
      mLoadStateViews.put(mState, loadingView);
    }
    notifyUIChange();
  }

  @Override
  public void onLoadSuccess() {
    if (isDestroyed) {
      return;
    }
    mState = STATE_SUCCESS;

    notifyUIChange();
  }

  @Override
  public void onLoadFailed() {
    if (isDestroyed) {
      return;
    }
    mState = STATE_FAILED;

    if(obtainView(mState) == null) {
      View failView = mLoadViewFactory.createFailedView(mContext);
      setReloadListener(failView);
      mLoadStateViews.put(mState, failView);
    }
    notifyUIChange();
  }

  @Override
  public void onLoadEmpty() {
    if (isDestroyed) {
      return;
    }
    mState = STATE_EMPTY;

    if (obtainView(mState) == null) {
      View emptyView = mLoadViewFactory.createEmptyView(mContext);
      setReloadListener(emptyView);
      mLoadStateViews.put(mState, emptyView);
    }

    notifyUIChange();
  }

  @Override
  public void onLoadNetWorkUnvailable() {
    if (isDestroyed) {
      return;
    }
    mState = STATE_NETWORK_ERROR;

    if (obtainView(mState) == null) {
      View netWorkErrorView = mLoadViewFactory.createNetworkErrorView(mContext);
      setReloadListener(netWorkErrorView);
      mLoadStateViews.put(mState, netWorkErrorView);
    }

    notifyUIChange();
  }

  /**
   * Replaces the record with the container's current children; called while a panel shows, it
   * would record hidden children as GONE and the panel as content.
   */
  public void initViews(ViewGroup parentView) {
    mContentViews.clear();
    for (int i = 0; i < parentView.getChildCount(); i++) {
      View childView = parentView.getChildAt(i);
      if (childView == null) {
        continue;
      }
      mContentViews.put(childView, childView.getVisibility());
    }
  }

  @Override
  public void destory() {
    // Set first so every onLoad and bindView call afterwards returns at once.
    isDestroyed = true;
    mContext = null;
    mContentViews.clear();
    mLoadStateViews.clear();
    mContentView = null;
    mLoadViewFactory = null;
    mHandler = null;
  }

  @Override
  public ILoadViewFactory getLoadViewFactory() {
    return mLoadViewFactory;
  }

  private void setReloadListener(View view) {
    // The listener reads mILoadComponent at click time; a null component makes the click do
    // nothing.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mILoadComponent != null) {
          mILoadComponent.onReload();
        }
      }
    });
  }

  private boolean isBindContentView() {
    if (mContentView == null) {
      return false;
    }
    return true;
  }

}
