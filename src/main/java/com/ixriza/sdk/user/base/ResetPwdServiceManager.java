package com.ixriza.sdk.user.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixriza.sdk.user.base.model.AccountInfo;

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
}
