/*
 * Base for the user-module activities; adds one helper that lays the window out as a full-width
 * dialog inset by a side padding.
 */
package com.ixriza.sdk.user.activity;

import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixriza.sdk.base.component.BaseSdkActivity;
import com.ixriza.sdk.user.R;

public abstract class BaseUserActivity extends BaseSdkActivity {

    protected void applyDialogWindowLayout() {
        Window window = getWindow();
        // The window is widened to MATCH_PARENT, while the left and right decor padding keeps the
        // content inset by this margin.
        int marginPadding = getResources().getDimensionPixelSize(R.dimen.ixriza_base_dialog_padding);
        window.getDecorView().setPadding(marginPadding, 0, marginPadding, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

}
