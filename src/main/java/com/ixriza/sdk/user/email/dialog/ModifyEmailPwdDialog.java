/*
 * Dialog that changes the logged-in account's email password. The user types the old password and
 * then the new one twice, and the done button checks the three values and sends them to
 * EmailManager's modify call. The forgot-password link opens the reset flow for the email that
 * AccountManager holds and closes this dialog. Because the dialog is not cancelable, back presses
 * and outside taps leave it open; the close icon, the link and a successful change each dismiss
 * it.
 */
package com.ixriza.sdk.user.email.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.ViewUtil;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

public class ModifyEmailPwdDialog extends BaseDialog {
    public EditText passwordInput;
    public EditText newPasswordInput;
    public EditText reNewPasswordInput;
    public SendButton doneButton;
    public TextView forgotPasswordView;

    public ModifyEmailPwdDialog(Activity activity) {
        super(activity);
    }

    public static ModifyEmailPwdDialog create(Activity activity) {
        return new ModifyEmailPwdDialog(activity);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_user_change_password;
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        passwordInput = findViewById(R.id.etPassword);
        newPasswordInput = findViewById(R.id.etNewPassword);
        // Both new-password fields block copy and paste, so each entry has to be typed; the
        // old-password field does not block them.
        ViewUtil.disableCopyAndPaste(newPasswordInput);
        reNewPasswordInput = findViewById(R.id.etReNewPassword);
        ViewUtil.disableCopyAndPaste(reNewPasswordInput);
        doneButton = findViewById(R.id.btnDone);
        TextView titleTxt = findViewById(R.id.ivTitle);
        forgotPasswordView = findViewById(R.id.forgot_pwd_tv);
        // setFlags replaces every flag on the paint, so anti-aliasing is passed in together with
        // the underline to keep the text smooth.
        forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        titleTxt.setText(activity.getString(R.string.sdk_change_password_title)); //设置标题
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });

        // Back presses and outside taps won't dismiss the dialog; the close icon below is the way
        // out without changing anything.
        setCancelable(false);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the email from the stored account, not from any field in this dialog; the
                // owner activity hosts the reset screen, and this dialog then closes.
                String email = AccountManager.getInstance().getEmail();
                //跳转到忘记密码中，通过邮箱重置密码
                EmailManager.getInstance().showResetPwdDialog(getOwnerActivity(), email);
                dismiss();//关闭修改密码界面
            }
        });
    }

    /**
     * Hides the keyboard, reads the three fields, and stops if CheckUtil rejects them; otherwise
     * it sends the old and new passwords to the modify API.
     */
    public void modify() {
        // Close input method
        if (getWindow() != null && getWindow().getDecorView() != null) {
            AppUtil.closeInputMethod(getWindow().getDecorView());
        }
        String oldPwd = passwordInput.getText().toString(); //老密码
        String newPwd = newPasswordInput.getText().toString();  //新密码
        String reNewPwd = reNewPasswordInput.getText().toString(); //重复新密码

        // All three values go to a single check, which owns the format and matching rules; a false
        // result ends the method with no request sent.
        boolean check = CheckUtil.checkPassword(getContext(), oldPwd, newPwd, reNewPwd);
        if (!check) {
            return;
        }
        // Email Modify Password API
        EmailManager.getInstance().modifyEmailPassword(activity, oldPwd, newPwd, new UserApiActionCallback() {
            //设置成功后.关闭密码更改提示框
            @Override
            public void onStart() {
                super.onStart();
                // start here pairs with stop in onComplete, which keeps the button busy while the
                // request runs.
                doneButton.start(); //开始
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Only this success path closes the dialog; any other outcome keeps the typed
                // values for another try.
                dismiss();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                doneButton.stop(); //停止
            }
        });
    }
}
