/*
 * Derives a request button's enabled state from two inputs: a running flag set by start and
 * cleared by stop, and whether each registered edit text holds text. stop, each text change and
 * each registration all re-check through updateEnabledByRelatedEditTexts, so stop does not simply
 * enable the button. With no related edit texts, the button is enabled whenever no request is
 * running.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * The button that sends a request: start() disables it while the request runs, stop() enables it
 * again.
 */
public class SendButton extends Button {

    public SendButton(Context context) {
        super(context);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean running;

    public void start() {
        running = true;
        setEnabled(false);
    }

    public void stop() {
        running = false;
        updateEnabledByRelatedEditTexts();
    }

    private final List<EditText> relatedEditTexts = new ArrayList<>();

    /** The button is enabled only while every related edit text holds some text. */
    public void addRelatedEditText(EditText editText) {
        if (editText == null) return;
        relatedEditTexts.add(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateEnabledByRelatedEditTexts();
            }
        });
        // Checked at once, so a field that is already empty disables the button without waiting
        // for a keystroke.
        updateEnabledByRelatedEditTexts();
    }

    private void updateEnabledByRelatedEditTexts() {
        if (running) {
            // A running request takes priority over the fields, so typing during a request cannot
            // enable the button.
            setEnabled(false);
            return;
        }
        for (EditText editText : relatedEditTexts) {
            // One empty field is enough. For example, with the email filled in and the password
            // empty, the button stays disabled.
            if (TextUtils.isEmpty(editText.getText())) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }
}
