/*
 * Keeps one instance for the current application context and passes requests to
 * PermissionRequestActivity through a table of pending requests keyed by a counter id. request
 * stores the options and listener, then starts the activity with the id, and the activity calls
 * takePending to claim them. Storing and taking both run under the instance lock.
 */
package com.ixriza.sdk.permission;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.util.List;

/**
 * Runtime permission requests. When every permission is already granted the listener hears
 * onGranted at once; otherwise PermissionRequestActivity asks Android and reports the answer.
 */
public class RuntimePermission {

    private static RuntimePermission sInstance;

    private final Context mContext;
    private final AcpManager mAcpManager;
    /** Requests waiting for PermissionRequestActivity, by request id. */
    private final SparseArray<Pending> mPending = new SparseArray<>();
    /**
     * Next id to hand out; it grows by one for each request that needs the activity.
     */
    private int mNextId;

    static class Pending {
        final PermissionOptions options;
        final PermissionListener listener;

        Pending(PermissionOptions options, PermissionListener listener) {
            this.options = options;
            this.listener = listener;
        }
    }

    private RuntimePermission(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAcpManager = new AcpManager(mContext);
    }

    /**
     * One instance per application.
     */
    public static synchronized RuntimePermission getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new instance replaces the old one when the application context differs, which leaves
        // behind any requests still waiting in the old table.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new RuntimePermission(context);
        }
        return sInstance;
    }

    public AcpManager getAcpManager() {
        return mAcpManager;
    }

    public void request(PermissionOptions options, PermissionListener listener) {
        List<String> denied = mAcpManager.getDenied(options.getPermissions());
        // Nothing to ask: onGranted runs at once on the caller's thread and no activity starts.
        if (denied.isEmpty()) {
            if (listener != null) {
                listener.onGranted();
            }
            return;
        }
        int id;
        synchronized (this) {
            id = mNextId++;
            mPending.put(id, new Pending(options, listener));
        }
        Intent intent = new Intent(mContext, PermissionRequestActivity.class);
        intent.putExtra(PermissionRequestActivity.EXTRA_REQUEST_ID, id);
        // mContext is normally the application context, which can start an activity only in a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Removes while it reads, so each request is handed out at most once; an unknown id gives
     * null.
     */
    synchronized Pending takePending(int id) {
        Pending pending = mPending.get(id);
        mPending.remove(id);
        return pending;
    }
}
