package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;

/**
 * Keeps one dialog, created on the first show and reused afterwards; a show with a different
 * activity closes it and creates a new dialog for that activity.
 */
public class SimpleProgressHelper {

    private SimpleProgressDialog mSimpleProgressDialog;
    private Activity mDialogActivity;

    public void show(Activity activity) {
        try {
            if (activity == null) return;

            if ( mSimpleProgressDialog == null || mDialogActivity != activity) {
                dismiss();
                mSimpleProgressDialog = new SimpleProgressDialog(activity);
                mDialogActivity = activity;
            }
            // Not cancelable, so back presses and outside taps leave it open; only dismiss()
            // closes it.
            mSimpleProgressDialog.setCancelable(false);
            // Calling show again while the dialog is visible does nothing.
            if (!mSimpleProgressDialog.isShowing()) {
                mSimpleProgressDialog.show();
            }
        } catch ( Exception e ) {
            // Exceptions are printed and swallowed, so show never throws.
            e.printStackTrace();
        }
    }


    public void dismiss() {
        try{
            if( mSimpleProgressDialog != null && mSimpleProgressDialog.getWindow() != null
                    && mSimpleProgressDialog.getWindow().getDecorView() != null
            ) {
                mSimpleProgressDialog.dismiss();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    public SimpleProgressDialog getDialog(){
        return mSimpleProgressDialog;
    }




}
