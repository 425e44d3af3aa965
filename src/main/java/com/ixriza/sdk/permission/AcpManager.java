/*
 * Checks, without prompting, which of the given permissions the app lacks. getDenied collects each
 * one that ContextCompat reports as not granted, and checkPermissions is true when that list is
 * empty.
 */
package com.ixriza.sdk.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android which permissions the app holds. Shows nothing.
 */
public class AcpManager {

    private final Context mContext;

    AcpManager(Context context) {
        mContext = context;
    }

    /**
     * True when every given permission is granted.
     */
    public boolean checkPermissions(String... permissions) {
        return getDenied(permissions).isEmpty();
    }

    List<String> getDenied(String... permissions) {
        List<String> denied = new ArrayList<>();
        // A null array counts as nothing denied, so checkPermissions with null or no arguments
        // returns true. Duplicates are checked and listed each time.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }
}
