/*
 * Drives IxriZaPermission's photo permission requests. A request that is not yet granted starts
 * PermissionRequestActivity, which the test builds from the started Intent and answers with a
 * denial. A request that is already granted is answered to the listener at once. The answers list
 * records results in the order the listener receives them.
 */
package com.ixriza.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.permission.PermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The photo permission as the share modules and UserSDKManager ask for it. */
@RunWith(RobolectricTestRunner.class)
public class IxriZaPermissionTest {

    /**
     * A field works per test because JUnit creates a new test instance for each test method, so
     * the list starts empty.
     */
    private final List<String> answers = new ArrayList<>();
    private final OnPermissionResultListener listener = new OnPermissionResultListener() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied(List<String> deniedPermissions) {
            answers.add("denied " + deniedPermissions);
        }
    };

    @Test
    public void aRefusalShowsTheDeniedMessageAndCloseAnswersDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // The request is started from the application context, so the launch is read from the
        // application's shadow.
        IxriZaPermission.requestSharePhotoPermission(app, listener);

        Intent request = shadowOf(app).getNextStartedActivity();
        // Building the activity from the recorded Intent gives it the request's Intent.
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The recorded request code and permissions are fed back with a denial, as the system
        // would answer the request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // The denial shows an AlertDialog whose message is the share-photo denied text.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sdk_permission_sdcard_denied_share_photo_tooltip),
                shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog. The listener then gets one denied answer naming
        // WRITE_EXTERNAL_STORAGE, and the activity finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("denied [" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]"), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantedPermissionIsAnsweredAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IxriZaPermission.requestPhotoPermission(app, listener);
        // The answer is already there straight after the call, so an already granted permission is
        // answered synchronously.
        assertEquals(List.of("granted"), answers);
    }
}
