/*
 * Singleton list of listeners told whenever FacebookApi reports a change in the Facebook login
 * state. Adding ignores null and duplicates. Dispatch walks a copy of the list, so a listener may
 * add or remove listeners while it is being notified.
 */
package com.ixriza.sdk.user.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show the Facebook login state when it changes.
 */
public class FacebookDispatcher {

    private static final FacebookDispatcher INSTANCE = new FacebookDispatcher();

    private final List<OnFacebookStatusChangeListener> listeners = new ArrayList<>();

    public static FacebookDispatcher getInstance() {
        return INSTANCE;
    }

    private FacebookDispatcher() {
    }

    public void addOnFacebookStatusChangeListener(OnFacebookStatusChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnFacebookStatusChangeListener(OnFacebookStatusChangeListener listener) {
        // Removing a listener that is not in the list does nothing.
        listeners.remove(listener);
    }

    void dispatchStatusChanged() {
        for (OnFacebookStatusChangeListener listener : new ArrayList<>(listeners)) {
            listener.onStatusChanged();
        }
    }

    public interface OnFacebookStatusChangeListener {
        void onStatusChanged();
    }
}
