/*
 * Asks EmailManager.verifyEmail to verify an e-mail address. The field is pre-filled with the name
 * of the current login account, and the user may edit it first. On the done button the keyboard is
 * hidden, the field is read and checked with CheckUtil.checkEmail, and the value is passed with
 * the done button and this dialog to verifyEmail. A question icon opens a FAQ entry through
 * SocialProvider.
 */
package com.ixriza.sdk.user.base.email.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.base.provider.SocialProvider;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;

public class VerifyEmailDialog  extends BaseDialog {


    private EditText etEmail;
    private SendButton btnDone;

    private ImageView questionBtn;

    public static VerifyEmailDialog create(Activity activity) {
        return new VerifyEmailDialog(activity);
    }

    public VerifyEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_verify_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView ivTitle = findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_email_verification_title));
        etEmail = findViewById(R.id.etEmail);
        // A current login account must exist when the dialog is created, since its name is read
        // directly.
        String name = AccountManager.getInstance().getCurrentLoginAccount().getName();
        etEmail.setText(name);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TelephoneUtil.closeInput(getWindow().getDecorView());
                // Read at click time, so any edit to the pre-filled name is what gets verified.
                final String email = etEmail.getText().toString();
                if (!CheckUtil.checkEmail(getContext(), email)) {
                    return;
                }
                EmailManager.getInstance().verifyEmail(activity, email, btnDone, VerifyEmailDialog.this);
            }
        });

        questionBtn = (ImageView) findViewById(R.id.verify_question);
        questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FAQ entry is selected by a fixed string id.
                SocialProvider.openFaqQuestion("100");
            }
        });
    }
}
