/*
 * Builds and shows an AlertDialog for an Activity, wrapping AlertDialog.Builder so the positive
 * button can close the dialog before it calls its own listener. The Builder passes the title,
 * message, negative button and cancelable flag straight to the platform builder. It keeps the
 * positive text, the positive listener and the touch-outside flag until show. show creates the
 * dialog, shows it, and then takes over the positive button's click.
 */
package com.ixriza.sdk.user.base.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A message with an OK button and an optional cancel button. The positive listener runs after the
 * dialog has closed; a null listener only closes it.
 */
public class TipDialog {

    public interface OnPositiveButtonClickListener {
        void onClick(View view);
    }

    public static class Builder {
        private final Activity activity;
        private final AlertDialog.Builder builder;
        private int positiveTextId;
        /**
         * Kept here and not in the platform builder, because show attaches it to the button
         * itself.
         */
        private OnPositiveButtonClickListener positiveListener;
        /**
         * Defaults to true and is applied to the created dialog in show, since AlertDialog.Builder
         * has no setter for it.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder(Activity activity) {
            this.activity = activity;
            this.builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(int titleId) {
            builder.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, OnPositiveButtonClickListener listener) {
            this.positiveTextId = textId;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public AlertDialog show() {
            // A null listener is registered only so that the positive button exists; its real
            // handler is attached after show.
            builder.setPositiveButton(positiveTextId, null);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            // getButton returns the button only once the dialog has been shown, so this must
            // follow show(). Setting a View listener here replaces the platform's own click
            // handling for this button.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss runs first, so the listener sees the dialog already closed; with a
                    // null listener the click only closes it.
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener.onClick(view);
                    }
                }
            });
            return dialog;
        }
    }
}
