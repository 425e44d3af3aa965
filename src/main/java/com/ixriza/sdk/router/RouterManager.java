/*
 * Process-wide registry that maps provider names to RouterProvider instances and synchronously
 * dispatches a RouterRequest to the action its provider and action names select.
 */
package com.ixriza.sdk.router;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class RouterManager {
    private Map<String, RouterProvider> mProviders = new HashMap<>();

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null when the request is null, when no provider is registered under its provider
     * name, or when that provider has no action of that name; otherwise returns whatever the
     * action returns.
     */
    public RouterResponse requestSync(Context context, RouterRequest request) {
        RouterResponse response = null;
        if (request != null) {
            String actionName = request.getAction();
            RouterProvider provider = findProvider(request.getProvider());
            if (provider != null) {
                RouterAction action = provider.findAction(actionName);
                if (action != null) {
                    response = action.invoke(context, request);
                }
            }
        }
        return response;
    }

    public void registerProvider(RouterProvider provider) {
        // Null providers and empty names are ignored; registering a second provider with the same
        // name replaces the first.
        if (provider != null && !TextUtils.isEmpty(provider.getName())) {
            mProviders.put(provider.getName(), provider);
        }
    }

    private RouterProvider findProvider(String providerName) {
        return mProviders.get(providerName);
    }

    private static class SingletonHolder {
        private static final RouterManager INSTANCE = new RouterManager();
    }
}
