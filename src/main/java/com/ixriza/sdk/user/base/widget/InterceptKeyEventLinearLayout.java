/*
 * Sends the back key to a listener before any child sees it. Once a listener is set,
 * dispatchKeyEvent takes every back event at the layout level and reports it as handled.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/** A LinearLayout that hands the back key, when it reaches the layout, to its listener. */
public class InterceptKeyEventLinearLayout extends LinearLayout {

    public interface KeyBackListener {
        void onKeyBack();
    }

    private KeyBackListener keyBackListener;

    public InterceptKeyEventLinearLayout(Context context) {
        super(context);
    }

    public InterceptKeyEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptKeyEventLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void OnKeyBackListener(KeyBackListener listener) {
        keyBackListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyBackListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the up event calls the listener, so one press fires it once. The down event is
            // still consumed, so nothing else acts on it.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keyBackListener.onKeyBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
