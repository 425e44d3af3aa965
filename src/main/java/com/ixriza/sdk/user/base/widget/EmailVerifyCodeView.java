package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import com.ixriza.sdk.user.base.R;

/**
 * A verification code box: one edit text and a send button that runs the send action and, once
 * start() is called, counts down before it can send again.
 */
public class EmailVerifyCodeView extends BaseInputView {

    private final EditText editText;
    private final CountDownButton sendButton;

    public EmailVerifyCodeView(Context context) {
        this(context, null);
    }

    public EmailVerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailVerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new CountDownButton(context);
        sendButton.setText(R.string.sdk_send_button);
        sendButton.setAction(new CountDownButton.Action() {
            @Override
            public void onFinish() {
                sendButton.setText(R.string.sdk_send_button);
            }

            @Override
            public CharSequence format(long millisUntilFinished) {
                return (millisUntilFinished / 1000) + "s";
            }
        });
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setEditText(editText);
        changeBoxFrameResource(false);
    }

    public String getVerifyCode() {
        return editText.getText().toString().trim();
    }

    /** The send button runs {@code action}. */
    public void setSendVerifyAction(final Runnable action) {
        sendButton.setOnClickListener(v -> action.run());
    }

    /** The code was sent: the send button counts down. */
    public void start() {
        sendButton.start();
    }

    @Override
    public void setBoxFrameResource(int resId) {
        editText.setBackgroundResource(resId);
    }

    /** Whether the send button can be pressed (off while a code is being sent). */
    public void setEnable(boolean enable) {
        sendButton.setEnabled(enable);
    }

    /** The send button's label. */
    public void setSendText(String text) {
        sendButton.setText(text);
    }

    /** How many seconds the send button counts down after a code was sent. */
    public void setCountDownSec(int seconds) {
        sendButton.setCountDownSecs(seconds);
    }
}
