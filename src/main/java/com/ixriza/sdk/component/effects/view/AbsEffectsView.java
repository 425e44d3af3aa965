/*
 * Base effects view drawn as an ordinary View, keeping one worker per effect in a WorkerPool for
 * subclasses to fill through addWorker and query through obtainWorker. stopAllEffects stops every
 * worker and empties the pool; stopEffects stops the first listed effect whose stored worker holds
 * that same instance and stops scanning there.
 */
package com.ixriza.sdk.component.effects.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.sdk.component.effects.store.WorkerPool;

public abstract class AbsEffectsView<T> extends View implements IEffectView<T> {

    private WorkerPool<T> mWorkerPool;

    public AbsEffectsView(Context context) {
        this(context, null, 0);
    }

    public AbsEffectsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private final void initView(){
        mWorkerPool= new WorkerPool<>();
    }

    @Override
    public void stopAllEffects() {
        mWorkerPool.shutdown();
    }

    @Override
    public void stopEffects(T[] effects) {
        for (T effect:effects) {
            IEffectsWorker worker=mWorkerPool.getWorker(effect);
            if(worker!=null&&worker.getT()==effect){
                worker.stopWorking();
                mWorkerPool.removeWorker(effect);
                break;
            }
        }
    }

    /**
     * Unlike the surface view, any IEffectsWorker can be registered here, not only a surface
     * render thread.
     */
    protected void addWorker(T effect, IEffectsWorker worker){
        if(mWorkerPool!=null){
            mWorkerPool.addWorker(effect,worker);
        }
    }

    protected IEffectsWorker obtainWorker(T effect){
        return mWorkerPool==null?null:mWorkerPool.obtain(effect);
    }
}
