/*
 * Static entry points for the SDK's permission prompts. Each method passes its arguments unchanged
 * to a PermissionManager method, which builds the dialog options and submits them through
 * RuntimePermission. The outcome reaches the caller only through the given listener.
 */
package com.ixriza.sdk.base.permission;

import android.content.Context;
import androidx.annotation.NonNull;

import com.ixriza.sdk.permission.PermissionListener;

public class IxriZaPermission {

	public static void requestBasePermissions(Context context, PermissionListener listener) {
		PermissionManager.requestBasePermissions(context, listener);
	}
	
	/**
	 * This overload calls the plural requestSDCardPermissions, which uses the generic SD card
	 * reason and denial texts; the two overloads below let the caller supply its own texts.
	 */
	public static void requestSDCardPermission(Context context, PermissionListener listener) {
		PermissionManager.requestSDCardPermissions(context, listener);
	}
	
	/**
	 * requestReason and deniedMessage are string resource ids that PermissionManager resolves with
	 * context.getString, so an id that is not a string resource throws there.
	 */
	public static void requestSDCardPermission(Context context, int requestReason, 
			int deniedMessage, PermissionListener listener) {
		PermissionManager.requestSDCardPermission(context, requestReason, 
				deniedMessage, listener);
	}
	
	/**
	 * The texts are used as given, with no resource lookup.
	 */
	public static void requestSDCardPermission(Context context, String requestReason, 
			String deniedMessage, PermissionListener listener) {
		PermissionManager.requestSDCardPermission(context, requestReason, 
				deniedMessage, listener);
	}
	
	// Same as requestBasePermissions
	public static void requestBasePermissionsWithNewLtIdCompatible(Context context, 
			@NonNull PermissionListener listener) {
		PermissionManager.requestBasePermissions(context, listener);
	}
	
	public static void requestBaseAndSDCardPermissions(Context context, PermissionListener listener) {
		PermissionManager.requestBaseAndSDCardPermissions(context, listener);
	}
	
	// Same as requestBaseAndSDCardPermissions
	public static void requestBaseAndSDCardPermissionsWithNewLtIdCompatible(Context context, 
			@NonNull PermissionListener listener) {
		PermissionManager.requestBaseAndSDCardPermissions(context, listener);
	}
	
}
