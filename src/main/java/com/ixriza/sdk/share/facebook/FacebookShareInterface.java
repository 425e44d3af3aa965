/*
 * Shares links and photos to Facebook through the Facebook SDK's ShareDialog and reports outcomes
 * through the inherited trigger callbacks. Each share call creates a new CallbackManager in
 * mCallbackManager, and the host must forward activity results through onActivityResult so that
 * the dialog callback can report success, cancel or error. Photo shares first request a permission
 * via IxriZaPermission, and only then build SharePhotoContent from a file path or, if there is no
 * path, from a bitmap. The failure codes used are 4 for unsupported or exceptions, 6 for a missing
 * photo, 7 for permission denied and 8 for an SDK error.
 */
package com.ixriza.sdk.share.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.share.base.BaseShareInterface;
import com.ixriza.sdk.share.base.ShareViewModel;

import java.io.File;
import java.util.List;

@Route(path = "/omt_sdk_share_facebook/lazy_init")
public class FacebookShareInterface extends BaseShareInterface {

    /**
     * Holds the manager of the most recent share; it is replaced on every onShare or onSharePhoto
     * call.
     */
    private CallbackManager mCallbackManager;

    /**
     * Builds content with one photo and returns null only when a non-empty path names a file that
     * does not exist. An exception while building the Uri is logged, leaving uri null so the
     * bitmap fallback below is tried.
     */
    private SharePhotoContent getImageShareContent(ShareInfo shareInfo, Activity activity) {
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        SharePhoto.Builder photoBuilder = new SharePhoto.Builder();

        String imagePath = shareInfo.getImageAbsolutePath();
        Bitmap imageBitmap = shareInfo.getImageBitmap();
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                if (!file.exists()) {
                    IxriZaLogger.log("There are no shared photos");
                    return null;
                }

                if(Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            IxriZaLogger.logError(e);
        }

        // The file Uri takes precedence, and the bitmap is used only when no Uri was built and it
        // is still usable.
        if (uri != null) {
            photoBuilder.setImageUrl(uri);
        } else {
            if (imageBitmap != null && !imageBitmap.isRecycled()) {
                photoBuilder.setBitmap(imageBitmap);
            }
        }
        builder.addPhoto(photoBuilder.build());
        return builder.build();
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {
        // Share type 1 is reported as available without any check, while other types require the
        // Facebook app package to be installed.
        if (mShareInfo.getShareType() == 1) {
            return true;
        } else {
            return AppUtil.isPackageInstalled(activity, "com.facebook.katana");
        }
    }

    @Override
    public ShareViewModel getViewModel() {
        // Created once and cached in the inherited mViewModel, so later calls return the same
        // instance.
        if (mViewModel == null) {
            mViewModel = new ShareViewModel();
            mViewModel.setIconResId(R.drawable.omt_sdk_share_facebook);
            mViewModel.setNameResId(R.string.sdk_facebook_info);
        }
        return mViewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager is null until a share has started, so results that arrive before then are
        // ignored.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPlatform() {
        return "facebook";
    }

    @Override
    public void onShare(final Activity activity) {
        // A fresh manager per share means only the latest dialog's callback receives forwarded
        // results.
        mCallbackManager = CallbackManager.Factory.create();
        // The check is made for link content, and if it fails, code 4 is reported without showing
        // anything.
        if (!ShareDialog.canShow(ShareLinkContent.class)) {
            triggerOnShareFailure(4, "not support share");
            return;
        }
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                triggerOnShareSuccess();
            }

            @Override
            public void onCancel() {
                triggerOnShareCancel();
            }

            @Override
            public void onError(FacebookException error) {
                triggerOnShareFailure(8, error.getMessage());
            }
        });

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(mShareInfo.getUrl()));
        shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC);
        // Finish is triggered as soon as the dialog is shown. The success, cancel or error outcome
        // arrives later, and only once onActivityResult is forwarded.
        triggerOnShareFinish();
    }

    @Override
    public void onSharePhoto(final Activity activity, final ShareInfo shareInfo) {
        // The manager is created before the asynchronous permission request so that it exists when
        // onGranted registers the dialog callback on it.
        mCallbackManager = CallbackManager.Factory.create();

        // The dialog is only built after permission is granted. A denial is reported as code 7.
        IxriZaPermission.requestSharePhotoPermission(IxriZaCore.getApplicationContext(), new OnPermissionResultListener() {
            @Override
            public void onDenied(List<String> deniedPermissions) {
                triggerOnShareFailure(7, "permission denied");
                release();
            }

            @Override
            public void onGranted() {
                if (!ShareDialog.canShow(SharePhotoContent.class)) {
                    triggerOnShareFailure(4, "not support share");
                    return;
                }
                try {
                    ShareDialog shareDialog = new ShareDialog(activity);
                    shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            triggerOnShareSuccess();
                        }

                        @Override
                        public void onCancel() {
                            triggerOnShareCancel();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            triggerOnShareFailure(8, error.getMessage());
                        }
                    });
                    // A null result means the path pointed to a missing file, which is reported as
                    // code 6.
                    SharePhotoContent content = getImageShareContent(shareInfo, activity);
                    if (content != null) {
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    } else {
                        triggerOnShareFailure(6, "There are no shared photos");
                    }
                    triggerOnShareFinish();
                } catch (Exception e) {
                    triggerOnShareFailure(4, "not support share");
                    IxriZaLogger.logError(e);
                }
            }
        });
    }
}
