/*
 * Effects view backed by one lazily created AttackWorker. Starting, pausing and resuming effects
 * are all delegated to the worker that getAvailableWorker looks up under ATTACK; if none is found,
 * it creates one and registers it. The constructors chain down to the three-argument form with
 * null attributes and style 0.
 */
package com.ixriza.sdk.component.effects;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.sdk.component.effects.view.AbsEffectsView;
import com.ixriza.sdk.component.effects.view.IEffectsWorker;

import java.util.List;

public class DefaultEffectsView extends AbsEffectsView<SpecialEffects> {
    public DefaultEffectsView(Context context) {
        this(context, null);
    }

    public DefaultEffectsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void startAttackEffect() {
        ((AttackWorker) getAvailableWorker()).startAttack();
    }

    @Override
    public void pauseEffects() {
        getAvailableWorker().pauseWorking();
    }

    @Override
    public void resumeEffects(List<SpecialEffects> specialEffects) {
        getAvailableWorker().resumeWorking(specialEffects);
    }

    public IEffectsWorker getAvailableWorker() {
        // Lookup and registration both use the ATTACK key, and the cast requires that whatever is
        // stored under that key is an AttackWorker.
        AttackWorker attackWorker = (AttackWorker) obtainWorker(SpecialEffects.ATTACK);
        if (attackWorker == null) {
            attackWorker = new AttackWorker(this);
            addWorker(SpecialEffects.ATTACK, attackWorker);
        }
        return attackWorker;
    }


}
