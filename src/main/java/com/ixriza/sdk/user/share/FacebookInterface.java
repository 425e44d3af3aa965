/*
 * Shares the share info's URL as a Facebook link through the SDK's ShareDialog and maps the
 * dialog's callbacks onto the base class's notify methods. initialize creates the CallbackManager
 * along with the icon and name for the share menu. onShare registers a callback on that manager
 * and shows the dialog. onActivityResult forwards results to the manager, which is how success,
 * cancel or error reach the callback.
 */
package com.ixriza.sdk.user.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.share.base.BaseShareInterface;
import com.ixriza.sdk.user.base.share.bean.ShareViewModel;

public class FacebookInterface extends BaseShareInterface {
    /**
     * Created in initialize and shared by every dialog that onShare opens. It is null before
     * initialize, which onActivityResult checks for.
     */
    private CallbackManager mCallbackManager;

    private FacebookInterface () {

    }

    public static FacebookInterface getInstance () {
        return SingletonHolder.instance;
    }

    @Override
    protected void initialize () {
        super.initialize();
        mCallbackManager = CallbackManager.Factory.create();
        viewModel = new ShareViewModel();
        viewModel.setIconResId(R.drawable.ixriza_share_facebook);
        viewModel.setNameResId(R.string.sdk_facebook_info);
    }

    @Override
    public void onShare (Activity activity) {
        // If the dialog cannot show link content, failure is reported at once and no dialog opens.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(
                    mCallbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess (Sharer.Result result) {
                            notifySuccess();
                        }

                        @Override
                        public void onCancel () {
                            notifyCancel();
                        }

                        @Override
                        public void onError (FacebookException error) {
                            notifyFailed();
                        }
                    });
            ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
            linkBuilder.setContentUrl(Uri.parse(shareInfo.getUrl()));
            ShareLinkContent content = linkBuilder.build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
            // Finish is reported right after the dialog opens, before the user acts. Success,
            // cancel or error arrive later through the callback registered above.
            notifyFinish();
        }
        else {
            notifyFailed();
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public String getPlatform () {
        return "facebook";
    }

    /**
     * The holder class builds the instance the first time getInstance touches it, relying on the
     * JVM's thread-safe class initialization.
     */
    private static class SingletonHolder {
        private static FacebookInterface instance = new FacebookInterface();
    }
}
