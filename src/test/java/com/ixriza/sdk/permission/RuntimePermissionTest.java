/*
 * Tests RuntimePermission's request flow for CAMERA under Robolectric. request builds the options,
 * asks RuntimePermission for the permission and builds the PermissionRequestActivity that was
 * started. answer hands that activity the result Android would give and runs the main looper. The
 * listener records each callback as a string in results. The single test walks through a grant, an
 * already-granted request and a denial in that order, so each step relies on the permission state
 * the shadow application held after the step before it.
 */
package com.ixriza.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimePermissionTest {

    /**
     * Holds "granted" or "denied " followed by the list; comparing results.toString() checks order
     * and count together.
     */
    private final List<String> results = new ArrayList<>();

    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied(List<String> permissions) {
            results.add("denied " + permissions);
        }
    };

    /** Requests CAMERA and lets Android answer through the request activity; returns that activity. */
    private PermissionRequestActivity request(Application app) {
        // The denied message set here is the text the denial step later reads from the dialog.
        PermissionOptions options = new PermissionOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA)
                .setRequestReason("reason").setRequestReasonBtn("ok")
                .setDeniedMessage("denied").setDeniedCloseBtn("close")
                .setDeniedSettingBtn("settings").setRetryBtn("retry")
                .build();
        RuntimePermission.getInstance(app).request(options, listener);
        // The started activity is read from the shadow application, because the request is made
        // with the application rather than an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, started).setup().get();
        // Drops the system's own permission screen, started by requestPermissions.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return activity;
    }

    private static void answer(PermissionRequestActivity activity, int result) {
        // Holds what the activity passed to requestPermissions; its request code is echoed back so
        // that the answer matches the activity's own request.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Calls the callback directly with a single result, PERMISSION_GRANTED or
        // PERMISSION_DENIED, for the one permission asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        // Runs whatever the activity posted to the main looper in response, such as the listener
        // call or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsGrantAndDenialAsAndroidAnswers() {
        Application app = RuntimeEnvironment.getApplication();

        // Android grants: onGranted.
        PermissionRequestActivity activity = request(app);
        // The shadow application grants CAMERA before the answer, so the permission state and the
        // answer agree; the next step relies on this grant.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted]", results.toString());

        // Granted already: answered at once, no activity started.
        RuntimePermission.getInstance(app).request(new PermissionOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA).build(), listener);
        // With CAMERA already granted, no activity is started and onGranted arrives at once,
        // without any idling.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals("[granted, granted]", results.toString());

        // Android denies: the denied message is shown, and closing it reports onDenied.
        results.clear();
        // Undoes the earlier grant; while CAMERA was granted, a request was answered at once and
        // started no activity.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        activity = request(app);
        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("denied", shadowOf(dialog).getMessage().toString());
        // Clicking the negative button and idling leads to onDenied with the CAMERA list.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[denied [android.permission.CAMERA]]", results.toString());
    }
}
