/*
 * Handles notifier events by first passing them to the base handler. On an ADD event it then
 * starts the attack effect on the effects view once for each ATTACK entry.
 */
package com.ixriza.sdk.component.effects;

import com.ixriza.sdk.component.effects.view.AbsEffectsHandler;

public class SpecialEffectsHandler extends AbsEffectsHandler<SpecialEffects> {
    public SpecialEffectsHandler(IEffectsComponent effectsView) {
        super(effectsView);
    }

    @Override
    public void onEffectsReponse(SpecialEffects[] specialEffectses, SpecialEffectsNotifier.Action action) {
        super.onEffectsReponse(specialEffectses, action);
        if (action == SpecialEffectsNotifier.Action.ADD) {
            for (SpecialEffects specialEffects : specialEffectses) {
                if (specialEffects == SpecialEffects.ATTACK) {
                    // When effectsView is null, ATTACK entries are ignored; an array holding
                    // ATTACK twice starts the effect twice.
                    if (effectsView != null) {
                        effectsView.startAttackEffect();
                    }
                }
            }
        }
    }
}
