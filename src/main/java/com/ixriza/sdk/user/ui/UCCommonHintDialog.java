/*
 * Builds a TipDialog through its builder and shows it at once; the dialog takes one message text,
 * so the title, when given, is put on its own line above the message.
 */
package com.ixriza.sdk.user.ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.widget.TipDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The account screens' hint: a title, a message and OK, which runs onConfirm.
 */
public class UCCommonHintDialog {

    public static void show(String message, boolean cancelable, FragmentActivity activity, String title,
                         final Function0<Unit> onConfirm) {
        // For example, title "Error" and message "Try again" give "Error\nTry again"; a null or
        // empty title leaves the message as it is.
        TipDialog.Builder builder = new TipDialog.Builder(activity)
                .setMessage(title == null || title.isEmpty() ? message : title + "\n" + message)
                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null onConfirm is allowed: OK then runs nothing of the caller's.
                        if (onConfirm != null) {
                            onConfirm.invoke();
                        }
                    }
                })
                .setCancelable(cancelable);
        builder.show();
    }
}
