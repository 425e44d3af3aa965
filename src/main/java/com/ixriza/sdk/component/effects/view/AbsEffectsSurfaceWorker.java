/*
 * Render thread for one effect: while the working flag is set it locks the surface canvas, clears
 * it, lets the subclass draw through onDraw, posts the frame and sleeps the frame time.
 * setWorking(true) is needed before start, since the flag begins false and run exits at once
 * otherwise. stopWorking clears the surface, drops the holder and interrupts the thread.
 */
package com.ixriza.sdk.component.effects.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.SurfaceHolder;

public abstract class AbsEffectsSurfaceWorker<T> extends Thread implements IEffectsWorker<T>{

    protected volatile SurfaceHolder surfaceHolder;
    private volatile boolean isWorking=false;
    /**
     * Pause between frames in milliseconds, passed to sleep; the default 60 gives at most about 16
     * frames a second (1000 / 60), fewer once drawing time is added.
     */
    private int mFrameTime=60;

    private T t;

    public AbsEffectsSurfaceWorker(SurfaceHolder surfaceHolder,T t){
        this.surfaceHolder=surfaceHolder;
        this.t=t;
    }

    @Override
    public void run() {
        super.run();
        while (isWorking){
            Canvas canvas=null;
            try {
                canvas=surfaceHolder.lockCanvas();
                if(canvas!=null){
                    synchronized (canvas){
                        Paint sPaint=new Paint();
                        // CLEAR wipes the previous frame to transparent; the mode is then set back
                        // to SRC so onDraw's shapes replace pixels rather than blend.
                        sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPaint(sPaint);
                        sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                        onDraw(canvas,sPaint);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                sleep(mFrameTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public abstract void onDraw(Canvas canvas,Paint paint);

    public void setFrameTime(int frameTime){
        this.mFrameTime=frameTime;

    }

    public void setWorking(boolean working) {
        isWorking = working;
    }

    @Override
    public void stopWorking() {
        if(surfaceHolder!=null){
            isWorking=false;
            Canvas canvas=surfaceHolder.lockCanvas();
            if(canvas!=null){
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除canvas上面的图像
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
            surfaceHolder=null;
            interrupt();
        }
    }

    @Override
    public T getT() {
        return t;
    }
}
