/*
 * Gives a fragment a load-state handler built once in onCreate, with the view factory and handler
 * chosen from subclass hooks and falling back to defaults. The fragment acts as the handler's
 * ILoadComponent and its host activity as the context.
 */
package com.ixriza.sdk.component;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.ixriza.sdk.component.loadstate.ILoadComponent;
import com.ixriza.sdk.component.loadstate.ILoadStateHandler;
import com.ixriza.sdk.component.loadstate.ILoadViewFactory;
import com.ixriza.sdk.component.loadstate.LoadStateHandler;

public abstract class BaseLoadStateFragment extends BaseFragment implements ILoadComponent {
    private ILoadStateHandler mLoadStateHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadState();
    }

    /**
     * The null guard keeps an existing handler if onCreate runs again on the same instance;
     * getActivity is used as context, so this must run while attached, which holds in onCreate.
     */
    private void initLoadState() {
        if (mLoadStateHandler == null) {
            ILoadViewFactory factory = createLoadViewFactory();
            if (factory == null) {
                factory = createDefaultLoadViewFactory();
            }
            mLoadStateHandler = createLoadStateHandler();
            if (mLoadStateHandler == null) {
                mLoadStateHandler = new LoadStateHandler(getActivity(), this, factory);
            }
        }
    }

    protected ILoadViewFactory createLoadViewFactory() {
        return null;
    }

    protected ILoadStateHandler createLoadStateHandler() {
        return null;
    }

    protected abstract ILoadViewFactory createDefaultLoadViewFactory();

    @Override
    public void onReload() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Reads the factory through the handler, so it depends on onCreate having created one; before
     * that the handler is null.
     */
    public ILoadViewFactory getLoadViewFactory() {
        return mLoadStateHandler.getLoadViewFactory();
    }

    public ILoadStateHandler getLoadStateHandler() {
        return mLoadStateHandler;
    }

    /**
     * Releases the handler when the fragment is destroyed; the field is not cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadStateHandler != null) {
            mLoadStateHandler.destory();
        }
    }
}
