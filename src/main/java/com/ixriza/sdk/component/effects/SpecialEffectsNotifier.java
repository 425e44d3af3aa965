/*
 * Process-wide publish-subscribe hub for effect changes. A lazily created singleton keeps an
 * ordered listener list and forwards each add, remove or clear call to every non-null listener
 * with the matching Action. The constructor registers a CommonEffectsListener first, so history is
 * updated before any listener added later. Listeners run synchronously on the calling thread in
 * registration order.
 */
package com.ixriza.sdk.component.effects;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个订阅者模式的特效监听器类，它主要充当一个通讯中间商的作用
 */
public class SpecialEffectsNotifier implements ISpecialEffectsNotifier {
    private List<OnSpecialEffectsListener> mListeners;

    /**
     * Holder idiom: the JVM creates the instance when this nested class is first initialised,
     * normally on the first getIntance call, and class-init locking makes that happen exactly
     * once.
     */
    public static class SingletonHolder {
        private static SpecialEffectsNotifier instance = new SpecialEffectsNotifier();
    }

    public static SpecialEffectsNotifier getIntance() {
        return SingletonHolder.instance;
    }


    private SpecialEffectsNotifier() {
        mListeners = new ArrayList<>();
        //添加一个通用的监听器用作维护历史记录
        addOnSpecialEffectsListener(new CommonEffectsListener<SpecialEffects>());
    }

    public void addOnSpecialEffectsListener(OnSpecialEffectsListener listener) {
        // contains uses equals, so registering the same listener twice is ignored and each
        // listener is notified once per event.
        if (mListeners != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnSpecialEffectsListener(OnSpecialEffectsListener listener) {
        if (mListeners != null && !mListeners.isEmpty() && listener != null) {
            mListeners.remove(listener);
        }
    }

    public enum Action {
        ADD,REMOVE,CLEAR
    }


    @Override
    public void addEffects(SpecialEffects... specialEffectses) {
        if (mListeners != null && !mListeners.isEmpty()) {
            // A listener that adds or removes listeners during this loop makes the ArrayList
            // iterator throw ConcurrentModificationException.
            for (OnSpecialEffectsListener listener : mListeners) {
                if (listener != null) {
                    listener.onEffectsReponse(specialEffectses, Action.ADD);
                }
            }
        }
    }

    @Override
    public void removeEffects(SpecialEffects... specialEffectses) {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (OnSpecialEffectsListener listener : mListeners) {
                if (listener != null) {
                    listener.onEffectsReponse(specialEffectses, Action.REMOVE);
                }
            }
        }
    }

    @Override
    public void clearEffects() {
        if (mListeners != null && !mListeners.isEmpty()) {
            for (OnSpecialEffectsListener listener : mListeners) {
                if (listener != null) {
                    // CLEAR carries no effects, so listeners receive a null array and must not
                    // read it for this action.
                    listener.onEffectsReponse(null, Action.CLEAR);
                }
            }
        }
    }

    public interface OnSpecialEffectsListener<T> {
        void onEffectsReponse(T[] specialEffectses, Action action);
    }
}
