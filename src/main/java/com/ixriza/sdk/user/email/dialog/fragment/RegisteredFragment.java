/*
 * Collects the password for an email that already has an account and either logs in or binds that
 * email, depending on the host's type. sendRequest validates the password and calls EmailManager
 * with the shared callback field. That callback starts and stops the send button and closes the
 * activity on success. The forgot-password link opens the reset dialog for the same email instead.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.helper.PasswordFieldHelper;

public class RegisteredFragment extends BaseEmailFragment {

    public TextView hintView;
    public EditText passwordEdit;
    public ImageView clearView;
    public CheckBox showPwdCheck;
    public TextView forgotPwdView;

    @Override
    public int getContentViewId() {
        return R.layout.ixriza_user_email_registered;
    }

    @Override
    public void initView(View contentView) {
        hintView = (TextView) contentView.findViewById(R.id.tv_hint);
        hintView.setText(StringUtil.documentReplace(getString(R.string.sdk_uc_bind_email_hint), email));

        passwordEdit = (EditText) contentView.findViewById(R.id.etPwd);
        showPwdCheck = (CheckBox) contentView.findViewById(R.id.cb_pwd);
        PasswordFieldHelper.bindPasswordToggle(passwordEdit, showPwdCheck);

        clearView = (ImageView) contentView.findViewById(R.id.iv_del);
        PasswordFieldHelper.bindClearButton(passwordEdit, clearView);

        forgotPwdView = (TextView) contentView.findViewById(R.id.tvForgetPassword);
        forgotPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed first, then the host is finished after the reset dialog
                // is requested, handing the flow over to it.
                AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());
                EmailManager.getInstance().showResetPwdDialog(getActivity(), email);
                host.finish();
            }
        });

    }

    @Override
    public void sendRequest() {
        AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());
        String password = passwordEdit.getText().toString();
        // When the check fails no request is sent, so the callback and the send button are never
        // touched.
        if (!CheckUtil.checkPassword(getActivity(), password)) {
            return;
        }

        // host type 3: login, otherwise bind
        if (host.getType() == 3) {
            EmailManager.getInstance().loginWithEmail(getActivity(), email, password, callback);
        } else {
            // Binding passes an empty string as the fourth argument; both branches share the same
            // callback field.
            EmailManager.getInstance().bindWithEmail(getActivity(), email, password, "", callback);
        }
    }

    public UserApiActionCallback callback = new UserApiActionCallback() {

        @Override
        public void onComplete() {
            sendButton.stop();
        }

        @Override
        public void onStart() {
            sendButton.start();
        }

        @Override
        public void onSuccess() {
            // Only host type 2 shows the success toast with the email filled in; other types close
            // without it. The application context lets the toast outlive the activity finished on
            // the next line.
            if (host.getType() == 2) {
                ToastUtil.showToastShort(getActivity().getApplicationContext(),
                        StringUtil.documentReplace(getString(R.string.sdk_uc_bind_email_suc), email));
            }
            getActivity().finish();
        }
    };
}
