/*
 * Binds the current account to an e-mail address and password. When the done button is pressed,
 * the keyboard is hidden and the two fields are checked by CheckUtil.checkLogin. The current
 * account's user id, from AccountManager, is then passed with the address, password, done button
 * and this dialog to GuestManager.guestBindWithEmail. Touching outside cancels the dialog. Every
 * dismiss also stops the done button.
 */
package com.ixriza.sdk.user.base.email.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.guest.GuestManager;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;

public class UserCenterBindDialog extends BaseDialog implements View.OnClickListener{
    private EditText etEmail;
    private EditText etPwd_ed;
    private SendButton btnDone;

    public static UserCenterBindDialog create(Activity activity) {
        return new UserCenterBindDialog(activity);
    }

    public UserCenterBindDialog(Activity activity) {
        super(activity);
        // Set in the constructor, before onCreate runs.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_bind_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        etEmail = findViewById(R.id.etEmail);
        btnDone = findViewById(R.id.btnDone);
        etPwd_ed =  findViewById(R.id.etPwd_ed);
        TextView tvTitle = findViewById(R.id.ivTitle);
        tvTitle.setText(activity.getString(R.string.sdk_bind_account_for_email_title));
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnDone) {
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etEmail.getText().toString();
            String password = etPwd_ed.getText().toString();
            if (!CheckUtil.checkLogin(getContext(), email, password)) {
                return;
            }
            // Fetched at click time, so the bind targets whichever account is current when the
            // button is pressed.
            String currentAccountUserId = AccountManager.getInstance().getCurrentAccountUserId();
            GuestManager.getInstance().guestBindWithEmail(activity, currentAccountUserId, email, password, btnDone, this);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the button on every way of closing, including outside touches, so a request
        // started by guestBindWithEmail does not leave it running.
        btnDone.stop();
    }
}
