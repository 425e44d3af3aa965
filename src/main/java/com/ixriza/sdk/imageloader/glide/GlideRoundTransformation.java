/*
 * Center-crops a bitmap to the requested output size and draws it with rounded corners on a
 * same-size transparent bitmap, as a Glide bitmap transformation. The corner radius is converted
 * from dp to pixels once, in the constructor, and used for every later transform.
 */
package com.ixriza.sdk.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.ixriza.sdk.imageloader.ImageLoaderUtil;

import java.security.MessageDigest;

public class GlideRoundTransformation extends BitmapTransformation {

    /**
     * The radius in dp used by the context-only constructor.
     */
    public static final int DEFAULT_RADIUS = 4;

    /**
     * The radius in pixels, already converted through ImageLoaderUtil.dip2px; it is overwritten by
     * every constructor.
     */
    private float radius = 1f;

    public GlideRoundTransformation(Context context, float dp){
        super();
        radius = ImageLoaderUtil.dip2px(context, dp);
    }

    public GlideRoundTransformation(Context context){
        this(context, DEFAULT_RADIUS);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Center-cropping first means roundCrop always receives a bitmap of exactly outWidth x
        // outHeight to round.
        return roundCrop(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    /**
     * Keeps the source dimensions and only makes the corners transparent, by filling a rounded
     * rectangle over the whole bitmap with a shader of the source; a null source gives null.
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source){
        Bitmap result = null;
        if (source == null) {
            return result;
        }

        result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The same radius is used for x and y, so the corners are circular arcs and not elliptical
        // ones.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) source.getWidth(), (float) source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
