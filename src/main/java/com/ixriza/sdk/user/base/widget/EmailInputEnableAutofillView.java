package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.sdk.user.base.util.EditTextUtil;

/**
 * An email box that autofill fills in and saves, also on pages that keep autofill off for the
 * rest of their views.
 */
public class EmailInputEnableAutofillView extends EmailInputView {

    public EmailInputEnableAutofillView(Context context) {
        this(context, null);
    }

    public EmailInputEnableAutofillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmailInputEnableAutofillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        EditTextUtil.INSTANCE.setAutoFill(getEditText(), View.IMPORTANT_FOR_AUTOFILL_YES, View.AUTOFILL_HINT_EMAIL_ADDRESS);
    }
}
