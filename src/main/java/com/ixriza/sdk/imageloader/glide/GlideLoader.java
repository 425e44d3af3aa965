/*
 * Implements the SDK's ILoader contract on top of Glide. getRequestBuilder turns an
 * ImageLoaderOptions into a typed Glide request with a source. request then either loads it into
 * an ImageView with placeholder, error and transformation options, or into a SimpleTarget that
 * hands the result to the matching typed listener on the options. requestWithSync blocks for the
 * same request instead. init must run before the pause, resume and cache methods, because those
 * use the stored mContext, while the request methods use the context carried by each options
 * object.
 */
package com.ixriza.sdk.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixriza.sdk.imageloader.ILoader;
import com.ixriza.sdk.imageloader.ImageLoaderOptions;
import com.ixriza.sdk.imageloader.OnDiskCacheListener;
import com.ixriza.sdk.imageloader.OnResourceInterceptListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GlideLoader implements ILoader {

    private Context mContext;

    /**
     * The value is in bytes: 250 * 1024 * 1024.
     */
    public int getDefaultCacheSize() {
        // 250 MB
        return 262144000;
    }

    @Override
    public void init(Context context) {
        // Kept for onPause, onResume, the cache clearing calls and clearMemoryCacheByView; calling
        // any of them before init passes a null context to Glide.
        mContext = context;
    }

    /**
     * The result type is chosen by flag priority: bitmap, then gif, then file, with drawable as
     * the default. The source is chosen as url, then filePath, then a positive resId, then rawUri.
     * Empty strings count as absent, and if no source is set the builder is returned with no model
     * loaded.
     */
    private RequestBuilder getRequestBuilder(ImageLoaderOptions options) {
        RequestManager requestManager = Glide.with(options.getContext());
        RequestBuilder requestBuilder;
        if (options.isAsBitmap()) {
            requestBuilder = requestManager.asBitmap();
        } else if (options.isAsGif()) {
            requestBuilder = requestManager.asGif();
        } else if (options.isAsFile()) {
            requestBuilder = requestManager.asFile();
        } else {
            requestBuilder = requestManager.asDrawable();
        }
        if (!TextUtils.isEmpty(options.getUrl())) {
            requestBuilder = requestBuilder.load(options.getUrl());
        } else if (!TextUtils.isEmpty(options.getFilePath())) {
            requestBuilder = requestBuilder.load(options.getFilePath());
        } else if (options.getResId() > 0) {
            requestBuilder = requestBuilder.load(options.getResId());
        } else if (options.getRawUri() != null) {
            requestBuilder = requestBuilder.load(options.getRawUri());
        }
        return requestBuilder;
    }

    @Override
    public void request(final ImageLoaderOptions options) {
        RequestBuilder requestBuilder = getRequestBuilder(options);
        if (requestBuilder != null) {
            RequestOptions requestOptions = new RequestOptions();
            // The size is overridden only when both sides are positive; for example, 300x0 leaves
            // sizing to the target.
            if (options.getWidth() > 0 && options.getHeight() > 0) {
                requestOptions = requestOptions.override(options.getWidth(), options.getHeight());
            }
            requestOptions = requestOptions.dontAnimate();


            // Both transformations are built once, up front. Building the scale transformation
            // also sets the downsample strategy on requestOptions for scale modes 1 and 3, and
            // this applies in both branches below.
            Transformation shape = getShapeTransformation(options);
            Transformation scale = getScaleTransformation(options, requestOptions);
            // Only an ImageView target is handled in this branch; any other non-null view falls
            // through, and no load is started.
            if (options.getTargetView() != null) {
                if (options.getTargetView() instanceof ImageView) {
                    // A positive resource id wins over a drawable, for both the placeholder and
                    // the error image.
                    if (options.getPlaceHolderResId() > 0) {
                        requestOptions = requestOptions.placeholder(options.getPlaceHolderResId());
                    } else if (options.getPlaceHolderDrawable() != null) {
                        requestOptions = requestOptions.placeholder(options.getPlaceHolderDrawable());
                    }
                    if (options.getErrorResId() > 0) {
                        requestOptions = requestOptions.error(options.getErrorResId());
                    } else if (options.getErrorDrawable() != null) {
                        requestOptions = requestOptions.error(options.getErrorDrawable());
                    }
                    // Scale goes before shape so that the shape is cut from the scaled bitmap; for
                    // example, scale mode 1 with shape mode 2 center-crops first and then
                    // circle-crops.
                    List<Transformation> transformations = new ArrayList<Transformation>();
                    if (scale != null) {
                        transformations.add(scale);
                    }
                    if (shape != null) {
                        transformations.add(shape);
                    }
                    if (transformations.size() > 0) {
                        Transformation[] transformationArray = new Transformation[transformations.size()];
                        for (int i = 0; i < transformations.size(); i++) {
                            transformationArray[i] = transformations.get(i);
                        }
                        requestOptions.transforms(transformationArray);
                    }
                    // Both callbacks return false, so Glide still puts the resource or the error
                    // drawable into the ImageView itself; the intercept listener is only notified.
                    requestBuilder.listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            OnResourceInterceptListener listener = options.getOnResourceInterceptListener();
                            if (listener != null) {
                                listener.onLoadFailed();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            OnResourceInterceptListener listener = options.getOnResourceInterceptListener();
                            if (listener != null) {
                                listener.onResourceReady(resource);
                            }
                            return false;
                        }
                    }).apply(requestOptions).into((ImageView) options.getTargetView());
                }
            } else {
                // With no target view, only the shape transformation is applied, but the
                // downsample strategy set by the scale mode stays in requestOptions.
                if (shape != null) {
                    requestOptions.transforms(shape);
                }
                SimpleTarget target;
                // The target type follows the same priority as getRequestBuilder: bitmap beats
                // gif, so a gif target is used only when asGif is set without asBitmap. This keeps
                // the SimpleTarget's generic type matching the type Glide delivers.
                if (options.isAsGif() && !options.isAsBitmap()) {
                    target = new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                            ImageLoaderOptions.OnGifDrawableListener listener = options.getOnGifDrawableListener();
                            if (listener != null) {
                                listener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The base handling runs first; then the gif listener, if one is set,
                            // is told the load failed.
                            super.onLoadFailed(errorDrawable);
                            ImageLoaderOptions.OnGifDrawableListener listener = options.getOnGifDrawableListener();
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    };
                } else if (options.isAsBitmap()) {
                    target = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ImageLoaderOptions.OnBitmapListener listener = options.getOnBitmapListener();
                            if (listener != null) {
                                listener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ImageLoaderOptions.OnBitmapListener listener = options.getOnBitmapListener();
                            if (listener != null) {
                                listener.onFailed();
                            }

                        }
                    };
                } else if (options.isAsFile()) {
                    target = new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, @Nullable Transition<? super File> transition) {
                            ImageLoaderOptions.OnFileListener listener = options.getOnFileListener();
                            if (listener != null) {
                                listener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ImageLoaderOptions.OnFileListener listener = options.getOnFileListener();
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    };
                } else {
                    // The drawable target is the fallback when no type flag is set, matching the
                    // asDrawable default in getRequestBuilder.
                    target = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ImageLoaderOptions.OnDrawableListener listener = options.getOnDrawableListener();
                            if (listener != null) {
                                listener.onSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ImageLoaderOptions.OnDrawableListener listener = options.getOnDrawableListener();
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    };
                }
                // Without the size override set earlier, these SimpleTargets are built with no
                // size, so Glide loads at the original size.
                requestBuilder.apply(requestOptions).into(target);
            }
        }
    }

    @Override
    public Object requestWithSync(ImageLoaderOptions options) {
        Object object = null;
        RequestBuilder requestBuilder = getRequestBuilder(options);
        if (requestBuilder != null) {
            FutureTarget futureTarget;
            if (options.getWidth() > 0 && options.getHeight() > 0) {
                // With both sides positive, the load is sized to them; otherwise submit() requests
                // the original size.
                futureTarget = requestBuilder.submit(options.getWidth(), options.getHeight());
            } else {
                futureTarget = requestBuilder.submit();
            }
            try {
                object = futureTarget.get();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so that code up the stack can still see the
                // interruption after null is returned.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Scale modes are 1 center crop with CENTER_OUTSIDE downsampling, 2 center inside with Glide's
     * default downsampling, and 3 fit center with FIT_CENTER downsampling. Any other value returns
     * null and leaves requestOptions unchanged.
     */
    private Transformation getScaleTransformation(ImageLoaderOptions options, RequestOptions requestOptions) {
        BitmapTransformation transformation = null;
        switch (options.getScaleMode()) {
            case 1:
                transformation = new CenterCrop();
                requestOptions.downsample(DownsampleStrategy.CENTER_OUTSIDE);
                break;
            case 2:
                transformation = new CenterInside();
                break;
            case 3:
                transformation = new FitCenter();
                requestOptions.downsample(DownsampleStrategy.FIT_CENTER);
                break;
            default:
                break;
        }
        return transformation;
    }

    /**
     * Shape mode 1 uses Glide's RoundedCorners with getRoundRectRadius as the corner radius, and
     * mode 2 uses Glide's CircleCrop rather than GlideCircleTransformation. Any other value
     * returns null.
     */
    private Transformation getShapeTransformation(ImageLoaderOptions options) {
        BitmapTransformation transformation = null;
        switch (options.getShapeMode()) {
            case 1:
                transformation = new RoundedCorners(options.getRoundRectRadius());
                break;
            case 2:
                transformation = new CircleCrop();
                break;
            default:
                break;
        }
        return transformation;
    }


    @Override
    public void onPause() {
        // The recursive pause also covers requests of child request managers under this context;
        // onResume undoes it.
        Glide.with(mContext).pauseRequestsRecursive();
    }

    @Override
    public void onResume() {
        Glide.with(mContext).resumeRequestsRecursive();
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void clearDiskCache() {
        // Glide requires this call off the main thread.
        Glide.get(mContext).clearDiskCache();
    }

    @Override
    public void clearMemoryCache() {
        // Glide requires this call on the main thread, unlike clearDiskCache.
        Glide.get(mContext).clearMemory();
    }

    @Override
    public long getMemoryCacheSize() {
        return 0;
    }

    @Override
    public void clearCacheByUrl(String url) {

    }

    @Override
    public void clearMemoryCacheByUrl(String url) {

    }

    @Override
    public void clearMemoryCacheByView(View view) {
        // Cancels any load pending for the view and releases the resources Glide holds for it.
        Glide.with(mContext).clear(view);
    }

    @Override
    public File getCacheFromDisk(String url) {
        return null;
    }

    @Override
    public void getCacheFromDisk(String url, OnDiskCacheListener diskCacheListener) {

    }

    @Override
    public boolean isCached(String url) {
        return false;
    }

}
