/*
 * Center-crops a bitmap to the requested output size and then paints it as a circle on a
 * transparent bitmap, for use as a Glide bitmap transformation. Glide calls transform with a
 * bitmap pool, and circleCrop takes its output bitmap from that pool.
 */
package com.ixriza.sdk.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class GlideCircleTransformation extends BitmapTransformation {

    public GlideCircleTransformation(Context context){
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    /**
     * Takes the largest centered square of the source and draws it through a circular shader, so
     * pixels outside the circle stay transparent in the ARGB_8888 result; a null source gives
     * null.
     */
    private Bitmap circleCrop(BitmapPool pool, Bitmap source){
        Bitmap result = null;
        if (source == null) {
            return result;
        }
        // The square side is the shorter edge, and x and y split the excess evenly: a 200x100
        // source gives size 100, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        // This square is cut from the already center-cropped source so that the shader's origin
        // lines up with the circle drawn at 0..size.
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The center and the radius are both half the side, so the circle touches all four edges
        // of the size x size result, for example r = 50 for size 100.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
