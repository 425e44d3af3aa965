/*
 * Part of the sign-in stand-ins (Google Sign-In, Facebook login, Huawei HMS): the one screen each
 * of them shows in place of the service's own. The player enters an account (sign_in_account) and
 * signs in (sign_in_ok) or cancels (sign_in_cancel); each service hands back what it makes from
 * that account.
 */
package signin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class AccountSignInActivity extends Activity {

    protected abstract String title();

    protected abstract String signInLabel();

    /** The player signed in with this account. */
    protected abstract void onSignedIn(String account);

    /** The player cancelled. */
    protected abstract void onCancelled();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(title());
        layout.addView(title);
        final EditText account = new EditText(this);
        account.setId(com.and.wareternal.R.id.sign_in_account);
        account.setHint("Account");
        layout.addView(account);
        Button ok = new Button(this);
        ok.setId(com.and.wareternal.R.id.sign_in_ok);
        ok.setText(signInLabel());
        ok.setOnClickListener(v -> {
            String name = account.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                account.setError("Enter an account");
                return;
            }
            onSignedIn(name);
        });
        layout.addView(ok);
        Button cancel = new Button(this);
        cancel.setId(com.and.wareternal.R.id.sign_in_cancel);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> onCancelled());
        layout.addView(cancel);
        setContentView(layout);
    }

    /** A token naming the account: the prefix and the URL-safe Base64 of "account:nonce". */
    protected static String token(String prefix, String account) {
        String plain = account + ":" + UUID.randomUUID().toString().replace("-", "");
        return prefix + Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
