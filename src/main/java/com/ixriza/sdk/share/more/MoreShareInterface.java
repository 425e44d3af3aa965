/*
 * Shares through the generic Android ACTION_SEND intent with no target app, so the system lets the
 * user pick any receiver. onShare sends plain text built from the title, content and URL.
 * onSharePhoto requests a permission and then sends an image, taken either from the stored path or
 * from a bitmap that saveBitmap writes as a PNG into the directory from genImageNamePath. Because
 * no result comes back, a started share is reported as finish then indeterminate, and failures use
 * codes 4 for errors, 6 for a missing image and 7 for permission denied.
 */
package com.ixriza.sdk.share.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.share.base.BaseShareInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@Route(path = "/omt_sdk_share_more/lazy_init")
public class MoreShareInterface extends BaseShareInterface {
    @Override
    public void onShare(Activity activity) {
        try {
            Intent mShareIntent = new Intent(Intent.ACTION_SEND);
            mShareIntent.setType("text/plain");
            String shareContent = mShareInfo.getContent();
            // The title "Sale", content "50% off" and URL "u" produce "【Sale】 50% off u". A null
            // part appears as "null" through string concatenation.
            mShareIntent.putExtra(Intent.EXTRA_TEXT, "【" + mShareInfo.getTitle() + "】 " + shareContent + " " + mShareInfo.getUrl());
            activity.startActivity(mShareIntent);
            triggerOnShareFinish();
            triggerOnShareIndeterminate();
        } catch (Exception e) {
            IxriZaLogger.logError(e);
            triggerOnShareFailure(4, "not support share");
        }
    }

    @Override
    public void onSharePhoto(final Activity activity, final ShareInfo shareInfo) {
        // This outer catch only covers exceptions thrown while issuing the permission request,
        // because onGranted handles its own errors.
        try {
            IxriZaPermission.requestSharePhotoPermission(IxriZaCore.getApplicationContext(), new OnPermissionResultListener() {
                @Override
                public void onDenied(List<String> deniedPermissions) {
                    triggerOnShareFailure(7, "permission denied");
                    release();
                }

                @Override
                public void onGranted() {
                    try {
                        // The image source is read from the mShareInfo field. A non-empty path
                        // wins, and the bitmap is only saved to a file when the path is empty.
                        String imageAbsolutePath = mShareInfo.getImageAbsolutePath();
                        File imageFile = null;
                        Intent mShareIntent = new Intent(Intent.ACTION_SEND);
                        mShareIntent.setType("image/*");
                        Uri uri = null;

                        if (!TextUtils.isEmpty(imageAbsolutePath)) {
                            imageFile = new File(imageAbsolutePath);
                        } else {
                            Bitmap imageBitmap = mShareInfo.getImageBitmap();
                            if (imageBitmap == null || imageBitmap.isRecycled()) {
                                imageFile = null;
                            } else {
                                String genImageNamePath = genImageNamePath(activity.getPackageName());
                                imageFile = saveBitmap(imageBitmap, genImageNamePath);
                            }
                        }

                        // This check catches an unusable bitmap, a path that does not exist, and a
                        // save that failed and deleted its file.
                        if (imageFile == null || !imageFile.exists()) {
                            triggerOnShareFailure(6, "There are no shared photos");
                            IxriZaLogger.log("There are no shared photos");
                            return;
                        }

                        // FileProvider Uris are needed from API 24, and the authority must match
                        // the "<package>.provider" entry in the manifest.
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
                        } else {
                            uri = Uri.fromFile(imageFile);
                        }

                        mShareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        activity.startActivity(mShareIntent);
                        triggerOnShareFinish();
                        triggerOnShareIndeterminate();
                    } catch (Throwable e) {
                        LogUtil.e(Log.getStackTraceString(e));
                        triggerOnShareFailure(4, "not support share");
                        IxriZaLogger.logError(e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            triggerOnShareFailure(4, "not support share");
            IxriZaLogger.logError(e);
        }
    }

    /**
     * Returns a directory prefix ending in a separator, for example "<external
     * root>/com.example.app/share/" when external storage is mounted, and otherwise the same path
     * under the data directory. saveBitmap appends the file name directly to this prefix.
     */
    private String genImageNamePath(String applicationId) {
        String subPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            subPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + applicationId + File.separator + "share" + File.separator;
        } else {
            subPath = Environment.getDataDirectory().getAbsolutePath() + File.separator + applicationId + File.separator + "share" + File.separator;
        }
        return subPath;
    }

    /**
     * Writes the bitmap as "<subPath><current millis>.png", e.g. ".../share/12345.png". Returns
     * null only for a null or recycled bitmap. Otherwise the File is returned even if writing
     * failed, in which case it is deleted, so callers must check exists().
     */
    private File saveBitmap(Bitmap bitmap, String subPath) {
        File imageFile = null;
        FileOutputStream out = null;
        boolean saved = false;

        try {
            if (bitmap == null || bitmap.isRecycled()) {
                return imageFile;
            }
            // Names come from the millisecond clock, so two saves in the same millisecond get the
            // same name, and the existing file is then overwritten.
            imageFile = new File(subPath + System.currentTimeMillis() + ".png");
            if (!imageFile.exists()) {
                // Parent directories are created first because createNewFile cannot create them. A
                // false return is only logged, and opening the FileOutputStream below is what
                // actually decides success.
                imageFile.getParentFile().mkdirs();
                boolean mkdirs = imageFile.createNewFile();
                if (!mkdirs) {
                    LogUtil.e("create file failed:" + imageFile.getAbsolutePath());
                }
            }
            out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The saved flag is set only after compress, flush and close have completed, so a
            // failure at any earlier step leads to the delete in finally.
            saved = true;
        } catch (FileNotFoundException e) {
            LogUtil.e(Log.getStackTraceString(e));
        } catch (IOException e) {
            LogUtil.e(Log.getStackTraceString(e));
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(Log.getStackTraceString(e));
                }
            }
            if (!saved && imageFile != null) {
                imageFile.delete();
            }
        }
        return imageFile;
    }

    @Override
    public String getPlatform() {
        return "more";
    }
}
