/*
 * Starts password recovery. The user enters an email address, which is prefilled from the
 * fragment's email field when that is set. The address is checked locally and a "reset_pwd"
 * verification code is requested through EmailManager. On success, a tip dialog that a touch
 * outside does not close confirms that the code was sent. Its OK button moves the host to the
 * reset-password step with the same address. sendButton shows progress between the callback's
 * onStart and onComplete.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

public class ForgetEmailPasswordFragment extends BaseEmailFragment {
    public EditText emailInput;

    @Override
    public int getContentViewId() {
        return R.layout.ixriza_user_email_password_forget;
    }

    @Override
    public void initView(View rootView) {
        emailInput = rootView.findViewById(R.id.etEmail);
        // Prefills only when the host supplied a non-empty email; otherwise the field keeps its
        // layout content.
        if (!TextUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
    }

    @Override
    public void sendRequest() {
        AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());
        final String inputEmail = emailInput.getText().toString();
        if (CheckUtil.checkEmail(getContext(), inputEmail)) {
            // The purpose string here differs from the "passport_bind" used when codes are sent
            // for registration or binding.
            EmailManager.getInstance().sendVerifyCodeToEmailV5(getActivity(), inputEmail, "reset_pwd", new UserApiActionCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    new TipDialog.Builder(getActivity())
                            .setMessage(R.string.sdk_verification_code_has_been_sent_message)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // inputEmail is captured when the request is sent, so the
                                    // reset step gets the address the code went to, even if the
                                    // field was edited afterwards.
                                    host.openResetPwd(inputEmail);
                                }
                            })
                            .show();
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
