package com.ixriza.sdk.web.model;

import com.ixriza.sdk.component.annotation.IgnoreMembers;

import java.util.Map;

/**
 * Parameters of the bridge action uploadImage: the page's upload URL, the local image path, the
 * size to scale it to (0 for the default) and the form fields to send with it.
 */
@IgnoreMembers
public class UploadWrapper {
    private String url;
    private String path;
    private int width;
    private int height;
    private Map<String, Object> params;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
