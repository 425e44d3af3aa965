/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.android:facebook-share). The real one
 * opens Facebook's share screen (the app's or a web dialog) for a result. This one checks the
 * content as the SDK does and opens ShareDialogActivity, a plain screen showing what is shared
 * with Post and Cancel; its result comes back through the caller's onActivityResult to the
 * CallbackManager: posted is success, cancelled is cancel, content the SDK refuses is an error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {

    /** The SDK's share request code (0xface + 2). */
    static final int REQUEST_CODE = 0xface + 2;

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.equals(contentType) || SharePhotoContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(ShareDialogActivity.EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(ShareDialogActivity.EXTRA_POST_ID)));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(activity, ShareDialogActivity.class);
        if (content instanceof ShareLinkContent) {
            Uri link = ((ShareLinkContent) content).getContentUrl();
            if (link != null && !"http".equalsIgnoreCase(link.getScheme()) && !"https".equalsIgnoreCase(link.getScheme())) {
                intent.putExtra(ShareDialogActivity.EXTRA_ERROR, "Content Url must be an http:// or https:// url");
            }
            intent.putExtra(ShareDialogActivity.EXTRA_LINK, link == null ? null : link.toString());
        } else if (content instanceof SharePhotoContent) {
            ArrayList<String> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getImageUrl() != null) {
                    photos.add(photo.getImageUrl().toString());
                } else if (photo.getBitmap() != null) {
                    photos.add("bitmap " + photo.getBitmap().getWidth() + "x" + photo.getBitmap().getHeight());
                } else {
                    intent.putExtra(ShareDialogActivity.EXTRA_ERROR, "SharePhoto does not have a Bitmap or ImageUrl specified");
                }
            }
            if (photos.isEmpty()) {
                intent.putExtra(ShareDialogActivity.EXTRA_ERROR, "Must specify at least one Photo in SharePhotoContent.");
            }
            intent.putStringArrayListExtra(ShareDialogActivity.EXTRA_PHOTOS, photos);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
