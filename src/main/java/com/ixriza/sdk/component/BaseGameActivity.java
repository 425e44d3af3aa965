/*
 * Adds a special-effects handler to the load-state activity and forwards the activity's pause,
 * resume and destroy to it. It supplies the default effects view and exposes the base container
 * for the handler to attach views to.
 */
package com.ixriza.sdk.component;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ixriza.sdk.component.effects.DefaultEffectsView;
import com.ixriza.sdk.component.effects.IEffectsComponent;
import com.ixriza.sdk.component.effects.SpecialEffectsHandler;
import com.ixriza.sdk.component.effects.view.AbsEffectsHandler;
import com.ixriza.sdk.component.effects.view.IEffectView;

public abstract class BaseGameActivity extends BaseLoadStateActivity implements IEffectsComponent {
    private AbsEffectsHandler mSpecialEffectsHandler;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        mSpecialEffectsHandler = new SpecialEffectsHandler(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSpecialEffectsHandler != null) {
            mSpecialEffectsHandler.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSpecialEffectsHandler != null) {
            mSpecialEffectsHandler.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSpecialEffectsHandler != null) {
            mSpecialEffectsHandler.onDestroy();
            // Cleared after destroy so no later lifecycle call reaches a destroyed handler.
            mSpecialEffectsHandler = null;
        }
    }

    @Override
    public IEffectView createEffectsView() {
        return new DefaultEffectsView(this);
    }

    @Override
    public ViewGroup getBaseContainer() {
        return baseContainer;
    }


}
