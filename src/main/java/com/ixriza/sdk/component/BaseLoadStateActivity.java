/*
 * Attaches a load-state handler to the base activity once its layout is built, choosing the view
 * factory and handler from subclass hooks with built-in fallbacks. The activity itself serves as
 * the handler's context and its ILoadComponent, so onReload callbacks come back here.
 */
package com.ixriza.sdk.component;

import android.os.Bundle;

import com.ixriza.sdk.component.loadstate.ILoadComponent;
import com.ixriza.sdk.component.loadstate.ILoadStateHandler;
import com.ixriza.sdk.component.loadstate.ILoadViewFactory;
import com.ixriza.sdk.component.loadstate.LoadStateHandler;

public abstract class BaseLoadStateActivity extends BaseActivity implements ILoadComponent {
    private ILoadViewFactory mFactory;
    private ILoadStateHandler mLoadStateHandler;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        initLoadState();
    }

    /**
     * A null from createLoadViewFactory falls back to createDefaultLoadViewFactory, and a null
     * from createLoadStateHandler falls back to a LoadStateHandler built with that factory; a
     * custom handler receives no factory from here.
     */
    private void initLoadState() {
        mFactory = createLoadViewFactory();
        if (mFactory == null) {
            mFactory = createDefaultLoadViewFactory();
        }
        mLoadStateHandler = createLoadStateHandler();
        if (mLoadStateHandler == null) {
            mLoadStateHandler = new LoadStateHandler(this, this, mFactory);
        }
    }

    @Override
    public void onReload() {
    }

    protected ILoadViewFactory createLoadViewFactory() {
        return null;
    }

    protected ILoadStateHandler createLoadStateHandler() {
        return null;
    }

    protected abstract ILoadViewFactory createDefaultLoadViewFactory();

    /**
     * The handler is null if onCreate finished before initLayout ran, hence the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadStateHandler != null) {
            mLoadStateHandler.destory();
        }
    }

    /**
     * Returns the factory chosen in initLoadState, even when a custom handler was supplied.
     */
    protected ILoadViewFactory getLoadViewFactory() {
        return mFactory;
    }

    protected ILoadStateHandler getLoadStateHandler() {
        return mLoadStateHandler;
    }
}
