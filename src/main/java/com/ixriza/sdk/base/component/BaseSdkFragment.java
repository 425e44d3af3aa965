/*
 * Base fragment that creates a load-state handler in onCreate and turns visibility hints into
 * onUserVisible and onUserInvisible callbacks, where onUserVisible loads data by default.
 * Subclasses can swap the load view factory or the whole handler through the create hooks, and the
 * handler is released in onDestroy.
 */
package com.ixriza.sdk.base.component;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.ixriza.sdk.base.component.loadstate.DefaultLoadStateViewFactory;
import com.ixriza.sdk.base.component.loadstate.ILoadComponent;
import com.ixriza.sdk.base.component.loadstate.ILoadStateHandler;
import com.ixriza.sdk.base.component.loadstate.ILoadViewFactory;
import com.ixriza.sdk.base.component.loadstate.LoadStateHandler;
import com.trello.rxlifecycle3.components.support.RxFragment;

public class BaseSdkFragment extends RxFragment implements ILoadComponent{
    protected boolean userVisible;

    protected ILoadStateHandler loadStateHandler;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadState();
    }

    private void initLoadState() {
        // An existing handler is kept, so one is built at most once per fragment instance.
        if (loadStateHandler == null) {
            ILoadViewFactory factory = createLoadViewFactory();
            if (factory == null){
                factory = createDefaultLoadViewFactory();
            }
            loadStateHandler = createLoadStateHandler();
            if (loadStateHandler == null) {
                // Built with the hosting activity as context and this fragment as the load
                // component.
                loadStateHandler = new LoadStateHandler(getActivity(), this, factory);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // userVisible mirrors the hint. Each true hint triggers loadData through onUserVisible, so
        // data can load every time the fragment becomes visible.
        if (getUserVisibleHint()) {
            userVisible = true;
            onUserVisible();
        } else {
            userVisible = false;
            onUserInvisible();
        }
    }

    protected void onUserVisible(){
        loadData();
    }

    protected void loadData() {

    }

    protected void onUserInvisible(){

    }

    protected ILoadViewFactory createLoadViewFactory() {
        return null;
    }

    protected ILoadStateHandler createLoadStateHandler() {
        return null;
    }

    protected ILoadViewFactory createDefaultLoadViewFactory() {
        return new DefaultLoadStateViewFactory();
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadStateHandler != null){
            loadStateHandler.destory();
        }
    }

    /**
     * Reads the factory through the handler, so it can only be used after onCreate has created it.
     */
    protected ILoadViewFactory getLoadViewFactory() {
        return loadStateHandler.getLoadViewFactory();
    }

    protected ILoadStateHandler getLoadStateHandler() {
        return loadStateHandler;
    }
}
