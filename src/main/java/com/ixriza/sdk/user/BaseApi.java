package com.ixriza.sdk.user;

import android.app.Activity;

import com.ixriza.sdk.base.component.widget.dialog.SimpleProgressHelper;

/**
 * Base of the sign-in APIs: the progress dialog shown while a sign-in runs.
 */
public abstract class BaseApi {

    private final SimpleProgressHelper progressHelper = new SimpleProgressHelper();

    protected void showDialog(Activity activity) {
        progressHelper.show(activity);
    }

    protected void hideDialog() {
        progressHelper.dismiss();
    }
}
