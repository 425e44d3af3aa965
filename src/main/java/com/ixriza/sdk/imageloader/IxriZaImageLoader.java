package com.ixriza.sdk.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The SDK's image loader (Glide underneath). downloadWithSync blocks until the image is fetched,
 * so it runs off the main thread.
 */
public class IxriZaImageLoader {
    /** downloadWithSync types: the image decoded, or the downloaded file. */
    public static final int TYPE_BITMAP = 2;
    public static final int TYPE_FILE = 4;

    private static IxriZaImageLoader instance;

    private final Context context;

    private IxriZaImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IxriZaImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new IxriZaImageLoader(context);
        }
        return instance;
    }

    /**
     * The image at url (a URL, Uri, File or resource id): a Bitmap for TYPE_BITMAP, a File for
     * TYPE_FILE, null for another type.
     */
    public Object downloadWithSync(int type, Context context, Object url) throws Exception {
        Context from = context != null ? context : this.context;
        switch (type) {
            case TYPE_BITMAP:
                return Glide.with(from).asBitmap().load(url).submit().get();
            case TYPE_FILE:
                return Glide.with(from).asFile().load(url).submit().get();
            default:
                return null;
        }
    }
}
