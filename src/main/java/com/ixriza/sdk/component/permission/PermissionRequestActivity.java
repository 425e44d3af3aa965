/*
 * Claims one pending request from PermissionManager by the id in its intent and asks Android for
 * the permissions still denied. It may show the reason dialog first, then handles the system
 * result. After a refusal the denied dialog can re-ask, open the settings page or close. Each path
 * ends in answer(), which rechecks the grants, clears the claimed request, finishes and tells the
 * listener. Clearing the request makes any later callback return early.
 */
package com.ixriza.sdk.component.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

/**
 * Transparent activity that asks Android for one request's permissions. Before asking again after
 * a refusal it shows the reason; after a refusal it shows the denied message with close (denied),
 * settings (the app's settings page, then what is granted on return) and retry (asks again).
 */
public class PermissionRequestActivity extends Activity {

    static final String EXTRA_REQUEST_ID = "permission_request_id";
    /**
     * Separates the permission result from the return from the settings page, which comes back
     * through onActivityResult with SETTINGS_CODE.
     */
    private static final int REQUEST_CODE = 0x2d;
    private static final int SETTINGS_CODE = 0x2e;

    private PermissionManager.Pending pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is -1 when the extra is missing; the result is null then, or when the id was
        // never filed or was already taken, and the activity just closes.
        pending = PermissionManager.getInstance(this).take(getIntent().getIntExtra(EXTRA_REQUEST_ID, -1));
        if (pending == null) {
            finish();
            return;
        }
        // Only permissions still denied are asked for.
        final String[] denied = denied().toArray(new String[0]);
        boolean showReason = false;
        for (String permission : denied) {
            // The reason is wanted if the system asks for it for any one permission.
            showReason |= shouldShowRequestPermissionRationale(permission);
        }
        // The reason dialog appears only when it is wanted and reason text was set; its button
        // starts the same request as the else branch.
        if (showReason && !TextUtils.isEmpty(pending.options.requestReason)) {
            new AlertDialog.Builder(this)
                    .setMessage(pending.options.requestReason)
                    .setCancelable(false)
                    .setPositiveButton(pending.options.requestReasonBtn, (dialog, which) -> requestPermissions(denied, REQUEST_CODE))
                    .show();
        } else {
            requestPermissions(denied, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes, and any result arriving after answer() has cleared the
        // request.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // Answers at once when everything is now granted or when no denied message was set.
        if (denied().isEmpty() || TextUtils.isEmpty(pending.options.deniedMessage)) {
            answer();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(pending.options.deniedMessage)
                    .setCancelable(false)
                    .setNegativeButton(pending.options.deniedCloseBtn, (dialog, which) -> answer())
                    .setPositiveButton(pending.options.deniedSettingBtn, (dialog, which) -> {
                        // If the settings page cannot be started, the current grants are answered
                        // instead.
                        try {
                            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getPackageName(), null)), SETTINGS_CODE);
                        } catch (Exception e) {
                            answer();
                        }
                    });
            // The retry button is added only when its text is set.
            if (!TextUtils.isEmpty(pending.options.deniedRetryBtn)) {
                builder.setNeutralButton(pending.options.deniedRetryBtn,
                        (dialog, which) -> requestPermissions(denied().toArray(new String[0]), REQUEST_CODE));
            }
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings answers with what is granted now, whatever the result code.
        if (requestCode == SETTINGS_CODE && pending != null) {
            answer();
        }
    }

    private List<String> denied() {
        return PermissionUtil.denied(this, pending.options.permissions);
    }

    /** Granted when nothing asked for is still denied, else denied with what is. */
    private void answer() {
        OnPermissionResultListener listener = pending.listener;
        List<String> denied = denied();
        // Cleared before finishing, so later callbacks see null and stop; the listener is called
        // after finish().
        pending = null;
        finish();
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
