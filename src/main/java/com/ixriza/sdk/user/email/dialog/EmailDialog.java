/*
 * Entry screen for email register, bind, login and account switch, opened by route path. It reads
 * the operation code from the TYPE extra, puts the matching first fragment into the container, and
 * then sets the title for that operation.
 */
package com.ixriza.sdk.user.email.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.fragment.EmailInputFragment;
import com.ixriza.sdk.user.email.dialog.fragment.LoginFragment;
import com.ixriza.sdk.user.email.dialog.fragment.SwitchFragment;

@Route(path = "/omt_sdk_account_email/email/entry")
public class EmailDialog extends BaseDialogActivity {
    public static final String NEED_VERIFY = "need_verify";

    /**
     * Codes read from the TYPE extra; REGISTER and BIND share the email input screen and differ
     * only in title.
     */
    public static final int REGISTER = 1;
    public static final int BIND = 2;
    public static final int LOGIN = 3;
    public static final int SWITCH = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the current opType, zero, when the extra is missing. Zero takes the else
        // branch below and shows the email input fragment, and it matches no case in the switch,
        // so no title text is set here.
        opType = getIntent().getIntExtra(TYPE, opType); //获取传递进来的类型
        Fragment fragment = null;
        if (opType == SWITCH) {
            fragment = findOrCreateFragment("switchFragment", SwitchFragment.class);
            // Added with add and without the back stack, so this fragment is the root: back from
            // it finishes the activity, and the arrow stays hidden.
            fragmentManager.beginTransaction().add(R.id.container, fragment, "switchFragment").commit();
        } else if (opType == LOGIN) {
            fragment = findOrCreateFragment("loginFragment", LoginFragment.class);
            fragmentManager.beginTransaction().add(R.id.container, fragment, "loginFragment").commit();
        } else { //注册,绑定类型
            fragment = findOrCreateFragment("emailInputFragment", EmailInputFragment.class);
            fragmentManager.beginTransaction().add(R.id.container, fragment, "emailInputFragment").commit();
        }

        switch (opType) {
            case REGISTER:
                setTitleText(getString(R.string.sdk_uc_reg_email_title)); //注册
                break;
            case BIND:
                setTitleText(getString(R.string.sdk_bind_account_for_email_title)); //绑定
                break;
            case LOGIN:
                setTitleText(getString(R.string.sdk_login_view_title)); //登录
                break;
            case SWITCH:
                setTitleText(getString(R.string.sdk_switch_account_for_email_title));
                break;
        }
    }
}
