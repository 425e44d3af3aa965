/*
 * Collects an e-mail address and asks EmailManager to send a verification code to it. On success
 * it shows a tip dialog whose OK button opens ResetPasswordDialog for that same address, and this
 * dialog dismisses itself straight away. The type given at creation is kept in currentType. It
 * decides whether the dialog can be cancelled and whether the login link and the back key reopen
 * LoginDialog or SwitchAccountDialog. It is also forwarded to ResetPasswordDialog so that dialog's
 * back button can rebuild this one with the same type.
 */
package com.ixriza.sdk.user.base.email.other;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.SimpleUserCallback;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.email.login.LoginDialog;
import com.ixriza.sdk.user.base.email.login.SwitchAccountDialog;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.base.widget.TipDialog;
import com.ixriza.sdk.utils.TelephoneUtil;

/**
 * Sends a verification code by e-mail before the password is reset.
 */
public class ForgetPasswordDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Values for currentType; the branches below test only for TYPE_LOGIN, so any other value is
     * handled the same way as TYPE_SWITCH.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_SWITCH = 2;

    private EditText etEmail;
    private SendButton btnSend;
    private TextView tvLogin;
    /**
     * Fixed in the constructor and read by onCreate, onClick and onBackPressed.
     */
    private int currentType;

    public static ForgetPasswordDialog create(Activity activity, int type) {
        return new ForgetPasswordDialog(activity, type);
    }

    public ForgetPasswordDialog(Activity activity, int type) {
        super(activity);
        this.currentType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_reset_password_forget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not cancelable when opened from the login dialog
        if (currentType == TYPE_LOGIN) {
            setCancelable(false);
        } else {
            setCancelable(true);
        }
        etEmail = findViewById(R.id.etEmail);
        btnSend = findViewById(R.id.btnSend);
        tvLogin = findViewById(R.id.tvLogin);
        // setFlags replaces the whole flag set, so ANTI_ALIAS_FLAG is passed along with the
        // underline to keep the text smoothed.
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextView ivTitle = findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_reset_password_title));
        btnSend.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSend) {
            // Hides the keyboard before validation.
            TelephoneUtil.closeInput(getWindow().getDecorView());
            final String email = etEmail.getText().toString();
            // An address that CheckUtil rejects stops here, so no request is made.
            if (!CheckUtil.checkEmail(getContext(), email)) {
                return;
            }
            // onStart and onComplete start and stop the send button around the request; only
            // onSuccess moves the flow forward.
            EmailManager.getInstance().sendVerifyCodeToEmail(activity, email, new SimpleUserCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    btnSend.start();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    btnSend.stop();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    // This dialog is dismissed as soon as the tip is shown, and the reset dialog
                    // opens only when OK is pressed. It uses the final email captured at click
                    // time, so it gets exactly the address the code was sent to.
                    new TipDialog.Builder(activity)
                            .setMessage(R.string.sdk_verification_code_has_been_sent_message)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ResetPasswordDialog.create(activity, email, currentType).show();
                                }
                            })
                            .show();
                    ForgetPasswordDialog.this.dismiss();
                }
            });
        } else if (view.getId() == tvLogin.getId()) {
            if (currentType == TYPE_LOGIN) {
                LoginDialog.create(activity, false).show();
            } else {
                SwitchAccountDialog.create(activity).show();
            }
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The explicit dismiss() at the end closes the dialog even when it was made non-cancelable
        // for TYPE_LOGIN.
        super.onBackPressed();

        // Go back to the login or switch-account dialog
        if (currentType == TYPE_LOGIN) {
            LoginDialog.create(activity, false).show();
        } else {
            SwitchAccountDialog.create(activity).show();
        }
        dismiss();
    }
}
