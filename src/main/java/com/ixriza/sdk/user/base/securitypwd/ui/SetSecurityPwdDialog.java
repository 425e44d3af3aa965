/*
 * Shows a non-cancelable dialog for choosing a first security password, typed twice, and sends it
 * through SecurityPwdManager. onCreateDialog binds the two fields, blocks copy and paste on both
 * and routes the confirm tap to submit. submit hides the keyboard, checks the pair with CheckUtil
 * and makes the request only when the check returns 1. During the request onStart starts the
 * SendButton and onComplete stops it, and the dialog dismisses itself only in onSuccess.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ViewUtil;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;

public class SetSecurityPwdDialog extends BaseDialog {
    /**
     * submit reads these views, so it works only after onCreateDialog has assigned them; before
     * that they are null.
     */
    public EditText pwdEdit;
    public EditText rePwdEdit;
    public SendButton confirmButton;

    public SetSecurityPwdDialog(Activity activity) {
        super(activity);
    }

    public static SetSecurityPwdDialog create(Activity activity) {
        return new SetSecurityPwdDialog(activity);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_set_security_pwd;
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(activity.getString(R.string.sdk_set_security_pwd_title));
        pwdEdit = (EditText) findViewById(R.id.security_pwd);
        ViewUtil.disableCopyAndPaste(pwdEdit);
        rePwdEdit = (EditText) findViewById(R.id.re_security_pwd);
        ViewUtil.disableCopyAndPaste(rePwdEdit);
        confirmButton = (SendButton) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The back key and outside taps cannot dismiss the dialog; the close icon calls dismiss
        // directly.
        setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void submit() {
        // The window and its decor view are null-checked before the keyboard is closed, since
        // getWindow can return null.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            AppUtil.closeInputMethod(getWindow().getDecorView());
        }
        String pwd = pwdEdit.getText().toString();
        String rePwd = rePwdEdit.getText().toString();

        // Only 1 leads to the request; -1 and -2 are logged as set-by-client codes 1 and 2, and
        // other results end with no request and no event.
        int result = CheckUtil.checkSetSecurityPassword(getContext(), pwd, rePwd);
        if (result == 1) {
            SecurityPwdManager.getInstance().setSecurityPwd(activity, pwd, new UserApiActionCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    SetSecurityPwdDialog.this.dismiss();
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
            UserEventReportManager.getInstance().logSecurityCodeSetByClient(1);
        } else if (result == -2) {
            UserEventReportManager.getInstance().logSecurityCodeSetByClient(2);
        }
    }
}
