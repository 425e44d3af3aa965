/*
 * Gets a picture for sharing and passes the emitted string to the subclass through onPictureReady.
 * After the share-photo permission is granted, it tries the ShareInfo image URL, then the app's
 * configured share image, then a bundled drawable. It moves to the next source when one is empty
 * or its observable errors. mMode records the current stage so the subscriber knows where to fall
 * back, and a cancellable progress dialog covers each load.
 */
package com.ixriza.sdk.user.base.share.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.component.widget.dialog.SimpleProgressDialog;
import com.ixriza.sdk.base.permission.PermissionManager;
import com.ixriza.sdk.base.provider.SocialProvider;
import com.ixriza.sdk.permission.PermissionListener;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.util.PictureUtil;
import com.ixriza.sdk.utils.StringUtil;
import com.ixriza.sdk.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public abstract class PictureShareInterface extends BaseShareInterface {

    /**
     * Downloaded pictures are written to this directory under this name.
     */
    private static String SAVE_DIR = Global.BASE_DIR + "share";
    private static String SHARE_PICTURE_NAME = "sharePic";

    public enum ShareMode {
        CONTENT(),SETTINGS(),DEFAULT();
    }

    /**
     * The latest load, disposed if the user cancels the progress dialog.
     */
    private Disposable mSubscription;
    private ShareMode mMode;
    private SimpleProgressDialog mDialog;

    protected ShareMode getMode(){
        return mMode;
    }

    /**
     * Called with each string the current picture observable emits.
     */
    protected abstract void onPictureReady(Activity activity, String shareUrl);

    @Override
    public void onShare(final Activity activity) {
        // When permission is denied, no step runs and the share is reported failed.
        PermissionManager.requestSharePhotoPermission(Global.getAppContext(), new PermissionListener() {
            @Override
            public void onGranted() {
                //1、分享的内容
                mMode = ShareMode.CONTENT;
                // Stage 1: with no image URL, the chain skips straight to the settings image.
                String url = shareInfo.getImageUrl();
                if (StringUtil.isEmpty(url)) {
                    shareSetting(activity);
                } else {
                    sharePicture(activity, url);
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                notifyFailed();
            }

        });
    }


    private void showDialog(final Activity activity) {
        // A dialog that is already showing is reused across fallback stages.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new SimpleProgressDialog(activity);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Disposing stops delivery to the subscriber, so a cancelled load neither reaches
                // onPictureReady nor falls back.
                if(mSubscription != null && ! mSubscription.isDisposed()){
                    mSubscription.dispose();
                }
            }
        });
        mDialog.show();
    }

    private void dismissDialog(){
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    /**
     * Each load replaces mSubscription, so cancelling disposes only the current stage.
     */
    private void sharePicture(Activity activity, String url) {
        mSubscription = PictureUtil.getDownloadObservable(activity, url, SAVE_DIR, SHARE_PICTURE_NAME)
                .subscribeWith(new PictureSubscriber(activity));
    }

    private void sharePicture(Activity activity, int drawableRes) {
        mSubscription = PictureUtil.getLocalPicResObservable(activity, drawableRes)
                .subscribeWith(new PictureSubscriber(activity));
    }

    private void shareSetting(Activity activity) {
        mMode = ShareMode.SETTINGS;
        //2、基础设置AppId中的默认分享图
        String url = SocialProvider.getShareUrl();
        // Stage 2: an empty configured URL falls through to the bundled drawable.
        if (StringUtil.isEmpty(url)) {
            shareDefault(activity);
        } else {
            sharePicture(activity, url);
        }
    }

    private void shareDefault(Activity activity) {
        mMode = ShareMode.DEFAULT;
        //3、默认SDK的分享图
        sharePicture(activity, R.drawable.ixriza_share_default);
    }

    @Override
    public void release() {
        // Also tears down the dialog and clears mMode, which makes a late onError only dismiss.
        super.release();
        dismissDialog();
        mDialog = null;
        mSubscription = null;
        mMode = null;
    }

    private class PictureSubscriber extends DisposableObserver<String>{

        /**
         * The activity is kept for the dialog, the toasts and the fallback calls.
         */
        private Activity sActivity;

        private PictureSubscriber(Activity activity) {
            this.sActivity = activity;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs on subscribe, so the progress dialog appears before the load starts.
            showDialog(sActivity);
        }

        @Override
        public void onComplete() {
            dismissDialog();
        }

        @Override
        public void onError(Throwable e) {
            // mMode is null after release, so nothing falls back.
            if(mMode == null){
                dismissDialog();
                return;
            }
            // Example: a failed URL download in CONTENT mode tries the settings image; if that
            // fails, SETTINGS mode loads the drawable; a failure there is final.
            if(mMode == ShareMode.CONTENT){
                shareSetting(sActivity);
            }else if(mMode == ShareMode.SETTINGS){
                shareDefault(sActivity);
            }else{
                ToastUtil.showToastShort(sActivity, R.string.sdk_share_failure_message);
                dismissDialog();
                notifyFailed();
            }
        }

        @Override
        public void onNext(String s) {
            onPictureReady(sActivity, s);
        }

    }
}
