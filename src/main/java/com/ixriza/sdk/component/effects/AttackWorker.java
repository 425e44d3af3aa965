/*
 * Runs the attack effect on an ordinary view: it shows the view with an attack drawable as
 * background and pulses its alpha between 0 and 1 with an endlessly reversing ValueAnimator.
 * startAttack builds and starts the animator and sets the working flag. pauseWorking cancels the
 * animator, resumeWorking calls startAttack when ATTACK is in the given list, and stopWorking
 * cancels it, hides the view and drops the view reference.
 */
package com.ixriza.sdk.component.effects;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.ixriza.sdk.component.R;
import com.ixriza.sdk.component.effects.view.AbsEffectsView;
import com.ixriza.sdk.component.effects.view.IEffectsWorker;

import java.util.List;

public class AttackWorker implements IEffectsWorker<SpecialEffects> {
    private AbsEffectsView mAbsEffectsView;
    private ValueAnimator mValueAnimator;
    private boolean isWorking;
    private static final String KEY_VALUE = "ALPHA";
    private static final int DURATION = 1000;

    public AttackWorker(AbsEffectsView absEffectsView) {
        this.mAbsEffectsView = absEffectsView;
    }

    public void startAttack() {
        // Skipping while already working keeps a single animator per worker; pausing clears the
        // flag, so resuming builds a fresh animator rather than continuing the cancelled one.
        if (!isWorking) {
            mAbsEffectsView.setVisibility(View.VISIBLE);
            mAbsEffectsView.setBackgroundResource(R.drawable.ixriza_effect_attack);
            mValueAnimator = new ValueAnimator();
            mValueAnimator.setDuration(DURATION);
            PropertyValuesHolder propertyValuesHolder = PropertyValuesHolder.ofFloat(KEY_VALUE, 0.0f, 1.0f);
            mValueAnimator.setValues(propertyValuesHolder);
            // REVERSE with INFINITE repeats makes each cycle fade in over DURATION (1000 ms) and
            // back out over another 1000 ms, a 2 s pulse until cancelled.
            mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float alpha = (float) animation.getAnimatedValue(KEY_VALUE);
                    mAbsEffectsView.setAlpha(alpha);
                }
            });
            mValueAnimator.start();
            isWorking = true;
        }
    }

    @Override
    public void stopWorking() {
        // The animator exists only after startAttack has run once, so stopping a never-started
        // worker just clears the view reference.
        if (mValueAnimator != null && mAbsEffectsView != null) {
            mValueAnimator.cancel();
            mAbsEffectsView.setBackgroundColor(Color.TRANSPARENT);
            mAbsEffectsView.setVisibility(View.GONE);
            isWorking = false;
        }
        mAbsEffectsView = null;
    }

    @Override
    public void pauseWorking() {
        if (mValueAnimator != null && isWorking) {
            mValueAnimator.cancel();
            isWorking = false;
        }
    }

    @Override
    public void resumeWorking(List<SpecialEffects> specialEffectses) {
        // Every ATTACK entry calls startAttack, but the working flag makes any repeat after the
        // first do nothing.
        for (SpecialEffects specialEffects : specialEffectses) {
            if (specialEffects == SpecialEffects.ATTACK) {
                startAttack();
            }
        }
    }

    @Override
    public boolean isWorking() {
        return isWorking;
    }

    @Override
    public SpecialEffects getT() {
        return SpecialEffects.ATTACK;
    }
}
