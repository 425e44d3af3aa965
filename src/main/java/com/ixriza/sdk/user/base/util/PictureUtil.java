/*
 * Builds RxJava pipelines that turn a drawable resource id or a download URL into a local path
 * string, doing the work on the IO scheduler and delivering the result on the Android main thread.
 * The download path fetches the file synchronously through the image loader, then copies it into
 * the given directory under the given name with a suffix picked from the URL, and emits the copy's
 * path.
 */
package com.ixriza.sdk.user.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.DrawableRes;

import com.ixriza.sdk.base.utils.UrlUtil;
import com.ixriza.sdk.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.utils.FileUtil;
import com.ixriza.sdk.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PictureUtil {

    public static Observable<String> getLocalPicResObservable(final Context context, @DrawableRes final int resId){
        return Observable.just(resId)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        Resources r = context.getResources();
                        return ContentResolver.SCHEME_ANDROID_RESOURCE
                                + "://"+ r.getResourcePackageName(resId)
                                + "/" + r.getResourceTypeName(resId)
                                + "/" + r.getResourceEntryName(resId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> getDownloadObservable(final Context context,String url, final String dir, final String fileName){
        return Observable.just(url)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, String>() {
                    @Override
                    public String apply(Object o) throws Exception {
                        // Nothing is fetched until the observable is subscribed; an exception from
                        // download reaches the subscriber as an error.
                        return download(context,o,dir,fileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String download(Context context,Object url,String dir,String fileName) throws Exception{
        File file = (File) IxriZaImageLoader.getInstance(context)
                .downloadWithSync(4, context, url);

        return getLocalPath(file, url, dir, fileName);
    }

    // Copies the downloaded file into dir, choosing the suffix from the url
    private static String getLocalPath(File file,Object url,String dir,String fileName) {
        // Stays .png when url is null, not a String, or empty; a non-empty String that neither
        // UrlUtil check accepts gets .jpg.
        String suffixName = ".png";
        if (url != null && url instanceof String) {
            final String urlStr = (String)url;
            if (!StringUtil.isEmpty(urlStr)) {
                if(UrlUtil.isGif(urlStr)){
                    suffixName = ".gif";
                }else if(UrlUtil.isPng(urlStr)){
                    suffixName = ".png";
                }else{
                    suffixName = ".jpg";
                }
            }
        }

        File dirFile = new File(dir);
        if(!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // For dir /data/x, fileName pic and a URL that UrlUtil.isGif accepts, distPath is
        // /data/x/pic.gif.
        String distPath = dir + File.separator + fileName + suffixName;
        File newFile = new File(distPath);
        FileUtil.copy(file, newFile);
        return newFile.getPath();
    }
}
