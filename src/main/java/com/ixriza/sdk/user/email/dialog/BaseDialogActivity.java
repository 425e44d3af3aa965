/*
 * Hosts the email account screens in one activity. onCreate inflates a layout with a title, a back
 * arrow, a close icon and a container that is filled with fragments. The open methods, reached
 * through the Navigation interface, each replace the container's fragment with one that carries
 * the email in its arguments, and push that change onto the back stack. A back stack listener is
 * registered in onCreate and removed in onDestroy; it shows the arrow only while the stack has
 * entries. onBackPressed pops one entry, or finishes the activity when none is left. Subclasses
 * must call super.onCreate before using fragmentManager, titleView or backButton, because those
 * are set there.
 */
package com.ixriza.sdk.user.email.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.fragment.NotRegisteredFragment;
import com.ixriza.sdk.user.email.dialog.fragment.RegisteredFragment;
import com.ixriza.sdk.user.email.dialog.fragment.ResetPasswordFragment;

public class BaseDialogActivity extends AppCompatActivity implements Navigation {
    /**
     * Keys shared by intent extras and fragment arguments: the open methods put EMAIL and
     * NEED_VERIFY into the bundles they build, and subclasses read TYPE from the launching intent.
     */
    public static final String EMAIL = "email";
    public static final String TYPE = "type";
    public static final String NEED_VERIFY = "need_verify";

    public TextView titleView;
    public View backButton;

    public FragmentManager fragmentManager;
    public FragmentManager.OnBackStackChangedListener backStackListener = new BackStackChangedListener();
    /**
     * Operation code returned by getType; it stays zero unless a subclass sets it, as EmailDialog
     * does from the TYPE extra.
     */
    public int opType;

    /**
     * Sends every back stack change, including the pops made in onBackPressed, to
     * refreshBackButton, so the arrow follows the stack.
     */
    public class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
        private BackStackChangedListener() {}

        @Override
        public void onBackStackChanged() {
            refreshBackButton(BaseDialogActivity.this);
        }
    }

    public static void refreshBackButton(BaseDialogActivity activity) {
        activity.updateBackButtonVisibility();
    }

    private void updateBackButtonVisibility() {
        // A null manager is treated as being able to go back; otherwise any entry, such as one
        // pushed by openRegistered, shows the arrow. INVISIBLE rather than GONE keeps the arrow's
        // space in the layout.
        if (fragmentManager == null || fragmentManager.getBackStackEntryCount() > 0) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getType() {
        return opType;
    }

    @Override
    public void onBackPressed() {
        // With no entries, the root fragment is showing, because it was added without the back
        // stack, so back closes the activity. Otherwise one pop restores the previous fragment,
        // and the listener then updates the arrow.
        if (fragmentManager == null || fragmentManager.getBackStackEntryCount() <= 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_user_email_base);
        titleView = findViewById(R.id.tv_title);
        fragmentManager = getSupportFragmentManager();
        // Registered here so that the first push made by any open method already refreshes the
        // arrow; onDestroy removes the listener again.
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The close icon finishes the activity at once, whatever the back stack holds.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentManager != null) {
            fragmentManager.removeOnBackStackChangedListener(backStackListener);
        }
    }

    @Override
    public void openNotRegistered(String email, boolean needVerify) {
        // Replaces the container's content and pushes the change under the same tag, so back
        // returns to what the container held before; needVerify travels as a boolean under
        // NEED_VERIFY.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // An instance found under this tag is reused, and the new bundle set below replaces the
        // arguments it had before.
        Fragment fragment = findOrCreateFragment("NotRegisteredFragment", NotRegisteredFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL, email);
        bundle.putBoolean(NEED_VERIFY, needVerify);
        fragment.setArguments(bundle);
        ft.replace(R.id.container, fragment, "NotRegisteredFragment");
        ft.addToBackStack("NotRegisteredFragment");
        ft.commit();
    }

    @Override
    public void openRegistered(String email) {
        // Same replace-and-push sequence as openNotRegistered, with only the email as argument.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = findOrCreateFragment("RegisteredFragment", RegisteredFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL, email);
        fragment.setArguments(bundle);
        ft.replace(R.id.container, fragment, "RegisteredFragment");
        ft.addToBackStack("RegisteredFragment");
        ft.commit();
    }

    @Override
    public void openResetPwd(String email) {
        // Same sequence again, for the reset password screen.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = findOrCreateFragment("ResetPasswordFragment", ResetPasswordFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString(EMAIL, email);
        fragment.setArguments(bundle);
        ft.replace(R.id.container, fragment, "ResetPasswordFragment");
        ft.addToBackStack("ResetPasswordFragment");
        ft.commit();
    }

    /**
     * Looks up a fragment by tag in this manager. If there is none, it creates one by reflection
     * through the no-argument constructor, and if that throws, it uses a bare Fragment instead. A
     * fragment that is found is removed in its own committed transaction, so the caller can attach
     * it again, for example under the same tag in a replace.
     */
    public Fragment findOrCreateFragment(String tag, Class<? extends Fragment> cls) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = cls.newInstance();
            } catch (Exception ignored) {
                fragment = new Fragment();
            }
        } else {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }

        return fragment;
    }

    /**
     * titleView is bound in onCreate, so this works only after super.onCreate has run.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Forces the arrow to show; the next back stack change resets it through
     * updateBackButtonVisibility.
     */
    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }
}
