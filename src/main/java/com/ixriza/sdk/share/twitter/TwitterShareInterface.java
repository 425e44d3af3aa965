/*
 * Shares to the Twitter app with intents built by ShareIntentBuilder, redirected to Twitter's
 * composer activity whenever that activity resolves. onPictureUrlShare attaches the shared URL, an
 * optional image URI and a title clipped to fit 100 UTF-16 chars. onSharePhoto first asks for the
 * photo permission, then attaches content, URL and a local image file. Both launch with
 * startActivityForResult under REQUEST_CODE, and onActivityResult turns the returned result code
 * into success, cancel or failure callbacks. Setup problems are reported through
 * triggerOnShareFailure with numeric codes rather than thrown.
 */
package com.ixriza.sdk.share.twitter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;
import com.ixriza.sdk.share.base.PictureUrlShareInterface;
import com.ixriza.sdk.share.base.ShareViewModel;

import share.twitter.composer.intent.core.ShareIntentBuilder;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with ARouter under this path so the implementation can be looked up by path.
 */
@Route(path = "/omt_sdk_share_twitter/lazy_init")
public class TwitterShareInterface extends PictureUrlShareInterface {
    /**
     * Upper bound, in UTF-16 chars, on the text given to the composer; onPictureUrlShare keeps the
     * title plus its trailing space or ellipsis within it.
     */
    private final static int MAX_SHARE_LENGTH = 100;
    /**
     * Tags the composer launch so onActivityResult can ignore results meant for other requests of
     * the same activity.
     */
    private static final int REQUEST_CODE = 1001;
    // App package name.
    private static final String PACKAGE_NAME = "com.twitter.android";

    // Compose activity in Twitter App.
    private static final String COMPOSER_ACTIVITY = "com.twitter.composer.ComposerActivity";

    /**
     * Redirects an ACTION_SEND intent that targets another Twitter activity to the composer
     * activity, if the composer activity can be resolved.
     */
    private Intent getComposerIntent(Activity activity, Intent srcIntent) {
        // Only share intents are redirected; any other action is returned untouched.
        if (!TextUtils.equals(srcIntent.getAction(), Intent.ACTION_SEND)) {
            return srcIntent;
        }

        ComponentName componentName = srcIntent.getComponent();
        String className = componentName == null ? null : srcIntent.getComponent().getClassName();
        // An intent with no explicit component, or one already aimed at the composer, needs no
        // redirect.
        if (TextUtils.isEmpty(className) || TextUtils.equals(className, COMPOSER_ACTIVITY)) {
            return srcIntent;
        }

        try {
            // Works on a copy so the original intent stays available as the fallback.
            Intent intent = new Intent(srcIntent);
            // setClassName replaces the whole component, so the copy targets the Twitter package
            // whatever package the source named.
            intent.setClassName(PACKAGE_NAME, COMPOSER_ACTIVITY);
            ActivityInfo info = intent.resolveActivityInfo(activity.getPackageManager(),
                    PackageManager.MATCH_DEFAULT_ONLY);
            // A null result means no installed activity answers the composer component, so the
            // unchanged intent is launched instead.
            return (info == null) ? srcIntent : intent;
        } catch (Throwable ex) {
            // Any failure while copying or resolving is logged and falls through to the original
            // intent.
            LogUtil.e(Log.getStackTraceString(ex));
        }
        return srcIntent;
    }

    @Override
    public boolean checkIsAvailable(Activity activity) {
        // Availability only means the Twitter package is installed; whether the composer resolves
        // is checked at launch.
        return AppUtil.isPackageInstalled(activity, PACKAGE_NAME);
    }

    @Override
    public ShareViewModel getViewModel() {
        // Built once and cached in the inherited field, so later calls return the same model.
        if (mViewModel == null) {
            mViewModel = new ShareViewModel();
            mViewModel.setIconResId(R.drawable.omt_sdk_share_twitter);
            mViewModel.setNameResId(R.string.sdk_twitter_info);
        }
        return mViewModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other callers and are left alone.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Success and cancel both signal finish first; the failure branch below does not call
        // triggerOnShareFinish.
        if (resultCode == Activity.RESULT_OK) {
            // share success
            triggerOnShareFinish();
            triggerOnShareSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // share canceled
            triggerOnShareFinish();
            triggerOnShareCancel();
        } else {
            // share failure
            triggerOnShareFailure(9, resultCode+"");
        }
    }

    @Override
    public void onPictureUrlShare(Activity activity, String imageUrl) {
        try {
            ShareIntentBuilder.Builder builder = new ShareIntentBuilder.Builder(activity);
            // Any exception in this block, including new URL on a malformed link or a null title,
            // ends in the catch below.
            builder.setUrl(new URL(mShareInfo.getUrl()));
            // The image URI is optional; without one the composer gets only the URL and text.
            if (!StringUtil.isEmpty(imageUrl)) {
                builder.setImageUri(Uri.parse(imageUrl));
            }
            String mShareText;

            // Shorten an overlong title and end it with an ellipsis and a space.
            if (mShareInfo.getTitle().length() + 1 > MAX_SHARE_LENGTH) {
                // delta is always negative here, so the cut point is always 95: a 120-char title
                // gives delta = 100 - 121 = -21 and offset = 120 - 4 - 21 = 95, and 95 chars plus
                // "... " make 99.
                int delta = MAX_SHARE_LENGTH - (mShareInfo.getTitle().length() + 1);
                int utf16Offset = mShareInfo.getTitle().length() - 4 + delta;
                mShareText = mShareInfo.getTitle().substring(0, utf16Offset) + "... ";
            } else {
                // Titles of up to 99 chars pass whole, so with the space the text is at most 100
                // chars.
                mShareText = mShareInfo.getTitle() + " ";
            }
            builder.setText(mShareText);
            // Launching for result under REQUEST_CODE is what routes the composer's outcome to
            // onActivityResult.
            activity.startActivityForResult(getComposerIntent(activity, builder.build()), REQUEST_CODE);
        } catch (Exception error) {
            IxriZaLogger.logError(error);
            // A missing title, a bad URL or a failed launch all report the same failure code 8.
            triggerOnShareFailure(8, "exception");
        }
    }

    @Override
    public void onSharePhoto(final Activity activity, final ShareInfo shareInfo) {
        // The share itself continues only inside onGranted.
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
                try {
                    ShareIntentBuilder.Builder builder = new ShareIntentBuilder.Builder(activity);
                    // A null ShareInfo fails with code 6 instead of throwing.
                    if (shareInfo != null) {
                        if (!TextUtils.isEmpty(shareInfo.getContent())) {
                            builder.setText(shareInfo.getContent());
                        }
                        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
                            builder.setUrl(new URL(shareInfo.getUrl()));
                        }
                        // A non-empty image path is required; text and URL alone never launch the
                        // composer.
                        if (!TextUtils.isEmpty(shareInfo.getImageAbsolutePath())){
                            File file= new File(shareInfo.getImageAbsolutePath());
                            // From API 24 the image goes out as a content URI from this app's
                            // FileProvider, whose authority is the package name plus ".provider";
                            // getUriForFile throws for files outside that provider's paths, which
                            // the Throwable catch reports. Older versions pass a plain file URI.
                            if (Build.VERSION.SDK_INT >= 24) {
                                Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
                                builder.setImageUri(photoUri);
                            } else {
                                Uri photoUri = Uri.fromFile(file);
                                builder.setImageUri(photoUri);
                            }
                            // The built intent is redirected to the composer when possible and
                            // launched for result so onActivityResult gets the outcome.
                            Intent shareintent = getComposerIntent(activity, builder.build());
                            activity.startActivityForResult(shareintent , REQUEST_CODE);
                        }else{
                            triggerOnShareFailure(6, "image not exist");
                        }
                    } else {
                        triggerOnShareFailure(6, "shareContent is null");
                    }
                } catch (Throwable t) {
                    // The stack trace is stored as a detail entry alongside the throwable itself.
                    Map<String, String> detail = new HashMap<>(5);
                    detail.put("stacktrace", Log.getStackTraceString(t));
                    IxriZaLogger.logError(t, detail);
                    triggerOnShareFailure(6, "unexpected error");
                }
            }
        });
    }

    @Override
    public String getPlatform() {
        // Platform key reported for this share target.
        return "twitter";
    }
}
