/*
 * Load-failure panel: onCreate inflates the failed layout into itself and keeps its message text
 * view, and the tip setters change that view's text or color. LoadStateHandler makes a click on it
 * trigger a reload.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

public class CommonLoadFailView extends AbsLoadStateView {

  private TextView messageTv;

  public CommonLoadFailView(Context context) {
    super(context);
  }

  public CommonLoadFailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommonLoadFailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onCreate() {
    inflate(getContext(), R.layout.ixriza_base_load_failed, this);
    // Filled during the superclass constructor, before any setter can be called.
    messageTv = (TextView) findViewById(R.id.tv_message);
  }

  @Override
  public void setTips(String tips) {
    messageTv.setText(tips);
  }

  @Override
  public void setTips(int defaultId) {
    messageTv.setText(defaultId);
  }

  @Override
  public void setTipsColor(int color) {
    messageTv.setTextColor(color);
  }
}
