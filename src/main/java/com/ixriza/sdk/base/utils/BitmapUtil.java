/*
 * Both getBytes overloads first call decode, which reads only the image bounds, picks a
 * power-of-two sample size and decodes the smaller bitmap. They then JPEG-encode it through
 * compress and recycle it, so the Bitmap never leaves this class.
 */
package com.ixriza.sdk.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Image files as JPEG bytes, scaled down to fit a box. null when the file can't be decoded.
 */
public class BitmapUtil {

    /**
     * Lowers the JPEG quality in steps until the bytes fit in size (bytes) or the quality is 10.
     */
    public static byte[] getBytes(String path, int width, int height, int size) {
        Bitmap bitmap = decode(path, width, height);
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        byte[] bytes = compress(bitmap, quality);
        // Each pass re-encodes the same bitmap 10 points lower. For example, with size 50000 and
        // 120000 bytes at 100, it tries 90, 80 and so on, and stops at 10 even if the bytes are
        // still too big.
        while (bytes.length > size && quality > 10) {
            quality -= 10;
            bytes = compress(bitmap, quality);
        }
        bitmap.recycle();
        return bytes;
    }

    public static byte[] getBytes(Context context, String path, int width, int height) {
        Bitmap bitmap = decode(path, width, height);
        if (bitmap == null) {
            return null;
        }
        byte[] bytes = compress(bitmap, 100);
        bitmap.recycle();
        return bytes;
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving again still leaves either side at least the box. A
        // 4000x3000 file for an 800x600 box goes to 2 (2000>=800), then 4 (1000>=800), then stops
        // (500<800, 375<600), so it decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
