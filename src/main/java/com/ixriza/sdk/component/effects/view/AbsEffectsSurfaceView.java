/*
 * Base effects view drawn on a transparent SurfaceView placed above the window, keeping one worker
 * per effect in a WorkerPool. Subclasses register workers with addWorker and look them up with
 * obtainWorker; when the surface is destroyed all workers are stopped and the pool emptied.
 */
package com.ixriza.sdk.component.effects.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixriza.sdk.component.effects.store.WorkerPool;

public abstract class AbsEffectsSurfaceView<T> extends SurfaceView implements SurfaceHolder.Callback,IEffectView<T> {

    private static final String TAG=AbsEffectsSurfaceView.class.getName();
    protected SurfaceHolder surfaceHolder;
    private WorkerPool<T> mWorkerPool;
    public AbsEffectsSurfaceView(Context context) {
        this(context,null);
    }

    public AbsEffectsSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AbsEffectsSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private final void initView(){
        mWorkerPool= new WorkerPool<>();
        surfaceHolder=getHolder();
        // Z-order on top plus a translucent pixel format let the content below show through the
        // cleared pixels of each frame.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopAllEffects();
    }

    @Override
    public void stopAllEffects() {
        mWorkerPool.shutdown();
    }

    @Override
    public void stopEffects(T[] effects) {
        for (T effect:effects) {
            IEffectsWorker worker=mWorkerPool.getWorker(effect);
            // Only the first effect in the array whose stored worker holds that same instance
            // (reference ==) is stopped and removed; the loop breaks after it, so for [a, b] with
            // both running only a's worker stops.
            if(worker!=null&&worker.getT()==effect){
                worker.stopWorking();
                mWorkerPool.removeWorker(effect);
                break;
            }
        }
    }

    protected void addWorker(T effect, AbsEffectsSurfaceWorker worker){
        if(mWorkerPool!=null){
            mWorkerPool.addWorker(effect,worker);
        }
    }

    protected IEffectsWorker obtainWorker(T effect){
        return mWorkerPool==null?null:mWorkerPool.obtain(effect);
    }


}
