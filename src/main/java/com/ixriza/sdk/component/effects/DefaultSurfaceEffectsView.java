/*
 * Surface-based effects view that runs the attack effect on a surface worker. startAttackEffect
 * shows a toast, gets or creates an AttackSurfaceWorker, marks it working and starts it unless
 * isAlive reports it running. resumeEffects only stores the requested effects; surfaceCreated
 * replays them once the surface exists and then discards the list. Effects requested before the
 * surface is ready therefore begin when it appears.
 */
package com.ixriza.sdk.component.effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.ixriza.sdk.component.effects.view.AbsEffectsSurfaceView;
import com.ixriza.sdk.component.effects.view.AbsEffectsSurfaceWorker;

import java.util.List;

public class DefaultSurfaceEffectsView extends AbsEffectsSurfaceView<SpecialEffects> {
    private List<SpecialEffects> mSpecialEffectses;

    public DefaultSurfaceEffectsView(Context context) {
        super(context);
    }

    public DefaultSurfaceEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultSurfaceEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void startAttackEffect() {
        Toast.makeText(getContext(), "启动攻击特效", Toast.LENGTH_LONG).show();
        AbsEffectsSurfaceWorker surfaceWorker = getAvailableWorker(SpecialEffects.ATTACK);
        surfaceWorker.setWorking(true);
        // Guarding with isAlive avoids calling start again on a worker that is already running.
        if (!surfaceWorker.isAlive()) {
            surfaceWorker.start();
        }
    }

    @Override
    public void stopAllEffects() {

    }

    private AbsEffectsSurfaceWorker getAvailableWorker(SpecialEffects type) {
        AbsEffectsSurfaceWorker worker = (AbsEffectsSurfaceWorker) obtainWorker(type);
        if (worker == null) {
            worker = new AttackSurfaceWorker(surfaceHolder, type);
            addWorker(SpecialEffects.ATTACK, worker);
        }
        return worker;
    }


    @Override
    public void pauseEffects() {

    }

    @Override
    public void resumeEffects(List<SpecialEffects> specialEffects) {
        // The caller's list is stored as is, not copied, and surfaceCreated later clears it.
        mSpecialEffectses = specialEffects;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // The base surfaceCreated runs first, before any effect starts. Each ATTACK entry calls
        // startAttackEffect, and clear also empties the list the caller passed to resumeEffects.
        // Nulling the field stops a later surface recreation from replaying it.
        if (mSpecialEffectses != null && !mSpecialEffectses.isEmpty()) {
            for (SpecialEffects specialEffects : mSpecialEffectses) {
                if (specialEffects == SpecialEffects.ATTACK) {
                    startAttackEffect();
                }
            }
            mSpecialEffectses.clear();
            mSpecialEffectses = null;
        }
    }
}
