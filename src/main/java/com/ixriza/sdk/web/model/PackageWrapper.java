package com.ixriza.sdk.web.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * Parameters of the bridge action isPackageInstalled: {"packageName": name}.
 */
@IgnoreMembers
public class PackageWrapper {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
