package com.ixriza.sdk.component.preload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The preload manifest (Gson): for each game app id, the URLs of the page resources to cache,
 * e.g. {"subResources":{"1001":["http://.../index.html","http://.../app.js"]}}.
 */
public class ResourceConfig {
    private Map<String, List<String>> subResources = new HashMap<>();

    public List<String> getSubResourceUrls(String gameAppId) {
        List<String> urls = subResources == null ? null : subResources.get(gameAppId);
        return urls == null ? new ArrayList<String>() : urls;
    }

    public int getSubResourceSize(String gameAppId) {
        return getSubResourceUrls(gameAppId).size();
    }
}
