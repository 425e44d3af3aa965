package com.ixriza.sdk.web.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * Parameters of the bridge actions openLink and openGooglePlayLink: {"link": url}.
 */
@IgnoreMembers
public class LinkWrapper {
    private String link;

    public String getLink() {
        return link;
    }
}
