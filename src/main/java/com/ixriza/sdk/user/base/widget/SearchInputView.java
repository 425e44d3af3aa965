/*
 * Puts one single-line edit text that fills the width into the shared input box. The box frame is
 * drawn on that edit text rather than on the container.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/** A search box: one edit text. */
public class SearchInputView extends BaseInputView {

    private final EditText input;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Centres the field vertically when the box is taller than the field.
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setEditText(input);
        changeBoxFrameResource(false);
    }

    /** The search text, trimmed. */
    public String getText() {
        // Because the text is trimmed, a query of only spaces comes back empty.
        return input.getText().toString().trim();
    }

    @Override
    public void setBoxFrameResource(int resId) {
        input.setBackgroundResource(resId);
    }
}
