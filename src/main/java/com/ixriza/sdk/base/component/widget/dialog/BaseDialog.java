/*
 * Base dialog on a shared theme that updates the game's language for its activity before setting
 * the subclass's layout, then dims the background to 0.85.
 */
package com.ixriza.sdk.base.component.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.gamecore.IxriZaGame;

public abstract class BaseDialog extends Dialog {

    protected Activity activity;

    public BaseDialog(Activity activity) {
        super(activity, R.style.IxriZaDialogTheme);
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IxriZaGame.updateLanguage(activity);
        // A layout id of 0 skips setContentView, leaving the content to the subclass.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        setDimAmount(0.85f);
    }

    public void setDimAmount(float amount) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = amount;
        getWindow().setAttributes(lp);
    }

    protected abstract int getLayoutId();

}
