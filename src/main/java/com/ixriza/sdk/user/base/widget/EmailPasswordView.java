/*
 * Wraps one password edit text in the shared input box and exposes its text, hint, visibility
 * mode, key listener and focus. Showing or hiding goes through the transformation method, so
 * setDefaultVisible changes only how the characters are drawn, not the stored text or the input
 * type. getPassword returns the text untrimmed, unlike the email and search getters, so spaces
 * typed into a password are kept.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A password box: one edit text whose text is hidden unless shown with setDefaultVisible(true).
 */
public class EmailPasswordView extends BaseInputView {

    private final EditText editText;

    public EmailPasswordView(Context context) {
        this(context, null);
    }

    public EmailPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // The password input variation makes the text start out masked before any call to
        // setDefaultVisible.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setEditText(editText);
        changeBoxFrameResource(false);
    }

    public void setTextHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /** Shows the password as plain text (true) or hides it (false). */
    public void setDefaultVisible(boolean visible) {
        editText.setTransformationMethod(visible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // The cursor is put at the end of the text after the swap, so typing carries on from the
        // end.
        editText.setSelection(editText.getText().length());
    }

    public String getPassword() {
        return editText.getText().toString();
    }

    @Override
    public void setBoxFrameResource(int resId) {
        editText.setBackgroundResource(resId);
    }

    public void setPassword(String password) {
        editText.setText(password);
        // Same cursor placement as after a visibility swap, so typing continues after the
        // filled-in password.
        editText.setSelection(editText.getText().length());
    }

    /** Hears the keys typed into the box (e.g. delete). */
    public void setEditTextKeyListener(View.OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    public void setEditTextRequestFocus() {
        editText.requestFocus();
    }
}
