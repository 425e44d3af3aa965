/*
 * Runs one stored permission request from start to end and then closes itself. onCreate takes the
 * request by the id in its intent, and requestWithReason asks Android, after the reason dialog
 * when needed. onRequestPermissionsResult and onActivityResult re-check what is still denied
 * through AcpManager and end in reportGranted or reportDenied. Those two clear mPending before
 * finishing, and a callback that arrives later sees null and does nothing, so the listener hears
 * at most one answer.
 */
package com.ixriza.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * Transparent activity that asks Android for the permissions of one RuntimePermission request.
 * Before asking again after a refusal it shows the request reason. After a refusal it shows the
 * denied message with close (reports onDenied), settings (opens the app's settings page and
 * reports what is granted on return) and retry (asks again).
 */
public class PermissionRequestActivity extends Activity {

    /**
     * Intent extra carrying the id that RuntimePermission.request stored the request under.
     */
    static final String EXTRA_REQUEST_ID = "request_id";
    /**
     * Two distinct request codes tell the permission result apart from the return from the
     * settings page.
     */
    private static final int REQUEST_CODE = 0x1d;
    private static final int SETTINGS_CODE = 0x1e;

    /**
     * The request being served; null once it has been reported or when none was found, which makes
     * the result callbacks return early.
     */
    private RuntimePermission.Pending mPending;
    private AcpManager mAcpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RuntimePermission runtimePermission = RuntimePermission.getInstance(this);
        mAcpManager = runtimePermission.getAcpManager();
        // takePending removes the entry, so a second take of the same id finds nothing; a missing
        // extra gives -1, and when no request is stored under the id the activity closes without
        // telling anyone.
        mPending = runtimePermission.takePending(getIntent().getIntExtra(EXTRA_REQUEST_ID, -1));
        if (mPending == null) {
            finish();
            return;
        }
        requestWithReason();
    }

    private void requestWithReason() {
        // Only the permissions still denied are asked for: with CAMERA and READ_CONTACTS requested
        // and READ_CONTACTS already granted, only CAMERA is asked.
        final String[] denied = deniedPermissions();
        boolean showReason = false;
        for (String permission : denied) {
            // The flag turns true if any one permission was refused before and Android suggests
            // explaining it; the rest of the loop cannot turn it back to false.
            showReason |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        // The reason dialog also needs a reason text; it cannot be cancelled, so from there the
        // request is made only from its button.
        if (showReason && !TextUtils.isEmpty(mPending.options.getRequestReason())) {
            new AlertDialog.Builder(this)
                    .setMessage(mPending.options.getRequestReason())
                    .setCancelable(false)
                    .setPositiveButton(mPending.options.getRequestReasonBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PermissionRequestActivity.this, denied, REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            // No rationale suggested or no reason text: ask at once.
            ActivityCompat.requestPermissions(this, denied, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and results that arrive after the request was reported, are
        // ignored.
        if (requestCode != REQUEST_CODE || mPending == null) {
            return;
        }
        // grantResults is not read; the outcome comes from a fresh check of every requested
        // permission, so one granted earlier still counts.
        if (deniedPermissions().length == 0) {
            reportGranted();
        } else if (TextUtils.isEmpty(mPending.options.getDeniedMessage())) {
            reportDenied();
        } else {
            showDenied();
        }
    }

    private void showDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(mPending.options.getDeniedMessage())
                .setCancelable(false)
                .setNegativeButton(mPending.options.getDeniedCloseBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportDenied();
                    }
                })
                .setPositiveButton(mPending.options.getDeniedSettingBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page of this app, where the user can switch its
                        // permissions on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        try {
                            // If starting the settings page throws, the request ends as denied
                            // instead of leaving the activity open.
                            startActivityForResult(intent, SETTINGS_CODE);
                        } catch (Exception e) {
                            reportDenied();
                        }
                    }
                });
        // The retry button is added only when it has a label.
        if (!TextUtils.isEmpty(mPending.options.getRetryBtn())) {
            builder.setNeutralButton(mPending.options.getRetryBtn(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The denied list is computed again at the tap, so permissions granted in the
                    // meantime are not asked for.
                    ActivityCompat.requestPermissions(PermissionRequestActivity.this, deniedPermissions(), REQUEST_CODE);
                }
            });
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not used; the current grants alone decide between granted and denied.
        if (requestCode == SETTINGS_CODE && mPending != null) {
            if (deniedPermissions().length == 0) {
                reportGranted();
            } else {
                reportDenied();
            }
        }
    }

    /**
     * Needs mPending to be set; lists the requested permissions that AcpManager reports as not
     * granted.
     */
    private String[] deniedPermissions() {
        List<String> denied = mAcpManager.getDenied(mPending.options.getPermissions());
        return denied.toArray(new String[0]);
    }

    private void reportGranted() {
        // The listener is read before mPending is cleared; finish comes before the callback, so
        // the listener runs while the activity is already finishing.
        PermissionListener listener = mPending.listener;
        mPending = null;
        finish();
        if (listener != null) {
            listener.onGranted();
        }
    }

    private void reportDenied() {
        PermissionListener listener = mPending.listener;
        // The denied list is taken at report time, so it may be shorter than the list first asked
        // for.
        List<String> denied = mAcpManager.getDenied(mPending.options.getPermissions());
        mPending = null;
        finish();
        if (listener != null) {
            listener.onDenied(denied);
        }
    }
}
