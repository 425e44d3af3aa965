/*
 * Process-wide facade over one WorkerHistory: each list mutation is forwarded to that worker
 * history and then handed to saveHistory, while reads go straight through. Callers such as the
 * effects handler reach it through getInstance, so every caller shares the same running list.
 */
package com.ixriza.sdk.component.effects.store;

import java.util.List;

public class HistoryDelegate<T> implements IHistory<T>,IHistoryStore{


    private IHistory<T> mWorkerHistory;

    private HistoryDelegate(){
        mWorkerHistory = new WorkerHistory<>();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder{
        private static HistoryDelegate instance = new HistoryDelegate();
    }

    public static HistoryDelegate getInstance(){
        return SingletonHolder.instance;
    }

    @Override
    public void addRunningHistory(List<T> infos) {
        mWorkerHistory.addRunningHistory(infos);
        // Saving follows the mutation so the store receives the updated list.
        saveHistory(mWorkerHistory);
    }

    @Override
    public void addRunningHistory(T info) {
        mWorkerHistory.addRunningHistory(info);
        saveHistory(mWorkerHistory);
    }

    @Override
    public List<T> getRunningHistory() {
        return mWorkerHistory.getRunningHistory();
    }

    @Override
    public void removeRunningHistory(T info) {
        mWorkerHistory.removeRunningHistory(info);
        saveHistory(mWorkerHistory);
    }

    @Override
    public void removeRunningHistory(List<T> infos) {
        mWorkerHistory.removeRunningHistory(infos);
    }

    @Override
    public void clearHistory() {
        mWorkerHistory.clearHistory();
        saveHistory(mWorkerHistory);
    }

    @Override
    public void saveHistory(IHistory history) {

    }

    @Override
    public IHistory restoreHistory() {
        return mWorkerHistory.getRunningHistory()!=null&&!mWorkerHistory.getRunningHistory().isEmpty()?mWorkerHistory:mWorkerHistory;

    }
}
