/*
 * One process-wide instance checks the requested permissions against what is already granted. If
 * some are missing, it files the request under a new id and starts PermissionRequestActivity with
 * that id. The activity then claims the request with take(id) and answers the listener itself. The
 * pending map is the only state the two share, and take removes each entry on first use.
 */
package com.ixriza.sdk.component.permission;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs permission requests: what is already granted is answered at once, the rest is asked for by
 * PermissionRequestActivity, which answers the listener.
 */
public class PermissionManager {

    private static PermissionManager instance;

    private final Context context;
    /**
     * Requests waiting for the activity, keyed by id; each entry stays here from request until
     * take.
     */
    private final Map<Integer, Pending> pending = new HashMap<>();
    /**
     * Pre-incremented, so the first id is 1 and the activity's missing-extra default of -1 never
     * matches.
     */
    private int nextId;

    static class Pending {
        final PermissionRequestOptions options;
        final OnPermissionResultListener listener;

        Pending(PermissionRequestOptions options, OnPermissionResultListener listener) {
            this.options = options;
            this.listener = listener;
        }
    }

    private PermissionManager(Context context) {
        // The application context, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager(context);
        }
        return instance;
    }

    public void request(PermissionRequestOptions options, OnPermissionResultListener listener) {
        List<String> denied = PermissionUtil.denied(context, options.permissions);
        if (denied.isEmpty()) {
            // When everything is already granted, the listener is called at once on the caller's
            // thread and no activity starts.
            if (listener != null) listener.onGranted();
            return;
        }
        int id;
        // Locked because take runs from the activity, possibly on another thread than request.
        synchronized (pending) {
            id = ++nextId;
            pending.put(id, new Pending(options, listener));
        }
        // NEW_TASK is needed because the application context is not an activity.
        Intent intent = new Intent(context, PermissionRequestActivity.class)
                .putExtra(PermissionRequestActivity.EXTRA_REQUEST_ID, id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Removing the entry means a second take of the same id returns null.
     */
    Pending take(int id) {
        synchronized (pending) {
            return pending.remove(id);
        }
    }
}
