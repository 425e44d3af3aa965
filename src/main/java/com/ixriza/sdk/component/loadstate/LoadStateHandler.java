/*
 * Swaps the children of a bound container for a loading, failed, empty or no-network view, and
 * back again. bindView records each child and its visibility. Each onLoad call sets mState,
 * creates that state's view once through the factory if none is cached, and posts the state to a
 * main-looper Handler. The Handler then either restores the children or hides them and attaches
 * the state view. Failed, empty and no-network views forward clicks to ILoadComponent.onReload,
 * and after destory every entry point returns early.
 */
package com.ixriza.sdk.component.loadstate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoadStateHandler implements ILoadStateHandler {
    /**
     * Child views captured by initViews with their visibility at that moment; showContent uses it
     * to decide which children become visible again.
     */
    private Map<View, Integer> mContentViews = new HashMap<>();
    /**
     * State views keyed by state constant, created lazily and reused; the onLoad callers fill it,
     * and handleMessage reads it on the main looper.
     */
    private Map<Integer, View> mLoadStateViews = new ConcurrentHashMap<>();

    private ILoadViewFactory mLoadViewFactory;
    private ViewGroup mContentView;
    private Context mContext;
    private int mState;
    private boolean isDestroyed = false;
    private ILoadComponent mILoadComponent;

    private static final int STATE_START = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;
    private static final int STATE_EMPTY = 4;
    private static final int STATE_NETWORK_ERROR = 5;

    public LoadStateHandler(Context context, ILoadComponent iLoadComponent, ILoadViewFactory loadViewFactory) {
        this.mContext = context;
        this.mLoadViewFactory = loadViewFactory;
        this.mILoadComponent = iLoadComponent;
    }

    /**
     * Posting through the main looper lets the onLoad methods be called from any thread, while
     * view changes run on the UI thread in call order; msg.what is the state constant.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int state = msg.what;
            if (state == STATE_SUCCESS) {
                showContent();
            } else {
                //OTHERS
                hideContent(state);
            }
        }
    };

    private void showContent() {
        if (!isBindContentView()) {
            return;
        }
        // Children recorded as GONE stay hidden, and every other recorded child is set VISIBLE.
        // Example: if A was recorded VISIBLE and B recorded GONE, hideContent leaves both GONE,
        // then showContent brings back only A.
        for (Map.Entry<View, Integer> view : mContentViews.entrySet()) {
            if (view.getValue() != View.GONE) {
                view.getKey().setVisibility(View.VISIBLE);
            }
        }
        // Detaches every cached state view that currently has a parent, removing it through the
        // bound container.
        for (View view : mLoadStateViews.values()) {
            if (view.getParent() != null) {
                mContentView.removeView(view);
            }
        }
    }

    private void hideContent(int showViewState) {
        if (!isBindContentView()) {
            return;
        }
        // Example: onLoadFailed posts 3, so this fetches the failed view. For a state with no
        // cached view, nothing is added and the container is left with only hidden children.
        View view = mLoadStateViews.get(showViewState);
        for (View cacheView : mContentViews.keySet()) {
            cacheView.setVisibility(View.GONE);
        }
        // All attached state views are removed first, so at most one is attached when this method
        // returns.
        for (View cacheView : mLoadStateViews.values()) {
            if (cacheView.getParent() != null) {
                mContentView.removeView(cacheView);
            }
        }
        if (view != null && view.getParent() == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentView.addView(view, layoutParams);
        }
    }

    @Override
    public void bindView(ViewGroup contentView) {
        if (isDestroyed) {
            return;
        }
        // A null container or the one already bound is ignored, which keeps the current snapshot.
        if (contentView == null || contentView == mContentView) {
            return;
        }
        this.mContentView = contentView;
        initViews(mContentView);
    }

    private View obtainView(int state) {
        if (mLoadStateViews.containsKey(state)) {
            return mLoadStateViews.get(state);
        }
        return null;
    }

    private void notifyUIChange() {
        // Sends the value of mState at call time, so each onLoad call queues its own state even if
        // a later call changes mState before the message is handled.
        mHandler.sendEmptyMessage(mState);
    }

    @Override
    public void onLoadStart() {
        if (isDestroyed) {
            return;
        }
        mState = STATE_START;
        // The loading view gets no reload listener, unlike the failed, empty and no-network views.
        // The factory must return a non-null view, because ConcurrentHashMap rejects null values.
        if (obtainView(mState) == null) {
            View startView = mLoadViewFactory.createLoadingView(mContext);
            mLoadStateViews.put(mState, startView);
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
        // A null view from the factory would already throw in setReloadListener, before the put.
        if (obtainView(mState) == null) {
            View failedView = mLoadViewFactory.createFailedView(mContext);
            setReloadListener(failedView);
            mLoadStateViews.put(mState, failedView);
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
            View networkErrorView = mLoadViewFactory.createNetworkErrorView(mContext);
            setReloadListener(networkErrorView);
            mLoadStateViews.put(mState, networkErrorView);
        }
        notifyUIChange();
    }


    /**
     * Every child present at this moment is treated as content, so this should run before any
     * state view is attached to the container; children added later are not tracked.
     */
    public void initViews(ViewGroup contentView) {
        mContentViews.clear();
        View view;
        for (int i = 0; i < contentView.getChildCount(); i++) {
            view = contentView.getChildAt(i);
            if (view != null) {
                mContentViews.put(view, view.getVisibility());
            }
        }
    }

    @Override
    public void destory() {
        // Messages still pending reach handleMessage after this, but with mContentView null both
        // show and hide return at once. Nulling mHandler is reachable only because the isDestroyed
        // checks stop the onLoad methods before notifyUIChange.
        isDestroyed = true;
        mContext = null;
        mContentViews.clear();
        mLoadStateViews.clear();
        mLoadViewFactory = null;
        mContentView = null;
        mHandler=null;
    }

    @Override
    public ILoadViewFactory getLoadViewFactory() {
        return mLoadViewFactory;
    }

    private void setReloadListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null component turns the click into a no-op.
                if (mILoadComponent != null) {
                    mILoadComponent.onReload();
                }
            }
        });
    }

    private boolean isBindContentView() {
        return mContentView != null;
    }
}
