/*
 * Shows an email sign-up form with username, password and confirmation fields, plus a link back to
 * the login dialog. onCreate looks up the views and wires their listeners, and onClick dispatches
 * on the clicked view's id to open login, validate and submit, or clear the username. Validation
 * runs through CheckUtil in the order email, password, confirmation, then equality, and only when
 * every check passes is the registration handed to EmailManager with this dialog and the button.
 * The login link and the back key both show a fresh LoginDialog before dismissing this one.
 */
package com.ixriza.sdk.user.base.email.register;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.email.EmailManager;
import com.ixriza.sdk.user.base.email.login.LoginDialog;
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.util.ViewUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;

public class SignUpDialog extends BaseDialog implements View.OnClickListener {

    private EditText etUsername;

    private ImageButton ibDelete;

    private EditText etPassword;

    private EditText etRePassword;

    private SendButton btnCreateAccount;

    private TextView tvLogin;

    private TextView ivTitle;

    public static SignUpDialog create(Activity activity) {
        return new SignUpDialog(activity);
    }

    public SignUpDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_signup;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog is not cancelable, super.onBackPressed in onBackPressed does not
        // close it, so that method dismisses it explicitly.
        setCancelable(false);

        etUsername = (EditText) findViewById(R.id.etUsername);
        // Both username listeners read ibDelete, which is looked up a few lines further down, so
        // they rely on no focus or text event arriving before that assignment.
        etUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the field is focused and holds text; losing
                // focus always hides it.
                if(hasFocus && !TextUtils.isEmpty(etUsername.getText().toString())){
                    ibDelete.setVisibility(View.VISIBLE);
                }else{
                    ibDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus rule, this ignores focus and shows the clear button whenever
                // the text is non-empty.
                if(TextUtils.isEmpty(s.toString())){
                    ibDelete.setVisibility(View.INVISIBLE);
                }else{
                    ibDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        ibDelete = (ImageButton) findViewById(R.id.ibDelete);
        ibDelete.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.etPassword);
        ViewUtil.disableCopyAndPaste(etPassword);
        etRePassword = (EditText) findViewById(R.id.etRePwd);
        ViewUtil.disableCopyAndPaste(etRePassword);
        btnCreateAccount = (SendButton) findViewById(R.id.btnCreateAccount);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        // setFlags replaces the paint's whole flag set, so only underline and anti-aliasing
        // remain.
        tvLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_start_a_new_game_for_email_title));

        btnCreateAccount.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login dialog is created with false and shown before this dialog is dismissed.
        if(v.getId() == R.id.tvLogin){
            LoginDialog.create(activity,false).show();
            dismiss();
        }else if(v.getId() == R.id.btnCreateAccount){
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String username = etUsername.getText().toString();
            String password = etPassword.getText().toString();
            String rePwd = etRePassword.getText().toString();

            // The && chain short-circuits, so the checks stop at the first one that returns false
            // and later fields are not checked.
            if(CheckUtil.checkEmail(getContext(), username)
                    && CheckUtil.checkPassword(getContext(), password)
                    && CheckUtil.checkRePassword(getContext(), rePwd)){

                // A mismatch clears both password fields and drops their focus but keeps the
                // username, so only the passwords must be retyped.
                if(CheckUtil.isPasswordEquals(getContext(), password, rePwd)){
                    // Both the dialog and the button are handed over, leaving whatever happens
                    // after the request to EmailManager.
                    EmailManager.getInstance().registerWithEmail(activity, username, password, this,btnCreateAccount);
                }else{
                    etPassword.setText("");
                    etRePassword.setText("");
                    etPassword.clearFocus();
                    etRePassword.clearFocus();
                }
            }
        }else if(v.getId() == R.id.ibDelete){
            // Clearing the text fires afterTextChanged, which hides the clear button again.
            etUsername.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginDialog.create(activity,false).show();
        dismiss();
    }
}
