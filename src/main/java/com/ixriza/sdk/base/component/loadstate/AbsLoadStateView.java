/*
 * Base for full-size load state panels: each constructor ends here, setting MATCH_PARENT params
 * and then calling onCreate to build content.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class AbsLoadStateView extends RelativeLayout implements
    ILoadStateView {

  public AbsLoadStateView(Context context) {
    this(context, null);
  }

  public AbsLoadStateView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AbsLoadStateView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    // Runs before subclass field initializers, so fields set in onCreate must not have
    // initializers.
    onCreate();
  }

  protected abstract void onCreate();

}
