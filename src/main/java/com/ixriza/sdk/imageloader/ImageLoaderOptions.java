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
 * and shape mode (1 rounded corners of roundRectRadius, 2 circle).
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

    public ImageLoaderOptions setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ImageLoaderOptions setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public ImageLoaderOptions setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public int getResId() {
        return resId;
    }

    public ImageLoaderOptions setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public android.net.Uri getRawUri() {
        return rawUri;
    }

    public ImageLoaderOptions setRawUri(android.net.Uri rawUri) {
        this.rawUri = rawUri;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ImageLoaderOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ImageLoaderOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    public View getTargetView() {
        return targetView;
    }

    public ImageLoaderOptions setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public ImageLoaderOptions setPlaceHolderResId(int placeHolderResId) {
        this.placeHolderResId = placeHolderResId;
        return this;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public ImageLoaderOptions setPlaceHolderDrawable(Drawable placeHolderDrawable) {
        this.placeHolderDrawable = placeHolderDrawable;
        return this;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public ImageLoaderOptions setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public ImageLoaderOptions setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public ImageLoaderOptions setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public ImageLoaderOptions setShapeMode(int shapeMode) {
        this.shapeMode = shapeMode;
        return this;
    }

    public int getRoundRectRadius() {
        return roundRectRadius;
    }

    public ImageLoaderOptions setRoundRectRadius(int roundRectRadius) {
        this.roundRectRadius = roundRectRadius;
        return this;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public ImageLoaderOptions setAsBitmap(boolean asBitmap) {
        this.asBitmap = asBitmap;
        return this;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public ImageLoaderOptions setAsGif(boolean asGif) {
        this.asGif = asGif;
        return this;
    }

    public boolean isAsFile() {
        return asFile;
    }

    public ImageLoaderOptions setAsFile(boolean asFile) {
        this.asFile = asFile;
        return this;
    }

    public OnBitmapListener getOnBitmapListener() {
        return onBitmapListener;
    }

    public ImageLoaderOptions setOnBitmapListener(OnBitmapListener onBitmapListener) {
        this.onBitmapListener = onBitmapListener;
        return this;
    }

    public OnGifDrawableListener getOnGifDrawableListener() {
        return onGifDrawableListener;
    }

    public ImageLoaderOptions setOnGifDrawableListener(OnGifDrawableListener onGifDrawableListener) {
        this.onGifDrawableListener = onGifDrawableListener;
        return this;
    }

    public OnFileListener getOnFileListener() {
        return onFileListener;
    }

    public ImageLoaderOptions setOnFileListener(OnFileListener onFileListener) {
        this.onFileListener = onFileListener;
        return this;
    }

    public OnDrawableListener getOnDrawableListener() {
        return onDrawableListener;
    }

    public ImageLoaderOptions setOnDrawableListener(OnDrawableListener onDrawableListener) {
        this.onDrawableListener = onDrawableListener;
        return this;
    }

    public OnResourceInterceptListener getOnResourceInterceptListener() {
        return onResourceInterceptListener;
    }

    public ImageLoaderOptions setOnResourceInterceptListener(OnResourceInterceptListener onResourceInterceptListener) {
        this.onResourceInterceptListener = onResourceInterceptListener;
        return this;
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
