/*
 * Contract for a mutable list of running items: single or batch add and remove, clear, and a read
 * of the list.
 */
package com.ixriza.sdk.component.effects.store;

import java.util.List;

public interface IHistory<T> {

    void addRunningHistory(List<T> infos);
    void addRunningHistory(T info);

    List<T> getRunningHistory();

    void removeRunningHistory(T info);
    void removeRunningHistory(List<T> infos);

    void clearHistory();

}
