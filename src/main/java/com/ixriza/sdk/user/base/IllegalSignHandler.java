/*
 * Shows a warning dialog, marked not cancelable, that says login failed; pressing OK invokes
 * onConfirm if one was given.
 */
package com.ixriza.sdk.user.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.user.base.widget.TipDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The server refused a request's sign: tells the player and, on OK, runs what follows.
 */
public class IllegalSignHandler {

    public void showDialog(FragmentActivity activity, final Function0<Unit> onConfirm) {
        new TipDialog.Builder(activity)
                .setTitle(R.string.sdk_warning_title)
                .setMessage(R.string.sdk_hint_login_failed)
                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null onConfirm is allowed; in that case OK runs nothing further.
                        if (onConfirm != null) {
                            onConfirm.invoke();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }
}
