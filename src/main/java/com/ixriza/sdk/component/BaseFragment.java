/*
 * Tracks whether a fragment is shown to the user, driven by setUserVisibleHint, and fans each
 * change out to an overridable hook and to registered listeners. Becoming visible runs loadData,
 * so subclasses put lazy loading there.
 */
package com.ixriza.sdk.component;

import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends RxFragment {
    protected boolean visible;

    /**
     * The flag is read back from getUserVisibleHint after super stores it; hooks run first, then
     * every listener receives the same state, and a hint repeated with the same value still
     * triggers everything again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onBecomeVisible();
        } else {
            visible = false;
            onBecomeInvisible();
        }

        if (onVisibleListenerList != null && onVisibleListenerList.size() > 0) {
            for (OnVisibleListener visibleListener : onVisibleListenerList) {
                visibleListener.onChange(this, visible);
            }
        }
    }

    /**
     * Runs loadData every time the fragment turns visible, not only the first time.
     */
    protected void onBecomeVisible() {
        loadData();
    }

    protected void loadData() {

    }

    protected void onBecomeInvisible() {

    }

    public boolean getIsVisible() {
        return visible;
    }

    private List<OnVisibleListener> onVisibleListenerList = null;

    public interface OnVisibleListener {
        public void onChange(BaseFragment baseFragment, boolean visible);
    }

    /**
     * Null listeners are ignored, the list is created on first use, and a listener already present
     * by equals is not added twice.
     */
    public void addOnVisibleListener(OnVisibleListener onVisibleListener) {
        if (onVisibleListener != null) {
            if (onVisibleListenerList == null) {
                onVisibleListenerList = new ArrayList<OnVisibleListener>();
            }
            if (!onVisibleListenerList.contains(onVisibleListener)) {
                onVisibleListenerList.add(onVisibleListener);
            }
        }
    }
}
