/*
 * Part of the stand-in for Google Play services' Google Sign-In: the screen where Google would let
 * the player pick an account. The player enters the account (e.g. an email) and signs in or
 * cancels. Signing in returns that account and, when the options asked for one, a server auth code
 * made from it, which the game's account server exchanges for the account; cancelling returns the
 * SIGN_IN_CANCELLED status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_AUTH_CODE_REQUESTED = "com.google.android.gms.auth.authCodeRequested";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.serverClientId";
    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.account";
    public static final String EXTRA_AUTH_CODE = "com.google.android.gms.auth.serverAuthCode";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        layout.addView(title);
        final EditText account = new EditText(this);
        account.setId(com.and.wareternal.R.id.sign_in_account);
        account.setHint("Account");
        layout.addView(account);
        Button ok = new Button(this);
        ok.setId(com.and.wareternal.R.id.sign_in_ok);
        ok.setText("Sign in");
        ok.setOnClickListener(v -> {
            String name = account.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                account.setError("Enter an account");
                return;
            }
            Intent result = new Intent().putExtra(EXTRA_ACCOUNT, name);
            if (getIntent().getBooleanExtra(EXTRA_AUTH_CODE_REQUESTED, false)) {
                result.putExtra(EXTRA_AUTH_CODE, serverAuthCode(name));
            }
            setResult(RESULT_OK, result);
            finish();
        });
        layout.addView(ok);
        Button cancel = new Button(this);
        cancel.setId(com.and.wareternal.R.id.sign_in_cancel);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
            finish();
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    /** A one-time code naming the account: "4/" and the URL-safe Base64 of "account:nonce". */
    static String serverAuthCode(String account) {
        String plain = account + ":" + UUID.randomUUID().toString().replace("-", "");
        return "4/" + Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
