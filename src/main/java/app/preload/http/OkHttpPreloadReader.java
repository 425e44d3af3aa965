/*
 * Adapts OkHttp to PreloadConnection: connect() performs a blocking GET and exposes the response
 * body as the inherited response stream.
 */
package app.preload.http;

import com.ixriza.sdk.component.preload.connection.PreloadConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.IOException;

public class OkHttpPreloadReader extends PreloadConnection {
    private OkHttpClient client;

    public OkHttpPreloadReader(OkHttpClient client) {
        super();
        this.client = client;
    }

    @Override
    public void connect(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();

        // execute() blocks the calling thread until the response headers arrive.
        Response response = client.newCall(request).execute();
        // Any non-2xx status closes the response and fails, for example 404 gives "Unexpected HTTP
        // status 404".
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected HTTP status " + response.code());
        }
        // Stores the body stream in the field inherited from PreloadConnection, which callers read
        // through getResponseStream().
        responseStream = new BufferedInputStream(response.body().byteStream());
    }
}
