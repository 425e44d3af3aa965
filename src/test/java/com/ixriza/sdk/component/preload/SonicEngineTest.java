package com.ixriza.sdk.component.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import server.StandInServer;

/**
 * The web preload engine: a manifest fetched from the server names a page's resources, which are
 * downloaded into the cache and then served to the web view from there.
 */
@RunWith(RobolectricTestRunner.class)
public class SonicEngineTest {

    @Test
    public void preloadCachesThePagesOfTheManifestAndServesThemFromTheCache() throws Exception {
        String server = StandInServer.startForApp();
        final String page = server + "preloadtest/event/index.html";
        final String missing = server + "preloadtest/event/missing.html";
        // the manifest lists the page for the app id asked in the query, and a page the server
        // doesn't have; the page says its path
        StandInServer.route("preloadtest/manifest.json", request -> "{\"subResources\":{\""
                + request.query.replace("app=", "") + "\":[\"" + page + "\",\"" + missing + "\"]}}");
        StandInServer.route("preloadtest/event/index.html", request -> "<html>" + request.path + "</html>");

        SonicEngine.init(RuntimeEnvironment.getApplication(), SonicConfig.SonicConfigBuilder.newBuilder().build());
        SonicEngine engine = SonicEngine.getInstance();
        engine.preload("event", server + "preloadtest/manifest.json?app=1001", "1001", "3");

        File cached = app.preload.PreloadUtils.cacheFile(CacheManager.getInstance().getCachePath("event"), page);
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, StandInServer.requests("preloadtest/event/index.html").size());
        WebResourceResponse response = engine.getSession("event", "3").requestResource(page);
        assertNotNull(response);
        assertEquals("text/html", response.getMimeType());
        assertEquals("<html>/preloadtest/event/index.html</html>", read(response.getData()));
        // a URL the manifest does not name is left to the web view
        assertNull(engine.getSession("event", "3").requestResource(server + "preloadtest/other.html"));
        // the server's error answer is not kept as the missing page
        for (int i = 0; i < 100 && StandInServer.requests("preloadtest/event/missing.html").isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertNull(engine.getSession("event", "3").requestResource(missing));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
