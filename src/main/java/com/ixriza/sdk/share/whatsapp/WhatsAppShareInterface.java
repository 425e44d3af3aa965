/*
 * Shares to WhatsApp by launching ACTION_SEND intents pinned to the WhatsApp package with plain
 * startActivity. onShare sends one text made of the title, cut to at most 500 bytes, and the URL
 * on the next line. onSharePhoto asks for the photo permission, then uses the given image path or,
 * failing that, writes the given bitmap to a timestamped PNG through genImageNamePath and
 * saveBitmap, and sends the file as a stream with read access granted. Nothing comes back from
 * WhatsApp, so a successful launch reports finish plus indeterminate, and only launch or setup
 * problems report failure codes.
 */
package com.ixriza.sdk.share.whatsapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.share.base.BaseShareInterface;
import com.ixriza.sdk.share.base.ShareViewModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Registered with ARouter under this path so the implementation can be looked up by path.
 */
@Route(path = "/omt_sdk_share_whatsapp/lazy_init")
public class WhatsAppShareInterface extends BaseShareInterface {

    /**
     * Used both for the installed check and to pin every intent sent here to WhatsApp.
     */
    private static String WHATSAPP_PACKAGE_NAME = "com.whatsapp";

    /**
     * Byte limit for the title in onShare; beyond it the title is cut at a character boundary and
     * "..." is appended.
     */
    private static int DEFAULT_SHARE_CONTENT_BYTE_LENGTH = 500;

    /**
     * Builds root/packageName/share/ under external storage when mounted, else under the system
     * data directory; the trailing separator lets saveBitmap append a file name directly.
     */
    private String genImageNamePath(String packageName) {
        String imageNamePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // External storage is mounted
            imageNamePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + packageName + File.separator + "share" + File.separator;
        } else { // External storage is not available
            imageNamePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + packageName + File.separator + "share" + File.separator;
        }
        return imageNamePath;
    }

    /**
     * Returns null when the bitmap is null or recycled. A millisecond timestamp names the file.
     * Write errors are only logged and the File is still returned, deleted, so callers must check
     * exists().
     */
    private File saveBitmap(Bitmap bitmap, String dir) {
        File file = null;
        boolean saved = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                file = new File(dir + System.currentTimeMillis() + ".png");
                if (!file.exists()) {
                    // The directory tree is created on demand; a failed createNewFile is only
                    // logged, since opening the stream below still creates the file or throws on
                    // its own.
                    file.getParentFile().mkdirs(); // Create a folder
                    final boolean ret = file.createNewFile();
                    if (!ret) {
                        LogUtil.e("create file failed:" + file.getAbsolutePath());
                    }
                }
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // Set only after the stream closed without error, so any exception leaves saved
                // false and leads to the delete below.
                saved = true;
            } catch (FileNotFoundException e) {
                LogUtil.e(Log.getStackTraceString(e));
            } catch (IOException e) {
                LogUtil.e(Log.getStackTraceString(e));
            } catch (Exception e){
                LogUtil.e(Log.getStackTraceString(e));
            }
            if (!saved && file != null) {
                file.delete();
            }
        }
        return file;
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {
        // Availability only means the WhatsApp package is installed.
        return AppUtil.isPackageInstalled(activity, WHATSAPP_PACKAGE_NAME);
    }

    @Override
    public ShareViewModel getViewModel() {
        // Created once and cached in the inherited field, so later calls return the same model.
        if (mViewModel == null) {
            mViewModel = new ShareViewModel();
            mViewModel.setIconResId(R.drawable.omt_sdk_share_whatsapp);
            mViewModel.setNameResId(R.string.sdk_whatsapp_info);
        }
        return mViewModel;
    }

    @Override
    public void onShare(Activity activity) {
        try {
            String title = mShareInfo.getTitle();
            // Bytes use the platform default charset, UTF-8 on Android, which the
            // continuation-byte test below relies on.
            byte[] titles = title.getBytes();

            String content;
            if (titles.length > DEFAULT_SHARE_CONTENT_BYTE_LENGTH) {
                // The cut steps back over continuation bytes, so it never splits a character.
                int end = DEFAULT_SHARE_CONTENT_BYTE_LENGTH;
                // Example: with a 3-byte character in bytes 499 to 501, titles[500] is a
                // continuation byte, so end stops at 499 and the 499 bytes before that character
                // are kept. Reading titles[500] is in range because this branch needs at least 501
                // bytes.
                while (end > 0 && (titles[end] & 0xC0) == 0x80) {
                    end--;
                }
                title = new String(Arrays.copyOf(titles, end)) + "...";
            }

            // Title and link go on separate lines of one text message.
            content = title + "\n" + mShareInfo.getUrl();

            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, content);
            mIntent.setType("text/plain");
            // Pinning the package skips the chooser; if WhatsApp is missing, the launch throws
            // ActivityNotFoundException.
            mIntent.setPackage(WHATSAPP_PACKAGE_NAME);
            activity.startActivity(mIntent);
            // startActivity returns no result, so finish and an indeterminate outcome are reported
            // as soon as the launch succeeds.
            triggerOnShareFinish();
            triggerOnShareIndeterminate();
        } catch (ActivityNotFoundException error) {
            IxriZaLogger.logError(error);
            // Code 3 carries the message from onUnInstalled; any other exception, such as from a
            // null title, becomes code 4.
            triggerOnShareFailure(3, onUnInstalled(activity));
        } catch (Exception error) {
            triggerOnShareFailure(4, "not support share");
            IxriZaLogger.logError(error);
        }
    }

    @Override
    public void onSharePhoto(final Activity activity, final ShareInfo shareInfo) {
        IxriZaPermission.requestSharePhotoPermission(IxriZaCore.getApplicationContext(), new OnPermissionResultListener() {
            @Override
            public void onDenied(List<String> permissions) {
                triggerOnShareFailure(7, "permission denied");
                // Denial ends the share here, so the instance is released after reporting the
                // failure.
                release();
            }

            @Override
            public void onGranted() {
                File imageFile = null;
                // An explicit file path wins; the bitmap is written to disk only when no path is
                // given.
                String imageNamePath = shareInfo.getImageAbsolutePath();
                if (!TextUtils.isEmpty(imageNamePath)) {
                    imageFile = new File(imageNamePath);
                }
                else{
                    Bitmap shareImage = shareInfo.getImageBitmap();
                    if (shareImage != null && !shareImage.isRecycled()) {
                        String path = genImageNamePath(activity.getPackageName());
                        imageFile = saveBitmap(shareImage, path);
                    }
                }
                // The exists check catches both a path to a missing file and a bitmap save that
                // failed and deleted its file.
                if (imageFile != null && imageFile.exists()) {
                    Uri uri = null;
                    // On API 24 and above a content URI from this app's FileProvider, with the
                    // package name plus ".provider" as authority, is sent instead of a file URI.
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
                    } else {
                        uri = Uri.fromFile(imageFile);
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage(WHATSAPP_PACKAGE_NAME);
                    String shareText = shareInfo.getContent();
                    if (!TextUtils.isEmpty(shareText)) {
                        intent.putExtra(Intent.EXTRA_TEXT, shareText);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    // Gives WhatsApp temporary read access to the content URI it receives.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(intent);
                        triggerOnShareFinish();
                        // As with text shares, a successful launch is reported as finish plus
                        // indeterminate.
                        triggerOnShareIndeterminate();
                    } catch (Exception error) {
                        triggerOnShareFailure(4, "not support share");
                        IxriZaLogger.logError(error);
                    }
                } else {
                    // Code 6 covers every way of ending up without an existing image file.
                    triggerOnShareFailure(6, "There are no shared photos");
                    IxriZaLogger.log("There are no shared photos");
                }
            }
        });
    }

    @Override
    public String getPlatform() {
        // Platform key reported for this share target.
        return "whatsapp";
    }

}
