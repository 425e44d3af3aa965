package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A plain button of the account pages; its icon and text come from the layout. */
public class UCNormalIconButton extends Button {

    public UCNormalIconButton(Context context) {
        super(context);
    }

    public UCNormalIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCNormalIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
