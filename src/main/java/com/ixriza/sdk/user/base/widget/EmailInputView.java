package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixriza.sdk.user.base.R;

/**
 * An email box: one edit text, with an arrow that shows whether the list of known emails is
 * expanded (up) or collapsed (down).
 */
public class EmailInputView extends BaseInputView {

    private final EditText editText;
    private final ImageView arrow;

    public EmailInputView(Context context) {
        this(context, null);
    }

    public EmailInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        arrow = new ImageView(context);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setEditText(editText);
        toggleExpand(false);
        changeBoxFrameResource(false);
    }

    public String getEmail() {
        return editText.getText().toString().trim();
    }

    public void setEmail(String email) {
        editText.setText(email);
        editText.setSelection(editText.getText().length());
    }

    public void toggleExpand(boolean expand) {
        arrow.setImageResource(expand ? R.drawable.omt_sdk_uc_email_up_arrow : R.drawable.omt_sdk_uc_email_down_arrow);
    }

    /** A box that can't be edited keeps its email as it is. */
    public void setCanEditable(boolean canEditable) {
        editText.setEnabled(canEditable);
        editText.setFocusable(canEditable);
        editText.setFocusableInTouchMode(canEditable);
    }

    @Override
    public void setBoxFrameResource(int resId) {
        editText.setBackgroundResource(resId);
    }
}
