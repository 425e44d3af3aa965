package com.ixriza.sdk.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixriza.sdk.core.R;

/**
 * Dialog with the SDK dialog theme over the given activity. Subclasses give the layout
 * (getContentViewResId, 0 for none) and set up their views in onCreateDialog, calling super.
 */
public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity, R.style.IxriZaCoreDialogTheme);
        this.activity = activity;
    }

    public abstract int getContentViewResId();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContentViewResId() != 0) {
            setContentView(getContentViewResId());
        }
        // Dims the content behind the dialog to 85% of full dim.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.85f;
        getWindow().setAttributes(lp);
        onCreateDialog(savedInstanceState);
    }

    public void onCreateDialog(Bundle savedInstanceState) {
    }
}
