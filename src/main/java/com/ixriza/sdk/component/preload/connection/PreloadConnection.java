package com.ixriza.sdk.component.preload.connection;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * One fetch of the preload engine: connect(url) opens the response and keeps its body in
 * responseStream, which the caller reads; disconnect() closes it.
 */
public abstract class PreloadConnection {
    protected BufferedInputStream responseStream;

    public abstract void connect(String url) throws IOException;

    public BufferedInputStream getResponseStream() {
        return responseStream;
    }

    public void disconnect() {
        if (responseStream != null) {
            try {
                responseStream.close();
            } catch (IOException ignored) {
            }
            responseStream = null;
        }
    }
}
