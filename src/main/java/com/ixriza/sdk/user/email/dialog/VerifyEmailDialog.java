/*
 * Dialog that asks the logged-in user to confirm an email address. The field starts with the
 * account's name, and the done button validates the entry and sends it to EmailManager's verify
 * call, closing the dialog on success. A question icon opens an FAQ entry through SocialProvider.
 * Cancel is turned off, so back presses and outside taps leave the dialog open, while the close
 * icon dismisses it.
 */
package com.ixriza.sdk.user.email.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.EmailManager;
import com.ixriza.sdk.user.email.R;

public class VerifyEmailDialog extends BaseDialog {
    public EditText emailInput;
    public SendButton doneButton;

    public ImageView questionView;

    public VerifyEmailDialog(Activity activity) {
        super(activity);
    }

    public static VerifyEmailDialog create(Activity activity) {
        return new VerifyEmailDialog(activity);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_user_verify_email;
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        TextView titleText = findViewById(R.id.ivTitle);
        titleText.setText(activity.getString(R.string.sdk_email_verification_title)); //设置标题
        emailInput = findViewById(R.id.etEmail);
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // With no logged-in account the field starts empty; otherwise it is filled with the
        // account name, which the user can edit before sending.
        String name = accountInfo == null ? "" : accountInfo.getName();
        emailInput.setText(name); //设置文本
        doneButton = findViewById(R.id.btnDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close input method
                if (getWindow() != null && getWindow().getDecorView() != null) {
                    AppUtil.closeInputMethod(getWindow().getDecorView());
                }
                // Read when the button is clicked, so any edits to the prefilled text are what
                // gets checked and sent.
                final String email = emailInput.getText().toString();
                // An address that the check rejects stops here, and no request is made.
                boolean pass = CheckUtil.checkEmail(getContext(), email);
                if (!pass) {
                    return;
                }

                // Email Verify API
                EmailManager.getInstance().verifyEmail(activity, email, new UserApiActionCallback() {
                    @Override
                    public void onStart() {
                        // start here and stop in onComplete bracket the request and keep the
                        // button busy meanwhile; only onSuccess closes the dialog, so a failed
                        // verify leaves it open for correction.
                        doneButton.start(); //开始验证
                    }

                    @Override
                    public void onSuccess() {
                        dismiss(); //验证成功,取消自己
                    }

                    @Override
                    public void onComplete() {
                        doneButton.stop(); //结束
                    }
                });
            }
        });

        questionView = findViewById(R.id.verify_question);
        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed FAQ entry by its id; the dialog stays open behind it.
                SocialProvider.openFaqQuestion("100");
            }
        });

        // Back presses and outside taps won't close the dialog; the close icon below does.
        setCancelable(false);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
