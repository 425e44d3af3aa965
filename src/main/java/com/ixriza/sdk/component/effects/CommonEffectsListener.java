/*
 * Mirrors every notifier action into the HistoryDelegate from getInstance: ADD records the given
 * effects as running, REMOVE drops them, and CLEAR empties the history.
 */
package com.ixriza.sdk.component.effects;

import com.ixriza.sdk.component.effects.store.HistoryDelegate;

import java.util.Arrays;

/**
 * 通用监听器注册在SpecialEffectsNotifier中，用于维护当前正在播放的历史效果
 */
public class CommonEffectsListener<T> implements SpecialEffectsNotifier.OnSpecialEffectsListener<T> {
    protected HistoryDelegate<T> historyDelegate;

    public CommonEffectsListener() {
        this.historyDelegate = HistoryDelegate.getInstance();
    }

    @Override
    public void onEffectsReponse(T[] specialEffectses, SpecialEffectsNotifier.Action action) {
        // Arrays.asList needs a non-null array, so ADD and REMOVE must carry one; CLEAR never
        // touches the array, which the notifier sends as null.
        if (action == SpecialEffectsNotifier.Action.ADD) {
            historyDelegate.addRunningHistory(Arrays.asList(specialEffectses));
        } else if (action == SpecialEffectsNotifier.Action.REMOVE) {
            historyDelegate.removeRunningHistory(Arrays.asList(specialEffectses));
        } else if (action == SpecialEffectsNotifier.Action.CLEAR) {
            historyDelegate.clearHistory();
        }
    }
}
