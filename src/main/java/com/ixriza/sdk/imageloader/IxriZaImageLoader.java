/*
 * Downloads an image url on the calling thread into an image_download folder under the app cache
 * dir, through a double-checked singleton that holds that folder. downloadWithSync streams the url
 * to a file named from the url's hash. It then returns either a decoded Bitmap or the file itself.
 */
package com.ixriza.sdk.imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Loads an image by url on the calling thread (call it off the main thread).
 */
public class IxriZaImageLoader {

    private static volatile IxriZaImageLoader instance;
    private final File cacheDir;

    private IxriZaImageLoader(Context context) {
        cacheDir = new File(context.getApplicationContext().getCacheDir(), "image_download");
    }

    public static IxriZaImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (IxriZaImageLoader.class) {
                if (instance == null) {
                    instance = new IxriZaImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * type 2 gives a Bitmap, type 4 the downloaded File. Throws when the url can't be read.
     */
    public Object downloadWithSync(int type, Context context, Object url) throws IOException {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The name is the hex of String.hashCode of the url text, so the same url maps to the same
        // file and each download rewrites it. A null url becomes the text "null".
        File file = new File(cacheDir, Integer.toHexString(String.valueOf(url).hashCode()));
        try (InputStream in = new URL(String.valueOf(url)).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Any type other than 2 returns the File. decodeFile returns null when it cannot decode
        // the bytes as an image.
        if (type == 2) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        return file;
    }
}
