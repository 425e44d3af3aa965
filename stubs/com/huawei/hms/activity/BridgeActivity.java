/*
 * Part of the stand-in for Huawei HMS Agent: the screen where HMS would sign the player in to
 * Huawei games. The player enters the account and signs in or cancels; signing in answers a player
 * made from that account (its player id follows from the account, and a signature over the
 * player id and time, which the game's account server checks).
 */
package com.huawei.hms.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;

public class BridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with HUAWEI ID");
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
            finish();
            HMSAgent.Game.onSignInResult(HMSAgent.RESULT_SUCCESS, GameUserData.signedIn(name, String.valueOf(System.currentTimeMillis())));
        });
        layout.addView(ok);
        Button cancel = new Button(this);
        cancel.setId(com.and.wareternal.R.id.sign_in_cancel);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> onBackPressed());
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        finish();
        HMSAgent.Game.onSignInResult(HMSAgent.RESULT_CANCELED, null);
    }
}
