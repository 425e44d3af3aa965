/*
 * Builds a PermissionOptions object for each kind of permission request and submits it through the
 * RuntimePermission instance obtained from the caller's Context. The listener is passed through
 * untouched, so results come back only through RuntimePermission. Every builder chain sets the
 * permissions, a reason text with its confirm button, a denial message, close, settings and retry
 * buttons. All of these come from SDK string resources except where the caller passes the texts
 * in. The feature helpers differ only in the resource ids they hand to the int overload of
 * requestSDCardPermission. checkPermissions reads the grant state without showing any dialog.
 */
package com.ixriza.sdk.base.permission;

import android.Manifest;
import android.content.Context;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.permission.PermissionListener;
import com.ixriza.sdk.permission.PermissionOptions;
import com.ixriza.sdk.permission.RuntimePermission;

public class PermissionManager {

	/**
	 * Asks for READ_PHONE_STATE alone, with the base-permission texts. The close button uses
	 * sdk_close_button here, while the single-feature requests further down use sdk_cancel_button.
	 */
	public static void requestBasePermissions(Context context, final PermissionListener listener) {
		String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
		PermissionOptions options = new PermissionOptions.Builder()
				.setPermissions(permissions)
				.setDeniedMessage(context.getString(R.string.sdk_denied_base_permission_tooltip))
				.setDeniedCloseBtn(context.getString(R.string.sdk_close_button))
				.setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
				.setRequestReason(context.getString(R.string.sdk_need_base_permission_tooltip))
				.setRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
				.setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
				.build();
		RuntimePermission.getInstance(context).request(options, listener);
	}

	/**
	 * Same flow as requestBasePermissions, but for WRITE_EXTERNAL_STORAGE with the generic SD card
	 * texts. Compare the singular requestSDCardPermission overloads, which take caller-chosen
	 * texts.
	 */
	public static void requestSDCardPermissions(Context context, final PermissionListener listener) {
		String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionOptions options = new PermissionOptions.Builder()
				.setPermissions(permissions)
				.setDeniedMessage(context.getString(R.string.sdk_denied_sdcard_permission_tooltip))
				.setDeniedCloseBtn(context.getString(R.string.sdk_close_button))
				.setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
				.setRequestReason(context.getString(R.string.sdk_need_sdcard_permission_tooltip))
				.setRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
				.setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
				.build();
		RuntimePermission.getInstance(context).request(options, listener);
	}

	/**
	 * Puts both permissions into one options object with combined reason and denial texts, instead
	 * of issuing the two single requests one after another.
	 */
	public static void requestBaseAndSDCardPermissions(Context context, final PermissionListener listener) {
		String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};
		PermissionOptions options = new PermissionOptions.Builder()
				.setPermissions(permissions)
				.setDeniedMessage(context.getString(R.string.sdk_denied_base_and_sdcard_permission_tooltip))
				.setDeniedCloseBtn(context.getString(R.string.sdk_close_button))
				.setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
				.setRequestReason(context.getString(R.string.sdk_need_base_and_sdcard_permission_tooltip))
				.setRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
				.setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
				.build();
		RuntimePermission.getInstance(context).request(options, listener);
	}

	/**
	 * Each feature helper passes a pair of resource ids (reason, denial) to the int overload of
	 * requestSDCardPermission, so a new feature needs two strings and a method of this shape.
	 */
	public static void requestAccountListPermission(Context context, PermissionListener listener) {
		requestSDCardPermission(context,
				R.string.sdk_permission_sdcard_account_list_tooltip,
				R.string.sdk_permission_sdcard_denied_account_list_tooltip,
				listener);
	}

	public static void requestSavePhotoPermission(Context context,  PermissionListener listener) {
		requestSDCardPermission(context,
				R.string.sdk_permission_sdcard_save_photo_tooltip,
				R.string.sdk_permission_sdcard_denied_save_photo_tooltip,
				listener);
	}

	public static void requestSharePhotoPermission(Context context, PermissionListener listener) {
		requestSDCardPermission(context,
				R.string.sdk_permission_sdcard_share_photo_tooltip,
				R.string.sdk_permission_sdcard_denied_share_photo_tooltip,
				listener);
	}

	public static void requestPhotoPermission(Context context, PermissionListener listener) {
		requestSDCardPermission(context,
				R.string.sdk_permission_sdcard_photo_tooltip,
				R.string.sdk_permission_sdcard_denied_photo_tooltip,
				listener);
	}

	/**
	 * setPermissions is given a single string here and an array elsewhere, so the builder accepts
	 * either form. The close button is the cancel label.
	 */
	public static void requestRecordAudioPermission(Context context, PermissionListener listener) {
		PermissionOptions options = new PermissionOptions.Builder()
				.setPermissions(Manifest.permission.RECORD_AUDIO)
				.setRequestReason(context.getString(R.string.sdk_permission_audio_record_tooltip))
				.setDeniedMessage(context.getString(R.string.sdk_permission_audio_denied_record_tooltip))
				.setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
				.setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
				.setRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
				.setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
				.build();
		RuntimePermission.getInstance(context).request(options, listener);

	}

	/**
	 * Both ints must be string resource ids. They are resolved before request is called, so an
	 * invalid id throws from getString and no request is made.
	 */
	public static void requestSDCardPermission(Context context, int requestReason,
			int deniedMessage, final PermissionListener listener) {
		PermissionOptions options = new PermissionOptions.Builder()
				.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.setRequestReason(context.getString(requestReason))
				.setDeniedMessage(context.getString(deniedMessage))
				.setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
				.setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
				.setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
				.setRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
				.build();
		RuntimePermission.getInstance(context).request(options, listener);
	}
	
	/**
	 * Checks the given permissions through getAcpManager() on the RuntimePermission instance,
	 * without any dialog.
	 */
	public static boolean checkPermissions(Context context, String... permissions) {
		return RuntimePermission.getInstance(context).getAcpManager().checkPermissions(permissions);
	}
	
	/**
	 * Checks WRITE_EXTERNAL_STORAGE only; READ_PHONE_STATE is not looked at.
	 */
	public static boolean isHaveSDCardPermission(Context context) {
		return checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Camera requests also ask for WRITE_EXTERNAL_STORAGE in the same request, under the camera
	 * reason and denial texts.
	 */
	public static void requestCameraPermission(Context context, PermissionListener listener){
		PermissionOptions options = new PermissionOptions.Builder()
				.setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.setRequestReason(context.getString(R.string.sdk_permission_camera_tooltip))
				.setDeniedMessage(context.getString(R.string.sdk_permission_camera_denied_tooltip))
				.setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
				.setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
				.setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
				.setRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
				.build();
		RuntimePermission.getInstance(context).request(options, listener);
	}
	
	/**
	 * Unlike the int overload, the texts are used as given. The call goes through
	 * requestPermission with WRITE_EXTERNAL_STORAGE as the only permission.
	 */
	public static void requestSDCardPermission(Context context, String requestReason, 
			String deniedMessage, PermissionListener listener) {
		requestPermission(context, requestReason, deniedMessage,
				listener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	/**
	 * General form in which the caller chooses the permissions and both texts, and only the button
	 * labels come from resources. Calling with no permissions hands the builder an empty array.
	 */
	public static void requestPermission(Context context, String requestReason, 
			String deniedMessage, PermissionListener listener, String... permissions) {
		PermissionOptions options = new PermissionOptions.Builder()
				.setPermissions(permissions)
				.setRequestReason(requestReason)
				.setDeniedMessage(deniedMessage)
				.setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
				.setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
				.setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
				.setRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
				.build();
		RuntimePermission.getInstance(context).request(options, listener);
	}
	
}
