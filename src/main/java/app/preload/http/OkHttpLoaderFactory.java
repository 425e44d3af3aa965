/*
 * Supplies OkHttp-backed PreloadConnection objects to the preload engine, all sharing one client.
 */
package app.preload.http;

import com.ixriza.sdk.component.preload.connection.ConnectionFactory;
import com.ixriza.sdk.component.preload.connection.PreloadConnection;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class OkHttpLoaderFactory implements ConnectionFactory {
    private OkHttpClient client;

    public OkHttpLoaderFactory() {
        // Sets only the 30-second connect timeout; other timeouts keep OkHttp defaults.
        client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).build();
    }

    @Override
    public PreloadConnection create() {
        // A new reader per call, but the shared client reuses its connection pool.
        return new OkHttpPreloadReader(client);
    }
}
