/*
 * Gives effect handlers a base container ViewGroup and a factory for the effects view.
 */
package com.ixriza.sdk.component.effects;

import android.view.ViewGroup;

import com.ixriza.sdk.component.effects.view.IEffectView;

/**
 * 暴露effectView
 * 留一个接口，用来返回effectsView，可以可以通过其他方式获取effectsView,不一定需要通过其子类实现
 */
public interface IEffectsComponent {
    ViewGroup getBaseContainer();

    IEffectView createEffectsView();
}
