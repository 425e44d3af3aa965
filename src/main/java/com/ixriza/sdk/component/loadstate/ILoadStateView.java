package com.ixriza.sdk.component.loadstate;

/**
 * Implemented by AbsLoadStateView, which leaves all three methods to subclasses.
 */
public interface ILoadStateView {

    /**
     * 设置提示文字
     */
    void setTips(String tips);

    /**
     * 设置提示文字
     */
    void setTips(int resId);
    /**
     * 设置提示颜色
     * @param color 颜色值
     */
    void setTipsColor(int color);


}
