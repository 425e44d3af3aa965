/*
 * Runs one camera or gallery request for IxriZaMediaKit. onCreate picks the intent from
 * EXTRA_MODE; for capture it first creates a cache file shared through MediaKitFileProvider, then
 * starts the intent for a result. onActivityResult takes the kit's waiting callback and builds an
 * image uri. It then either reports ERROR_CANCELLED or hands the uri and EXTRA_REMARK to upload,
 * and finishes. The capture file path survives recreation through the saved state.
 */
package com.ixriza.sdk.mediakit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixriza.sdk.mediakit.callback.OnSubmitMediaCallback;

import java.io.File;

/**
 * The media kit's own transparent activity, without a view: it starts the camera or the gallery for
 * a result, hands the photo to the upload and closes.
 */
public class MediaKitActivity extends Activity {
    static final String EXTRA_MODE = "mediakit_mode";
    static final String EXTRA_REMARK = "mediakit_remark";
    static final int MODE_CAPTURE = 1;
    static final int MODE_PICK = 2;

    private static final int REQUEST_MEDIA = 1;
    private static final String STATE_PHOTO = "mediakit_photo";

    /** The cache file the camera writes the photo to; null when picking from the gallery. */
    private File mPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the request is already running, so only the photo path is restored and
        // nothing is started again.
        if (savedInstanceState != null) {
            String photo = savedInstanceState.getString(STATE_PHOTO);
            mPhoto = photo == null ? null : new File(photo);
            return;
        }

        Intent intent;
        // Any mode other than MODE_CAPTURE, including a missing extra, opens the gallery.
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_PICK) == MODE_CAPTURE) {
            File dir = new File(getCacheDir(), "mediakit");
            dir.mkdirs();
            mPhoto = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
            // FileProvider needs this authority to match its declared one. The content uri and
            // grant flags let the camera app write the file.
            Uri output = MediaKitFileProvider.getUriForFile(this, getPackageName() + ".mediakit.fileprovider", mPhoto);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_MEDIA);
        } catch (ActivityNotFoundException e) {
            // The callback is taken, so it cannot also be reported later, and is told
            // ERROR_NO_APP.
            OnSubmitMediaCallback callback = IxriZaMediaKit.takeCallback();
            if (callback != null) {
                IxriZaMediaKit.error(callback, IxriZaMediaKit.ERROR_NO_APP);
            }
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhoto != null) {
            outState.putString(STATE_PHOTO, mPhoto.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_MEDIA) {
            return;
        }
        // The callback is taken even on cancel, so nothing waits afterwards. It is null if it was
        // already taken.
        OnSubmitMediaCallback callback = IxriZaMediaKit.takeCallback();
        Uri image = null;
        if (resultCode == RESULT_OK) {
            // For capture, the uri is the known cache file. For the gallery it is the result's
            // data, and null when no intent came back.
            image = mPhoto != null ? Uri.fromFile(mPhoto) : data != null ? data.getData() : null;
        } else if (mPhoto != null) {
            // The unused capture file is removed. An uploaded one is deleted by upload after
            // reading.
            mPhoto.delete();
        }
        if (callback != null) {
            if (image == null) {
                IxriZaMediaKit.error(callback, IxriZaMediaKit.ERROR_CANCELLED);
            } else {
                IxriZaMediaKit.upload(this, image, getIntent().getStringExtra(EXTRA_REMARK), callback);
            }
        }
        finish();
    }
}
