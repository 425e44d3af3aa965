/*
 * Shows a non-cancelable dialog where the user enters the old security password, a new one and its
 * repeat, then asks SecurityPwdManager to change it. onCreateDialog binds the views and wires the
 * confirm and close buttons. A confirm tap runs modify, which hides the keyboard, checks the three
 * strings through CheckUtil and sends the request only when the check returns 1. The request
 * callback drives the SendButton: onStart starts it, onComplete stops it, and onSuccess dismisses
 * the dialog, so a failed request leaves the dialog open for another try.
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

public class ModifySecurityPwdDialog extends BaseDialog {
    /**
     * The three input fields and the button stay null until onCreateDialog assigns them, so modify
     * must not run before then.
     */
    public EditText oldPwdEdit;
    public EditText newPwdEdit;
    public EditText rePwdEdit;
    public SendButton confirmButton;

    public ModifySecurityPwdDialog(Activity activity) {
        super(activity);
    }

    public static ModifySecurityPwdDialog create(Activity activity) {
        return new ModifySecurityPwdDialog(activity);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_modify_security_pwd;
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(activity.getString(R.string.sdk_modify_security_pwd_title));
        oldPwdEdit = (EditText) findViewById(R.id.old_security_pwd);
        newPwdEdit = (EditText) findViewById(R.id.new_security_pwd);
        // Copy and paste are blocked on the new and repeated fields, so each value has to be
        // typed; the old-password field still allows them.
        ViewUtil.disableCopyAndPaste(newPwdEdit);
        rePwdEdit = (EditText) findViewById(R.id.re_security_pwd);
        ViewUtil.disableCopyAndPaste(rePwdEdit);
        confirmButton = (SendButton) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });
        // With cancel disabled, the back key and outside taps do not close the dialog; only the
        // close icon or a successful change does.
        setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void modify() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            AppUtil.closeInputMethod(getWindow().getDecorView());
        }
        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String rePwd = rePwdEdit.getText().toString();

        // A result of 1 means the inputs passed; -1 and -2 are only reported as client events 1
        // and 2, and any other value does nothing here.
        int result = CheckUtil.checkModifySecurityPassword(getContext(), oldPwd, newPwd, rePwd);
        if (result == 1) {
            SecurityPwdManager.getInstance().modifySecurityPwd(activity, oldPwd, newPwd, new UserApiActionCallback() {
                @Override
                public void onSuccess() {
                    super.onSuccess();
                    ModifySecurityPwdDialog.this.dismiss();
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
            UserEventReportManager.getInstance().logSecurityCodeModifyByClient(1);
        } else if (result == -2) {
            UserEventReportManager.getInstance().logSecurityCodeModifyByClient(2);
        }
    }
}
