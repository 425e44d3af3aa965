/*
 * No-network panel: onCreate inflates the network-error layout into itself and keeps its message
 * text view, and the tip setters change that view's text or color; LoadStateHandler makes a click
 * on it trigger a reload.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

public class CommonNetWorkErrorView extends AbsLoadStateView{

  private TextView mMessageTv;

  public CommonNetWorkErrorView(Context context) {
    super(context);
  }

  public CommonNetWorkErrorView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommonNetWorkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onCreate() {
    inflate(getContext(), R.layout.ixriza_base_load_page_network_error, this);
    // Assigned during the superclass constructor, so setters work right after construction.
    mMessageTv = (TextView)findViewById(R.id.tv_message);
  }

  @Override
  public void setTips(String tips) {
    mMessageTv.setText(tips);
  }

  @Override
  public void setTips(int defaultRes) {
    mMessageTv.setText(defaultRes);
  }

  @Override
  public void setTipsColor(int color) {
    mMessageTv.setTextColor(color);
  }
}
