/*
 * Asks for write access to external storage before photos are chosen or shared. Both public
 * methods pass a pair of string resources to one private helper. The helper builds the request
 * options with the shared button texts and hands them, with the caller's listener, to the
 * permission manager for that context.
 */
package com.ixriza.sdk.core;

import android.Manifest;
import android.content.Context;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.permission.PermissionManager;
import com.ixriza.sdk.component.permission.PermissionRequestOptions;

/**
 * The storage permission for choosing and for sharing photos, each with its own reason and denied
 * texts.
 */
public class IxriZaPermission {

    public static void requestPhotoPermission(Context context, OnPermissionResultListener listener) {
        requestSDCardPermission(context, R.string.sdk_permission_sdcard_photo_tooltip,
                R.string.sdk_permission_sdcard_denied_photo_tooltip, listener);
    }

    public static void requestSharePhotoPermission(Context context, OnPermissionResultListener listener) {
        requestSDCardPermission(context, R.string.sdk_permission_sdcard_share_photo_tooltip,
                R.string.sdk_permission_sdcard_denied_share_photo_tooltip, listener);
    }

    /**
     * requestReason and deniedMessage are string resource ids resolved through context. The two
     * entry points differ only in which pair of ids they pass.
     */
    private static void requestSDCardPermission(Context context, int requestReason, int deniedMessage,
                                                OnPermissionResultListener listener) {
        // The four button labels are the same for both requests; only the reason and denied texts
        // change.
        PermissionRequestOptions options = new PermissionRequestOptions.Builder()
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRequestReason(context.getString(requestReason))
                .setDeniedMessage(context.getString(deniedMessage))
                .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
                .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
                .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
                .build();
        // The result reaches the listener through the permission manager, and nothing is returned
        // here.
        PermissionManager.getInstance(context).request(options, listener);
    }
}
