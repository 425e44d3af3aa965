/*
 * A BaseDialog that only supplies its layout resource; BaseDialog's onCreate sets it and applies
 * theme and dim.
 */
package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;

import com.ixriza.sdk.base.R;

public class SimpleProgressDialog extends BaseDialog {

    public SimpleProgressDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixriza_base_loading_center;
    }

}
