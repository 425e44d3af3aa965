/*
 * Resets the password for an email using a code sent to that address. The view has two password
 * fields with their own show and clear controls, a code field, and a 60-second countdown button
 * that starts as soon as the view is built. Clicking the countdown button asks for a new code, and
 * the countdown restarts only when that request succeeds. sendRequest checks both passwords and
 * the code together, then submits them and finishes the host on success.
 */
package com.ixriza.sdk.user.email.dialog.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.CountDownButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.helper.PasswordFieldHelper;

public class ResetPasswordFragment extends BaseEmailFragment {

    public TextView hintView;
    public EditText passwordEdit;
    public EditText confirmPasswordEdit;
    public CheckBox showPwdCheck;
    public CheckBox showConfirmPwdCheck;
    public ImageView clearPwdView;
    public ImageView clearConfirmPwdView;
    public EditText verifyCodeEdit;
    public CountDownButton countDownButton;

    private void startCountDown() {
        countDownButton.start();
    }

    @Override
    public int getContentViewId() {
        return R.layout.ixriza_user_email_reset_pwd;
    }

    @Override
    public void initView(View contentView) {
        hintView = (TextView) contentView.findViewById(R.id.tv_hint);
        hintView.setText(StringUtil.documentReplace(getString(R.string.sdk_uc_code_hint), email));

        passwordEdit = (EditText) contentView.findViewById(R.id.etPwd);
        confirmPasswordEdit = (EditText) contentView.findViewById(R.id.etPwdConfirm);
        showPwdCheck = (CheckBox) contentView.findViewById(R.id.cb_pwd);
        PasswordFieldHelper.bindPasswordToggle(passwordEdit, showPwdCheck);
        showConfirmPwdCheck = (CheckBox) contentView.findViewById(R.id.cb_pwd_re);
        PasswordFieldHelper.bindPasswordToggle(confirmPasswordEdit, showConfirmPwdCheck);

        clearPwdView = (ImageView) contentView.findViewById(R.id.iv_del);
        PasswordFieldHelper.bindClearButton(passwordEdit, clearPwdView);
        clearConfirmPwdView = (ImageView) contentView.findViewById(R.id.iv_del_re);
        PasswordFieldHelper.bindClearButton(confirmPasswordEdit, clearConfirmPwdView);

        verifyCodeEdit = (EditText) contentView.findViewById(R.id.etVCode);
        countDownButton = (CountDownButton) contentView.findViewById(R.id.btnCountDown);
        countDownButton.setCountDownSecs(60);
        // Read once and captured by the action, so every tick and the finish text use the same
        // string.
        final String resendText = getString(R.string.sdk_resend_linkbutton);
        countDownButton.setAction(new CountDownButton.Action() {
            @Override
            public void onFinish() {
                countDownButton.setText(resendText);
            }

            @Override
            public CharSequence format(long millisUntilFinished) {
                // Integer division floors the remaining time: 59,999 ms shows (59) and 999 ms
                // shows (0).
                return resendText + "(" + millisUntilFinished / 1000 + ")";
            }
        });
        // A click does not start the countdown itself; requestVerifyCode starts it only after the
        // send succeeds, so a failed send leaves the button as it was.
        countDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        startCountDown();
    }

    @Override
    public void sendRequest() {
        AppUtil.closeInputMethod(getActivity().getWindow().getDecorView());
        String password = passwordEdit.getText().toString();
        String passwordConfirm = confirmPasswordEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        // A false result stops here, before the send button is started.
        if (!CheckUtil.checkVerifyCode(getContext(), password, passwordConfirm, verifyCode)) {
            return;
        }

        // Argument order is activity, email, code, then new password; no failure handler is
        // overridden, so the fields keep their values after a failure.
        EmailManager.getInstance().resetEmailPassword(getActivity(), email, verifyCode, password,
                new UserApiActionCallback() {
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
                        host.finish();
                    }
                }
        );
    }

    private void requestVerifyCode() {
        // The literal "reset_pwd" is passed with the email; on success the parent's onSuccess runs
        // before the countdown restarts.
        EmailManager.getInstance().sendVerifyCodeToEmailV5(getActivity(),
                email, "reset_pwd", new UserApiActionCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        startCountDown();
                    }
                });
    }

}
