package com.ixriza.sdk.permission;

import java.util.List;

/**
 * Result of a RuntimePermission request.
 */
public interface PermissionListener {

    void onGranted();

    /**
     * @param permissions the permissions still not granted
     */
    void onDenied(List<String> permissions);
}
