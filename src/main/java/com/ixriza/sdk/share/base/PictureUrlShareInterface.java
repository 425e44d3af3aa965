package com.ixriza.sdk.share.base;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.user.base.util.PictureUtil;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.List;

/**
 * A link share that carries a picture: the share's image url is downloaded into a local file;
 * without one, or when the download fails, the bundled default picture goes instead (DEFAULT
 * mode, handed on as an android.resource uri rather than a file path).
 */
public abstract class PictureUrlShareInterface extends BaseShareInterface {

    private static final String SHARE_PICTURE_NAME = "sharePic";

    public enum ShareMode {
        CONTENT, DEFAULT
    }

    private ShareMode mShareMode;

    protected ShareMode getShareMode() {
        return mShareMode;
    }

    /**
     * Gets the local path of the picture, or an android.resource uri in DEFAULT mode.
     */
    public abstract void onPictureUrlShare(Activity activity, String url);

    @Override
    public void onShare(final Activity activity) {
        IxriZaPermission.requestSharePhotoPermission(IxriZaCore.getApplicationContext(), new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                String imageUrl = mShareInfo.getImageUrl();
                if (TextUtils.isEmpty(imageUrl)) {
                    shareDefault(activity);
                } else {
                    mShareMode = ShareMode.CONTENT;
                    load(activity, PictureUtil.getDownloadObservable(activity, imageUrl,
                            getSaveDir(activity), SHARE_PICTURE_NAME));
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                triggerOnShareFailure(7, "permission denied");
            }
        });
    }

    private void shareDefault(Activity activity) {
        mShareMode = ShareMode.DEFAULT;
        load(activity, PictureUtil.getLocalPicResObservable(activity, R.drawable.ixriza_share_default));
    }

    private void load(final Activity activity, Observable<String> picture) {
        picture.subscribeWith(new DisposableObserver<String>() {
            @Override
            public void onNext(String path) {
                onPictureUrlShare(activity, path);
            }

            @Override
            public void onError(Throwable e) {
                IxriZaLogger.logError(e);
                if (mShareMode == ShareMode.CONTENT) {
                    shareDefault(activity);
                } else {
                    triggerOnShareFailure(6, "image not found");
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * "<external storage>/<package>/share", as the platforms keep their saved pictures.
     */
    private String getSaveDir(Activity activity) {
        File root = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        return root.getAbsolutePath() + File.separator + activity.getPackageName() + File.separator + "share";
    }

    @Override
    public void release() {
        super.release();
        mShareMode = null;
    }
}
