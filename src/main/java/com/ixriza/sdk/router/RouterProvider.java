/*
 * Named group of router actions, which RouterManager searches by action name when it dispatches a
 * request.
 */
package com.ixriza.sdk.router;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class RouterProvider {

    private String mName;

    private Map<String, RouterAction> mActions = new HashMap<>();

    public RouterProvider(@NonNull String name) {
        mName = name;
    }

    public RouterAction findAction(String actionName) {
        return mActions.get(actionName);
    }

    public void addAction(RouterAction action) {
        // Keyed by the action's own name, so a later action with the same name replaces the
        // earlier one; a null action throws.
        mActions.put(action.getName(), action);
    }

    public String getName() {
        return mName;
    }
}
