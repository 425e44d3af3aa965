/*
 * Holds one ResourceLoader per sub-resource URL that the config lists for a game app id, all
 * writing into the key's cache directory. preloadResources hands each loader's start to the engine
 * executor. requestResource maps a request URL to a loader and wraps its cached stream in a
 * WebResourceResponse, returning null when no loader matches or nothing is cached yet.
 */
package com.ixriza.sdk.component.preload;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import app.preload.PreloadUtils;
import app.preload.ResourceLoader;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SonicSession {

    /**
     * Keyed by the exact URL strings from the config; stays null only when the config passed in
     * was null.
     */
    private Map<String, ResourceLoader> resources;

    public SonicSession(String sessionKey, String key, String gameAppId, ResourceConfig config) {
        if (config!=null) {
            // The sub-resource count is used as the map's initial capacity.
            resources = new HashMap<>(config.getSubResourceSize(gameAppId));
            List<String> subResourceUrls = config.getSubResourceUrls(gameAppId);
            for (int i = 0; i < subResourceUrls.size(); i++) {
                // A URL listed twice keeps only the later loader.
                resources.put(subResourceUrls.get(i),
                        new ResourceLoader(subResourceUrls.get(i), CacheManager.getInstance().getCachePath(key)));
            }
        }
    }

    private boolean hasResource(String url) {
        if (resources == null) return false;
        else return resources.containsKey(url);
    }

    public void preloadResources() {
        if (resources != null) {
            Collection<ResourceLoader> loaders = resources.values();
            if (loaders != null) {
                // Each loader gets its own executor task; with the engine's default pool, each may
                // run on a new thread.
                for (final ResourceLoader loader : loaders) {
                    SonicEngine.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            loader.start();
                        }
                    });

                }
            }
        }
    }

    public WebResourceResponse requestResource(String url) {
        if (url == null || url.length() == 0) return null;
        ResourceLoader loader;
        if (!hasResource(url))  {
            String lookupUrl;
            try {
                Uri uri =  Uri.parse(url);
                String clearUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                lookupUrl = URLDecoder.decode(clearUrl,"utf-8");

            } catch (Throwable e) {
                // fall back to the original url
                lookupUrl = url;
            }
            loader = resources.get(lookupUrl);
        } else {
            loader = resources.get(url);
        }
        if (loader != null) {
            InputStream stream = loader.openCachedStream();
            if (stream != null) {
                // The MIME type is derived from the full request URL, and the charset is fixed as
                // utf-8.
                return new WebResourceResponse(PreloadUtils.mimeType(url), "utf-8", stream);
            } else {
                // Null while the loader has no cached stream yet.
                return null;
            }
        } else {
            return null;
        }
    }
}
