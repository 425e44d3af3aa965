/*
 * Contract for switching a bound container between its own content and its loading, failed, empty
 * or no-network view, plus teardown.
 */
package com.ixriza.sdk.component.loadstate;

import android.view.ViewGroup;

public interface ILoadStateHandler {

    /**
     * 绑定一个需要处理加载状态的载体,原载体的View将被替换
     */
    void bindView(ViewGroup loadView);

    /**
     * 开始加载
     */
    void onLoadStart();

    /**
     * 加载成功,显示原内容视图
     */
    void onLoadSuccess();

    /**
     * 加载失败,在原内容视图中显示失败视图
     */
    void onLoadFailed();

    /**
     * 加载结果为空数据视图,在原内容视图中显示结果为空视图
     */
    void onLoadEmpty();

    /**
     * 加载数据无网络视图,在原内容视图中显示数据无网络视图
     */
    void onLoadNetWorkUnvailable();

    
    /**
     * 销毁
     */
    void destory();
    
    
    /**
     * Returns the factory the handler builds its state views with.
     */
    ILoadViewFactory getLoadViewFactory();
}
