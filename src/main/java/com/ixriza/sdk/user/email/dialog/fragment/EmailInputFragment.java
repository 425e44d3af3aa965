/*
 * Collects an email address for the register or bind flow, checks it locally, then asks the server
 * about it and routes to the next step based on the answer. initView picks the hint text from
 * host.getType(). sendRequest runs the check through EmailManager with a callback whose onStart
 * and onComplete show sendButton as busy around the request. A known address leads to a toast or
 * to host.openRegistered, and an unknown one leads to host.openNotRegistered.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.email.CheckEmailCallback;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.EmailDialog;

public class EmailInputFragment extends BaseEmailFragment {
    public EditText emailInput;
    public TextView hintView;

    @Override
    public int getContentViewId() {
        return R.layout.ixriza_user_email_input;
    }

    @Override
    public void initView(View rootView) {
        emailInput = rootView.findViewById(R.id.etEmail);
        hintView = rootView.findViewById(R.id.tv_hint);
        // 1: register, 2: bind
        switch (host.getType()) {
            case 1:
                hintView.setText(getString(R.string.sdk_uc_reg_email_hint));
                break;
            case 2:
                hintView.setText(getString(R.string.sdk_uc_bind_email_input_hint));
                break;
        }
    }

    @Override
    public void sendRequest() {
        // Hides the soft keyboard first, whether or not the address then passes the local check.
        AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());
        final String inputEmail = emailInput.getText().toString();
        // CheckUtil.checkEmail returns false for an address it rejects, and then no request is
        // sent.
        if (CheckUtil.checkEmail(getActivity(), inputEmail)) {
            EmailManager.getInstance().checkEmail(getActivity(), inputEmail, new CheckEmailCallback() {
                @Override
                public void onSuccess(boolean isExist, boolean isBind, boolean hasSecurityPwd) {
                    if (isExist) {
                        // When the host is an EmailDialog with opType 1, any existing address is
                        // reported as registered, and isBind is not looked at.
                        if (host instanceof EmailDialog && ((EmailDialog) host).opType == 1) {
                            ToastUtil.showToast(getActivity(), getString(R.string.sdk_hint_reg_email_registered), Toast.LENGTH_LONG);
                        } else {
                            if (isBind) {
                                ToastUtil.showToast(getActivity(), getString(R.string.sdk_hint_reg_email_registered), Toast.LENGTH_LONG);
                            } else {
                                // An existing address that is not bound opens the registered step
                                // only when nobody or only a guest is logged in. A real logged-in
                                // account gets the "already used" toast instead.
                                AccountInfo account = AccountManager.getInstance().getLoginedAccount();
                                if (account == null || account.isGuest()) {
                                    host.openRegistered(inputEmail);
                                } else {
                                    ToastUtil.showToast(getActivity(), getString(R.string.sdk_email_has_been_used_message), Toast.LENGTH_LONG);
                                }
                            }
                        }
                    } else {
                        // hasSecurityPwd is passed on unchanged to the not-registered step.
                        host.openNotRegistered(inputEmail, hasSecurityPwd);
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    sendButton.start();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    sendButton.stop();
                }
            });
        }
    }
}
