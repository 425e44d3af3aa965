/*
 * Maps each effect key to the IEffectsWorker that draws it, in a HashMap; lookups return null for
 * unknown keys, and shutdown stops every stored worker before emptying the map.
 */
package com.ixriza.sdk.component.effects.store;

import com.ixriza.sdk.component.effects.view.IEffectsWorker;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WorkerPool<T> {

    private Map<T,IEffectsWorker> mWorkers;

    public WorkerPool(){
        mWorkers = new HashMap<>();
    }

    public Collection<IEffectsWorker> getWorkers(){
        return mWorkers==null?null:mWorkers.values();
    }

    public void clearWorkers(){
        if(mWorkers!=null){
            mWorkers.clear();
        }
    }

    public IEffectsWorker getWorker(T effects){
        return mWorkers==null?null:mWorkers.get(effects);
    }

    public void removeWorker(T effects){
        if(mWorkers!=null){
            mWorkers.remove(effects);
        }
    }

    public void addWorker(T effects,IEffectsWorker worker){
        if(mWorkers!=null){
            mWorkers.put(effects,worker);
        }
    }

    public IEffectsWorker obtain(T effects){
         // Gives the same result as getWorker for a HashMap: a missing key, or a key mapped to
         // null, yields null.
         return mWorkers!=null&&!mWorkers.isEmpty()&&mWorkers.containsKey(effects)?mWorkers.get(effects):null;
    }

    public void shutdown(){
        // Workers are stopped while still in the map; clearing comes after the loop so the values
        // view is not modified during iteration.
        for (IEffectsWorker worker:getWorkers()) {
            if(worker!=null){
                worker.stopWorking();
            }
        }
        clearWorkers();
    }

}
