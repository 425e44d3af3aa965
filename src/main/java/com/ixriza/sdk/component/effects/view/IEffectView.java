/*
 * Operations a handler calls on an effects view to start, pause, resume or stop effects.
 */
package com.ixriza.sdk.component.effects.view;

import java.util.List;

public interface IEffectView<T> {
    void stopAllEffects();
    void stopEffects(T[] effects);
    void startAttackEffect();
    void pauseEffects();
    void resumeEffects(List<T> effects);
}
