/*
 * Contract for the object that runs one effect, exposed through getT.
 */
package com.ixriza.sdk.component.effects.view;

import java.util.List;

public interface IEffectsWorker<T> {

    void pauseWorking();
    void resumeWorking(List<T> target);
    void stopWorking();
    boolean isWorking();
    T getT();

}
