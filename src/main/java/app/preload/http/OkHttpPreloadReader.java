package app.preload.http;

import com.ixriza.sdk.component.preload.connection.PreloadConnection;

import i.r;
import i.t;

import java.io.BufferedInputStream;
import java.io.IOException;

public class OkHttpPreloadReader extends PreloadConnection {
    private r client;

    public OkHttpPreloadReader(r client) {
        super();
        this.client = client;
    }

    @Override
    public void connect(String url) throws IOException {
        t request = new t.a_2()
                .q(url)
                .b();

        // Stores the stream in the inherited responseStream field. Call connect before reading the
        // stream.
        responseStream = new BufferedInputStream(client.newCall(request).execute().a().byteStream());
    }
}
