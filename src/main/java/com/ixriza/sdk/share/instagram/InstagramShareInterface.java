/*
 * Shares images to Instagram by starting Android ACTION_SEND intents and reports results through
 * the inherited trigger callbacks. onSharePhoto sends a local file through a system chooser.
 * onPictureUrlShare, the hook overridden from PictureUrlShareInterface, targets the Instagram
 * package directly and reads its string according to getShareMode(). Because neither intent
 * returns a result, a started share is reported as finish followed by indeterminate.
 */
package com.ixriza.sdk.share.instagram;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.share.base.PictureUrlShareInterface;
import com.ixriza.sdk.share.base.ShareViewModel;

import java.io.File;

/**
 * feature:instagram share
 */
@Route(path = "/omt_sdk_share_instagram/lazy_init")
public class InstagramShareInterface extends PictureUrlShareInterface {
    private static String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";

    /**
     * The chooser intent carries no target package, so the user may pick any app that accepts
     * images. Exceptions, including a missing file provider, are not caught here and reach the
     * caller.
     */
    private void createInstagramIntent(Activity activity, String picPath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri = null;
        File file = new File(picPath);
        // On API 24 and above a FileProvider content Uri is required for sharing a file with
        // another app, while older versions use a plain file Uri.
        if(Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(shareIntent, "Share to"));
        triggerOnShareFinish();
        triggerOnShareIndeterminate();
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {
        return AppUtil.isPackageInstalled(activity, INSTAGRAM_PACKAGE_NAME);
    }

    @Override
    public ShareViewModel getViewModel() {
        if (mViewModel == null) {
            mViewModel = new ShareViewModel();
            mViewModel.setIconResId(R.drawable.omt_sdk_share_instagram);
            mViewModel.setNameResId(R.string.sdk_instagram_info);
        }
        return mViewModel;
    }

    @Override
    public String getPlatform() {
        return "instagram";
    }

    @Override
    public void onPictureUrlShare(Activity activity, String downloadUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage(INSTAGRAM_PACKAGE_NAME);
            intent.setType("image/*");
            Uri uri;
            // In DEFAULT mode the string is parsed directly as a Uri. In any other mode it is
            // treated as a local file path and wrapped like the file in createInstagramIntent.
            if (getShareMode() == ShareMode.DEFAULT) {
                uri = Uri.parse(downloadUrl);
            } else {
                if(Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(downloadUrl));
                } else {
                    uri = Uri.fromFile(new File(downloadUrl));
                }
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(intent);
            triggerOnShareFinish();
            triggerOnShareIndeterminate();
        } catch (ActivityNotFoundException e) {
            IxriZaLogger.logError(e);
            triggerOnShareFailure(3, onUnInstalled(activity));
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            triggerOnShareFailure(8, "exception");
        }
        // Release runs after both the started and the failed outcomes of this method.
        release();
    }

    @Override
    public void onSharePhoto(Activity activity, ShareInfo shareContent) {
        // Only a file path is accepted here, so a ShareInfo that carries just a bitmap fails with
        // code 6.
        if (shareContent == null || TextUtils.isEmpty(shareContent.getImageAbsolutePath())) {
            triggerOnShareFailure(6, "image not found");
            return;
        }
        createInstagramIntent(activity, shareContent.getImageAbsolutePath());
    }
}
