/*
 * Activity that resets an email password, opened by route path. It takes the email from the EMAIL
 * extra, hands it to a ForgetEmailPasswordFragment as an argument, and sets the reset title.
 */
package com.ixriza.sdk.user.email.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.fragment.ForgetEmailPasswordFragment;

@Route(path = "/omt_sdk_account_email/email/reset_pwd")
public class ResetPasswordDialog extends BaseDialogActivity {
    public String email;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // email stays null if the intent lacks the extra, and the fragment then receives a null
        // EMAIL argument.
        if (getIntent() != null) {
            email = getIntent().getStringExtra(EMAIL);
        }
        // A new fragment on first creation only, added as the root with no back stack, so back
        // closes the activity.
        if (savedInstanceState == null) {
            Fragment fragment = new ForgetEmailPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString(EMAIL, email);
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.container, fragment, "forgetEmailPasswordFragment").commit();
        }
        // Runs on every creation, including re-creation, because the title view is rebuilt with
        // the layout.
        setTitleText(getString(R.string.sdk_reset_password_title));
    }
}
