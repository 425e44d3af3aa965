/*
 * Loading panel with a spinning image: onCreate inflates the loading layout, keeps its text and
 * image views and builds a rotation; the animation starts when the view is attached to a window
 * and is cleared when detached, so it runs only while the panel is shown.
 */
package com.ixriza.sdk.base.component.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.base.R;

/**
 * The default view of data loading
 */
public class CommonLoadingView extends AbsLoadStateView {

  private Animation mAnimation;

  private TextView  mLoadingTv;
  private ImageView mImageView;

  public CommonLoadingView(Context context) {
    super(context);
  }

  public CommonLoadingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onCreate() {
    inflate(getContext(), R.layout.ixriza_base_load_page_loading, this);
    mLoadingTv = (TextView) findViewById(R.id.loading_tv);
    mImageView = (ImageView) findViewById(R.id.loadingIv);
    // Full turn about the image's own centre (0.5 of its width and height).
    mAnimation = new RotateAnimation(0f, 360f,
        Animation.RELATIVE_TO_SELF, .5f,
        Animation.RELATIVE_TO_SELF, .5f);
    mAnimation.setInterpolator(new LinearInterpolator());
    // Linear speed and 500 ms per turn give a steady two turns per second, repeated without end.
    mAnimation.setDuration(500);
    mAnimation.setFillAfter(true);
    mAnimation.setRepeatCount(Animation.INFINITE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mImageView.startAnimation(mAnimation);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops the endless rotation once LoadStateHandler removes this panel from its container.
    mImageView.clearAnimation();
  }

  @Override
  public void setTips(String tips) {
    mLoadingTv.setText(tips);
  }

  @Override
  public void setTips(int defaultRes) {
    mLoadingTv.setText(defaultRes);
  }

  @Override
  public void setTipsColor(int color) {
    mLoadingTv.setTextColor(color);
  }

}
