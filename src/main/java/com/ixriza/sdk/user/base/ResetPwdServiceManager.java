package com.ixriza.sdk.user.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.ui.UCCommonTipDialog;

/** Opens the page that resets a forgotten password. */
public class ResetPwdServiceManager {

    /**
     * Puts the security password reset page in the place of {@code fragment}: by email code when
     * the account's email is verified, else by mobile code. {@code fragmentSource} names the back
     * stack entry, so going back shows {@code fragment} again.
     */
    public static void showResetSecurityPassword(Fragment fragment, AccountInfo account, String fragmentSource) {
        String page = account.isEmailVerified()
                ? "com.ixriza.sdk.user.ui.ResetSecurityPwdByEmailFragment"
                : "com.ixriza.sdk.user.ui.ResetSecurityPwdByMobileFragment";
        FragmentManager manager = fragment.getParentFragmentManager();
        Fragment reset = manager.getFragmentFactory().instantiate(fragment.requireContext().getClassLoader(), page);
        manager.beginTransaction()
                .replace(((View) fragment.requireView().getParent()).getId(), reset)
                .addToBackStack(fragmentSource)
                .commit();
    }

    /**
     * Tells that a password can't be reset by email code for this email ({@code messageResId}: the
     * help hint when it is the signed-in account's own email, else the unverified-email hint).
     */
    public static void showResetPwdDialog(Fragment fragment, Bundle data, String fragmentSource, boolean isCached,
                                          int messageResId, String accountName) {
        UCCommonTipDialog dialog = new UCCommonTipDialog();
        dialog.setTitleResId(true, R.string.sdk_tips_title);
        dialog.setContentResId(messageResId);
        dialog.setPositiveButtonResId(R.string.sdk_confirm_button, null);
        UCCommonTipDialog.show(fragment.requireActivity(), dialog);
    }
}
