/*
 * Data holder for a page's permission request: the permission names, plus the texts for asking and
 * for refusal.
 */
package com.ixriza.sdk.web.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * Parameters of the bridge's permission actions: {"permissions": [...], "requestMsg",
 * "deniedMsg"}.
 */
@IgnoreMembers
public class PermissionWrapper {
    private String[] permissions;
    private String requestMsg;
    private String deniedMsg;

    public String[] getPermissions() {
        return permissions;
    }

    public boolean isPermissionsEmpty() {
        // A missing array and an empty one both count as empty, so callers need no separate null
        // check.
        return permissions == null || permissions.length == 0;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getDeniedMsg() {
        return deniedMsg;
    }
}
