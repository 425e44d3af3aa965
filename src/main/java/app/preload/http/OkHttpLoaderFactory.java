package app.preload.http;

import com.ixriza.sdk.component.preload.connection.ConnectionFactory;
import com.ixriza.sdk.component.preload.connection.PreloadConnection;

import i.r;

import java.util.concurrent.TimeUnit;

public class OkHttpLoaderFactory implements ConnectionFactory {
    private r client;

    public OkHttpLoaderFactory() {
        // One client is built here and shared by every reader that create() returns.
        client = new r.b_2().i(30L, TimeUnit.SECONDS).d();
    }

    @Override
    public PreloadConnection create() {
        return new OkHttpPreloadReader(client);
    }
}
