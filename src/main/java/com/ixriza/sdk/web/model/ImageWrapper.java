package com.ixriza.sdk.web.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

/**
 * Parameters of the bridge action saveImage: {"uri": address of the image to save}.
 */
@IgnoreMembers
public class ImageWrapper {
    private String uri;

    public String getUri() {
        return uri;
    }
}
