/*
 * Shows an email registration form with email, password and confirmation fields and a clear button
 * for the email. onCreate looks up the views and wires listeners, and onClick handles only the
 * done button and the clear button. On done, CheckUtil validates email, password and confirmation
 * in that order, then compares the two passwords. Registration goes to EmailManager only when all
 * checks pass. Unlike the sign-up dialog, this one leaves cancelability and the back key at the
 * base dialog's behaviour and has no login link.
 */
package com.ixriza.sdk.user.base.email.register;

import android.app.Activity;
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
import com.ixriza.sdk.user.base.util.CheckUtil;
import com.ixriza.sdk.user.base.util.ViewUtil;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.utils.TelephoneUtil;

public class StartNewGameDialog extends BaseDialog implements View.OnClickListener {

    private SendButton btnDone;

    private ImageButton ibDelete;

    private EditText etEmail;

    private EditText etPwd;

    private EditText etRePwd;

    private TextView ivTitle;

    public static StartNewGameDialog create(Activity activity) {
        return new StartNewGameDialog(activity);
    }

    public StartNewGameDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_user_signup_start_new_game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        etEmail = (EditText) findViewById(R.id.etEmail);
        // The listeners read ibDelete, assigned at the lookup below, so no focus or text event may
        // fire before that line runs.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button appears only when the field has focus and is non-empty.
                if(hasFocus && !TextUtils.isEmpty(etEmail.getText().toString())){
                    ibDelete.setVisibility(View.VISIBLE);
                }else{
                    ibDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After any edit, the clear button's visibility tracks emptiness alone, regardless
                // of focus.
                if(TextUtils.isEmpty(s.toString())){
                    ibDelete.setVisibility(View.INVISIBLE);
                }else{
                    ibDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        ibDelete = (ImageButton) findViewById(R.id.ibDelete);
        ibDelete.setOnClickListener(this);

        etPwd = (EditText) findViewById(R.id.etPwd);
        ViewUtil.disableCopyAndPaste(etPwd);
        etRePwd = (EditText) findViewById(R.id.etRePwd);
        ViewUtil.disableCopyAndPaste(etRePwd);

        btnDone = (SendButton) findViewById(R.id.btnDone);

        ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_start_a_new_game_for_email_title));

        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnDone){
            TelephoneUtil.closeInput(getWindow().getDecorView());
            String email = etEmail.getText().toString();
            String pwd = etPwd.getText().toString();
            String rePwd = etRePwd.getText().toString();

            // Evaluation short-circuits, so a failed email check skips both password checks.
            if(CheckUtil.checkEmail(getContext(),email)
                    && CheckUtil.checkPassword(getContext(), pwd)
                    && CheckUtil.checkRePassword(getContext(),rePwd)){

                // On a mismatch both password fields are emptied and unfocused while the email
                // stays, and nothing is sent.
                if(CheckUtil.isPasswordEquals(getContext(),pwd,rePwd)){
                    // The dialog and the done button are passed along so EmailManager receives the
                    // UI it acts on.
                    EmailManager.getInstance().registerWithEmail(activity, email, pwd, this,btnDone);
                }else{
                    etPwd.setText("");
                    etRePwd.setText("");
                    etPwd.clearFocus();
                    etRePwd.clearFocus();
                }
            }
        }else if(v.getId() == R.id.ibDelete){
            // Emptying the field triggers afterTextChanged, which hides the clear button.
            etEmail.setText("");
        }
    }
}
