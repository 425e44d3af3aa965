/*
 * Part of the stand-in for the Facebook SDK's login: the screen where Facebook would ask the
 * player to log in. The player enters the account and logs in or cancels; logging in returns an
 * access token made from that account, which the game's account server reads the account from.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.LoginFragment:Result.token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        layout.addView(title);
        final EditText account = new EditText(this);
        account.setId(com.and.wareternal.R.id.sign_in_account);
        account.setHint("Account");
        layout.addView(account);
        Button ok = new Button(this);
        ok.setId(com.and.wareternal.R.id.sign_in_ok);
        ok.setText("Log in");
        ok.setOnClickListener(v -> {
            String name = account.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                account.setError("Enter an account");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, accessToken(name)));
            finish();
        });
        layout.addView(ok);
        Button cancel = new Button(this);
        cancel.setId(com.and.wareternal.R.id.sign_in_cancel);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    /** A token naming the account: "EAA" and the URL-safe Base64 of "account:nonce". */
    static String accessToken(String account) {
        String plain = account + ":" + UUID.randomUUID().toString().replace("-", "");
        return "EAA" + Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
