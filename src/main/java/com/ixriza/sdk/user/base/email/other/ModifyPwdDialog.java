/*
 * Changes the password of the signed-in account. The user enters the current password and the new
 * one twice. modify reads the three fields, lets CheckUtil.checkPassword accept or reject them,
 * and sends only the old and new password to EmailManager.changePassword. The done button is
 * started and stopped around the request. The dialog closes only on success; otherwise it stays
 * open with the entered values.
 */
package com.ixriza.sdk.user.base.email.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.util.ViewUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;

public class ModifyPwdDialog extends BaseDialog {

    private EditText etPassword;
    private EditText etNewPassword;
    private EditText etReNewPassword;
    private SendButton btnDone;

    public static ModifyPwdDialog create(Activity activity) {
        return new ModifyPwdDialog(activity);
    }

    public ModifyPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etPassword = findViewById(R.id.etPassword);
        etNewPassword = findViewById(R.id.etNewPassword);
        // Both new-password fields are set up the same way by ViewUtil, so the repeat entry has to
        // be typed rather than pasted.
        ViewUtil.disableCopyAndPaste(etNewPassword);
        etReNewPassword = findViewById(R.id.etReNewPassword);
        ViewUtil.disableCopyAndPaste(etReNewPassword);
        btnDone = findViewById(R.id.btnDone);
        TextView ivTitle = findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_change_password_title));
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modify();
            }
        });
    }

    /**
     * This runs from the done button and assumes onCreate has already bound the fields.
     */
    public void modify() {
        TelephoneUtil.closeInput(getWindow().getDecorView());
        String pwd = etPassword.getText().toString();
        String newPwd = etNewPassword.getText().toString();
        String reNewPwd = etReNewPassword.getText().toString();
        // All three values go to the check, which is where the repeat entry is compared. The
        // repeat entry is not sent to the server.
        if (!CheckUtil.checkPassword(getContext(), pwd, newPwd, reNewPwd)) {
            return;
        }
        EmailManager.getInstance().changePassword(activity, pwd, newPwd, new SimpleUserCallback() {
            @Override
            public void onStart() {
                super.onStart();
                btnDone.start();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                btnDone.stop();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Dismissed only on success; on a failed change the entries stay so the user can
                // correct them.
                ModifyPwdDialog.this.dismiss();
            }
        });
    }
}
