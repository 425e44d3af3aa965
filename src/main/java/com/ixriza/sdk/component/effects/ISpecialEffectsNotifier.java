/*
 * Contract for broadcasting effect additions, removals and a full clear.
 */
package com.ixriza.sdk.component.effects;

public interface ISpecialEffectsNotifier {
    void addEffects(SpecialEffects... specialEffectses);

    void removeEffects(SpecialEffects... specialEffectses);

    void clearEffects();
}
