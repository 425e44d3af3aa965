/*
 * Last step of registering or binding an email that has no account yet. The user sets a password
 * twice and, when the host asks for it, enters an email verification code. parseArguments reads
 * need_verify before initView, which then shows the code row, sends the first code and sets up a
 * 60-second resend countdown. sendRequest checks the fields, then calls registerAccount when
 * host.getType() is 1 and bindAccount otherwise. Both calls drive sendButton from their callbacks
 * and finish the activity on success.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.CountDownButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.helper.PasswordFieldHelper;

public class NotRegisteredFragment extends BaseEmailFragment {
    public EditText passwordEdit;
    public EditText confirmPwdEdit;
    public EditText verifyCodeEdit;
    public CheckBox pwdCheckBox;
    public CheckBox confirmPwdCheckBox;

    public ImageView clearPwdIcon;
    public ImageView clearConfirmIcon;

    public TextView hintView;
    public RelativeLayout verifyCodeBar;
    public CountDownButton countDownButton;
    /**
     * When false, verifyCodeBar, verifyCodeEdit and countDownButton are never looked up and stay
     * null; sendRequest only reads the code under the same flag.
     */
    public boolean needVerify;

    @Override
    public int getContentViewId() {
        return R.layout.ixriza_user_email_not_registered;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        // getBoolean yields false when the key is absent.
        needVerify = arguments.getBoolean("need_verify");
    }

    @Override
    public void initView(View rootView) {
        hintView = rootView.findViewById(R.id.tv_hint);
        passwordEdit = rootView.findViewById(R.id.etPwd);
        confirmPwdEdit = rootView.findViewById(R.id.etPwdConfirm);
        pwdCheckBox = rootView.findViewById(R.id.cb_pwd);
        PasswordFieldHelper.bindPasswordToggle(passwordEdit, pwdCheckBox);
        clearPwdIcon = rootView.findViewById(R.id.iv_del);
        PasswordFieldHelper.bindClearButton(passwordEdit, clearPwdIcon);
        confirmPwdCheckBox = rootView.findViewById(R.id.cb_pwd_re);
        PasswordFieldHelper.bindPasswordToggle(confirmPwdEdit, confirmPwdCheckBox);
        clearConfirmIcon = rootView.findViewById(R.id.iv_del_re);
        PasswordFieldHelper.bindClearButton(confirmPwdEdit, clearConfirmIcon);

        if (needVerify) {
            // The email is placed into the hint text with StringUtil.documentReplace.
            hintView.setText(StringUtil.documentReplace(getString(R.string.sdk_uc_code_hint), email));
            verifyCodeBar = rootView.findViewById(R.id.rlVCodeBar);
            verifyCodeBar.setVisibility(View.VISIBLE);
            verifyCodeEdit = rootView.findViewById(R.id.etVCode);
            countDownButton = rootView.findViewById(R.id.btnCountDown);
            final String resendText = getString(R.string.sdk_resend_linkbutton);
            // format shows the resend label followed by the whole seconds left, so 45,300 ms left
            // gives the label plus "(45)". onFinish restores the plain label.
            countDownButton.setCountDownSecs(60);
            countDownButton.setAction(new CountDownButton.Action() {
                @Override
                public void onFinish() {
                    countDownButton.setText(resendText);
                }

                @Override
                public CharSequence format(long millisUntilFinished) {
                    return resendText + "(" + millisUntilFinished / 1000 + ")";
                }
            });
            // Each tap requests a new code, and the countdown starts only after the server accepts
            // the request.
            countDownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVerifyCode();
                }
            });
            // A first code is requested as soon as the view is built, without a tap.
            sendVerifyCode();
        } else {
            hintView.setText(StringUtil.documentReplace(getString(R.string.sdk_uc_set_pwd_hint), email));
        }
    }

    @Override
    public void sendRequest() {
        AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());
        String pwd = passwordEdit.getText().toString();
        String rePwd = confirmPwdEdit.getText().toString();

        // The checks run in order and stop at the first failure: password, then confirmation, then
        // that the two match.
        if (CheckUtil.checkPassword(getContext(), pwd)
                && CheckUtil.checkRePassword(getContext(), rePwd)
                && CheckUtil.isPasswordEquals(getContext(), pwd, rePwd)) {

            if (needVerify) {
                String code = verifyCodeEdit.getText().toString();
                // Only a result of exactly 1 from the code check counts as valid.
                if (CheckUtil.checkSecurityPwdVerifyCode(getContext(), code) == 1) {
                    if (host.getType() == 1) {
                        registerAccount(pwd, code);
                    } else {
                        bindAccount(pwd, code);
                    }
                }
            } else {
                if (host.getType() == 1) {
                    // Without verification, an empty code is passed.
                    registerAccount(pwd, "");
                } else {
                    bindAccount(pwd, "");
                }
            }
        }
    }

    private void startCountDown() {
        countDownButton.start();
    }

    private void sendVerifyCode() {
        // Codes sent here use the "passport_bind" purpose for both register and bind.
        EmailManager.getInstance().sendVerifyCodeToEmailV5(getActivity(), email, "passport_bind", new UserApiActionCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                startCountDown();
            }
        });
    }

    private void registerAccount(String pwd, String code) {
        EmailManager.getInstance().registerWithEmail(getActivity(), email, pwd, code, new UserApiActionCallback() {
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

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Success finishes the whole activity, not only the host dialog.
                getActivity().finish();
            }
        });
    }

    private void bindAccount(String pwd, String code) {
        EmailManager.getInstance().bindWithEmail(getActivity(), email, pwd, code, new UserApiActionCallback() {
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

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Binding shows a short toast naming the email, using the application context,
                // before the activity finishes.
                ToastUtil.showToastShort(getActivity().getApplicationContext(),
                        StringUtil.documentReplace(getString(R.string.sdk_uc_bind_email_suc), email));
                getActivity().finish();
            }
        });
    }
}
