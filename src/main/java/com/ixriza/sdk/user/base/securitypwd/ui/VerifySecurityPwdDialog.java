/*
 * Shows a non-cancelable dialog that asks for the current security password and verifies it
 * through SecurityPwdManager, with a link that switches to CloseSecurityPwdDialog. onCreateDialog
 * binds the field, styles and wires the close-password link, and sends confirm taps to submit.
 * submit hides the keyboard, runs CheckUtil on the single input and calls verifySecurityPwd only
 * when the check returns 1. The request callback starts and stops the SendButton and dismisses the
 * dialog on success.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;

public class VerifySecurityPwdDialog extends BaseDialog {
    public EditText pwdEdit;
    public TextView closeTextView;
    public SendButton confirmButton;

    public VerifySecurityPwdDialog(Activity activity) {
        super(activity);
    }

    public static VerifySecurityPwdDialog create(Activity activity) {
        return new VerifySecurityPwdDialog(activity);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_verify_security_pwd;
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(activity.getString(R.string.sdk_verify_security_pwd_title));
        // Unlike the set and modify dialogs, this field keeps copy and paste enabled.
        pwdEdit = (EditText) findViewById(R.id.security_pwd);
        closeTextView = (TextView) findViewById(R.id.close_security_pwd);
        // setFlags replaces every paint flag, so anti-aliasing is passed again together with the
        // underline; without it, anti-aliasing would be lost.
        closeTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        confirmButton = (SendButton) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close link logs its click, opens CloseSecurityPwdDialog on the same activity
                // and then dismisses this dialog, so only the new dialog stays on screen.
                UserEventReportManager.getInstance().logSecurityCodeClick("securitycodeVerify", "close");
                CloseSecurityPwdDialog.create(activity).show();
                dismiss();
            }
        });

        setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submit() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            AppUtil.closeInputMethod(getWindow().getDecorView());
        }
        String pwd = pwdEdit.getText().toString();

        // Here only -1 is reported, as verify-by-client code 1; any result other than 1 or -1
        // leaves the dialog open with no request and no event.
        int result = CheckUtil.checkVerifySecurityPassword(getContext(), pwd);
        if (result == 1) {
            SecurityPwdManager.getInstance().verifySecurityPwd(activity, pwd, new UserApiActionCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    VerifySecurityPwdDialog.this.dismiss();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    confirmButton.start();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    confirmButton.stop();
                }
            });
        } else if (result == -1) {
            UserEventReportManager.getInstance().logSecurityCodeVerifyByClient(1);
        }
    }
}
