package com.ixriza.sdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

/**
 * What an ILoader loads and how: the source (url, file path, resource id or raw uri, the first set
 * wins), the size, the target view or the listener of the wanted type (bitmap, gif, file or
 * drawable), placeholder and error art, scale mode (1 center crop, 2 center inside, 3 fit center)
 * and shape mode (1 rounded corners of roundRectRadius, 2 circle). Only what GlideLoader reads is
 * here: nothing in the program builds options yet.
 */
public class ImageLoaderOptions {
    private Context context;
    private String url;
    private String filePath;
    private int resId;
    private android.net.Uri rawUri;
    private int width;
    private int height;
    private View targetView;
    private int placeHolderResId;
    private Drawable placeHolderDrawable;
    private int errorResId;
    private Drawable errorDrawable;
    private int scaleMode;
    private int shapeMode;
    private int roundRectRadius;
    private boolean asBitmap;
    private boolean asGif;
    private boolean asFile;
    private OnBitmapListener onBitmapListener;
    private OnGifDrawableListener onGifDrawableListener;
    private OnFileListener onFileListener;
    private OnDrawableListener onDrawableListener;
    private OnResourceInterceptListener onResourceInterceptListener;

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getResId() {
        return resId;
    }

    public android.net.Uri getRawUri() {
        return rawUri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public View getTargetView() {
        return targetView;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public int getRoundRectRadius() {
        return roundRectRadius;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isAsFile() {
        return asFile;
    }

    public OnBitmapListener getOnBitmapListener() {
        return onBitmapListener;
    }

    public OnGifDrawableListener getOnGifDrawableListener() {
        return onGifDrawableListener;
    }

    public OnFileListener getOnFileListener() {
        return onFileListener;
    }

    public OnDrawableListener getOnDrawableListener() {
        return onDrawableListener;
    }

    public OnResourceInterceptListener getOnResourceInterceptListener() {
        return onResourceInterceptListener;
    }

    public interface OnBitmapListener {
        void onSuccess(Bitmap resource);

        void onFailed();
    }

    public interface OnGifDrawableListener {
        void onSuccess(GifDrawable resource);

        void onFailed();
    }

    public interface OnFileListener {
        void onSuccess(File resource);

        void onFailed();
    }

    public interface OnDrawableListener {
        void onSuccess(Drawable resource);

        void onFailed();
    }
}
