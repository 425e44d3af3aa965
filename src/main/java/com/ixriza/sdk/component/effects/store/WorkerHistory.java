/*
 * Running history backed by a LinkedList that it creates itself and hands out directly through
 * getRunningHistory, so callers see later changes. Null input is ignored by every method that
 * takes an argument.
 */
package com.ixriza.sdk.component.effects.store;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class WorkerHistory<T> implements IHistory<T>,Serializable{


    private List<T> mRunningHistory;

    public WorkerHistory() {
        mRunningHistory = new LinkedList<>();
    }

    @Override
    public void addRunningHistory(List<T> infos) {
        if(infos==null||infos.isEmpty())
            return;
        mRunningHistory.addAll(infos);

    }

    @Override
    public void addRunningHistory(T info) {
        // A single add skips items already present by equals, but the batch add through addAll
        // does not check, so a list can insert duplicates.
        if(info==null||mRunningHistory.contains(info))
            return;
        mRunningHistory.add(info);

    }

    @Override
    public List<T> getRunningHistory() {
        return mRunningHistory;
    }

    @Override
    public void removeRunningHistory(T info) {
        if(info==null||!mRunningHistory.contains(info))
            return;
        mRunningHistory.remove(info);
    }

    @Override
    public void removeRunningHistory(List<T> infos) {
        if(infos==null||infos.isEmpty())
            return;
        mRunningHistory.removeAll(infos);
    }

    @Override
    public void clearHistory() {
        mRunningHistory.clear();
    }
}
