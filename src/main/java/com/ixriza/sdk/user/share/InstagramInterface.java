/*
 * Sends a prepared picture to the Instagram app with an ACTION_SEND intent aimed at its package.
 * PictureShareInterface supplies the picture path through onPictureReady and the mode through
 * getMode. This class turns the path into a URI, starts the intent, and then releases the share
 * state. checkIsAvailable reports whether the Instagram package is installed.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.base.PictureShareInterface;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;
import com.ixriza.sdk.utils.PackageUtil;

import java.io.File;

public class InstagramInterface extends PictureShareInterface {
    private static String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";


    private InstagramInterface () {
    }

    public static InstagramInterface getInstance () {
        return InstagramInterface.SingletonHolder.instance;
    }

    @Override
    protected void initialize () {
        super.initialize();
        viewModel = new ShareViewModel();
        viewModel.setIconResId(R.drawable.ixriza_share_instagram);
        viewModel.setNameResId(R.string.sdk_instagram_info);
    }

    @Override
    public boolean checkIsAvailable (Activity activity) {
        return PackageUtil.isPackageInstalled(activity, INSTAGRAM_PACKAGE_NAME);
    }

    @Override
    protected void onPictureReady (Activity activity, String picturePath) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage(INSTAGRAM_PACKAGE_NAME);
            shareIntent.setType("image/*");
            Uri imageUri;
            // DEFAULT mode treats the path as an already formed URI string, while other modes
            // treat it as a file path.
            if (getMode() == PictureShareInterface.ShareMode.DEFAULT) {
                imageUri = Uri.parse(picturePath);
            } else {
                // From Android N onward, the file is exposed through a FileProvider whose
                // authority is the app's package name plus ".provider", which must match a
                // provider declared in the manifest. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(picturePath));
                } else {
                    imageUri = Uri.fromFile(new File(picturePath));
                }
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            activity.startActivity(shareIntent);
            // Finish is reported only when startActivity returns without throwing.
            notifyFinish();
        }
        catch (ActivityNotFoundException anfe) {
            // startActivity throws this when no activity accepts the intent, for example when the
            // package is absent, and the user then sees the not-installed message.
            showNotInstalledMessage(activity);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after success and after either catch, since both exceptions are caught above.
        release();
    }

    @Override
    public String getPlatform () {
        return "instagram";
    }

    private static class SingletonHolder {
        private static InstagramInterface instance = new InstagramInterface();
    }
}
