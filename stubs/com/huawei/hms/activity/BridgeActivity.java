/*
 * Part of the stand-in for Huawei HMS Agent: the screen where HMS would sign the player in to
 * Huawei games. The player enters the account and signs in or cancels; signing in answers a player
 * made from that account (its player id follows from the account, and a signature over the
 * player id and time, which the game's account server checks).
 */
package com.huawei.hms.activity;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;

import signin.AccountSignInActivity;

public class BridgeActivity extends AccountSignInActivity {

    @Override
    protected String title() {
        return "Sign in with HUAWEI ID";
    }

    @Override
    protected String signInLabel() {
        return "Sign in";
    }

    @Override
    protected void onSignedIn(String account) {
        finish();
        HMSAgent.Game.onSignInResult(HMSAgent.RESULT_SUCCESS, GameUserData.signedIn(account, String.valueOf(System.currentTimeMillis())));
    }

    @Override
    protected void onCancelled() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        HMSAgent.Game.onSignInResult(HMSAgent.RESULT_CANCELED, null);
    }
}
