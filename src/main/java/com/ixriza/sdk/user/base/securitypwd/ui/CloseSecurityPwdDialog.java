/*
 * Lets the user close the security password by entering it, with two other routes. The email link
 * opens CloseSecurityPwdByEmailDialog, and the service link opens feedback through SocialProvider.
 * Confirm hides the keyboard and checks the input with CheckUtil. It then calls
 * SecurityPwdManager.closeSecurityPwd, with the SendButton started and stopped around the request.
 * The dialog dismisses itself on success.
 */
package com.ixriza.sdk.user.base.securitypwd.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;

public class CloseSecurityPwdDialog extends BaseDialog {

    public EditText etSecurityPwd;
    public TextView tvCloseByEmail;
    public TextView tvCloseByService;
    public SendButton btnConfirm;

    public static CloseSecurityPwdDialog create(Activity activity) {
        return new CloseSecurityPwdDialog(activity);
    }

    public CloseSecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.ixriza_close_security_pwd;
    }

    @Override
    public void onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(activity.getString(R.string.sdk_close_security_pwd_title));

        // Only the close icon, the two alternative links or a successful confirm can close this
        // dialog.
        setCancelable(false);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        etSecurityPwd = (EditText) findViewById(R.id.security_pwd);
        tvCloseByEmail = (TextView) findViewById(R.id.close_security_pwd_by_email);
        tvCloseByEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvCloseByService = (TextView) findViewById(R.id.close_security_pwd_by_service);
        tvCloseByService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        btnConfirm = (SendButton) findViewById(R.id.confirm_btn);

        tvCloseByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email dialog is shown before this one is dismissed. Its Back button creates
                // a new instance of this dialog, so the two alternate.
                CloseSecurityPwdByEmailDialog.create(activity).show();
                dismiss();
            }
        });
        tvCloseByService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialProvider.openSecurityCodeFeedback(activity);
                dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndCloseSecurityPwd();
            }
        });

        // With no logged-in account or an empty email, the email link is hidden, and the email
        // dialog cannot be reached from here.
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        String email = accountInfo != null ? accountInfo.getEmail() : "";
        if (TextUtils.isEmpty(email)) {
            tvCloseByEmail.setVisibility(View.GONE);
        } else {
            tvCloseByEmail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard is closed before validation so that any message raised by the check is not
     * covered.
     */
    private void verifyAndCloseSecurityPwd() {
        if (getWindow() != null && getWindow().getDecorView() != null) {
            AppUtil.closeInputMethod(getWindow().getDecorView());
        }
        String pwd = etSecurityPwd.getText().toString();
        int result = CheckUtil.checkVerifySecurityPassword(getContext(), pwd);
        // Only 1 leads to the server call, and -1 logs a client-side event. Other results do
        // nothing here.
        if (result == 1) {
            SecurityPwdManager.getInstance().closeSecurityPwd(activity, pwd, new UserApiActionCallback() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    btnConfirm.stop();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    btnConfirm.start();
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    CloseSecurityPwdDialog.this.dismiss();
                }
            });
        } else if (result == -1) {
            UserEventReportManager.getInstance().logSecurityCodeCloseByClient(1);
        }
    }
}
