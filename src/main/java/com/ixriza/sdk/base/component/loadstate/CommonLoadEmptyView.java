/*
 * Empty-result panel: onCreate inflates the empty layout into itself and keeps its text view,
 * which all three tip setters write to.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

public class CommonLoadEmptyView extends AbsLoadStateView {

  private TextView mTipsTv;

  public CommonLoadEmptyView(Context context) {
    super(context);
  }

  public CommonLoadEmptyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommonLoadEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onCreate() {
    inflate(getContext(), R.layout.ixriza_base_load_page_empty, this);
    // Set during the superclass constructor, so the tip setters can be called as soon as
    // construction returns.
    mTipsTv = (TextView) findViewById(R.id.load_empty_tv);
  }

  @Override
  public void setTips(String tips) {
    mTipsTv.setText(tips);
  }

  @Override
  public void setTips(int defaultId) {
    getContext().getString(defaultId);
    // Takes a string resource id, such as the default the factory supplies.
    mTipsTv.setText(defaultId);
  }

  @Override
  public void setTipsColor(int color) {
    mTipsTv.setTextColor(color);
  }
}
