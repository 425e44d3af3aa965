package com.ixriza.sdk.core.widget.dialog;

import android.app.Activity;

import com.ixriza.sdk.core.R;

/**
 * Keeps one loading dialog, made on show and reused while the activity stays the same; a show
 * with another activity closes it and makes a new one.
 */
public class SimpleProgressDialogHelper {

    private BaseDialog dialog;
    private Activity dialogActivity;

    public void show(Activity activity) {
        try {
            if (activity == null) return;
            if (dialog == null || dialogActivity != activity) {
                dismiss();
                dialogActivity = activity;
                dialog = new BaseDialog(activity) {
                    @Override
                    public int getContentViewResId() {
                        return R.layout.ixriza_core_progress_dialog;
                    }
                };
            }
            dialog.setCancelable(false);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
