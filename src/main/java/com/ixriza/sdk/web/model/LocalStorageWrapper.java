package com.ixriza.sdk.web.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * Parameters of the bridge actions localStorageSetItem/GetItem/RemoveItem: {"key", "item"}.
 */
@IgnoreMembers
public class LocalStorageWrapper {
    private String key;
    private String item;

    public String getKey() {
        return key;
    }

    public String getItem() {
        return item;
    }
}
