/*
 * Draws an AnimationDrawable onto a surface canvas one frame per onDraw call. A frame index
 * advances on each call and wraps back to the first frame after the last.
 */
package com.ixriza.sdk.component.effects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;

import com.ixriza.sdk.component.effects.view.AbsEffectsSurfaceWorker;

import java.util.List;

public class AttackSurfaceWorker extends AbsEffectsSurfaceWorker<SpecialEffects> {
    private AnimationDrawable drawable;
    private int mFrameIndex = 0;
    private int mMaxFrameIndex = 0;
    public AttackSurfaceWorker(SurfaceHolder holder, SpecialEffects specialEffects) {
        super(holder,specialEffects);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // With no drawable there is nothing to draw, and the frame index stays where it is.
        if (drawable == null) {
            return;
        }
        // The frame count is read again on every draw, so the wrap check below follows the
        // drawable's current frame count. For example, with 4 frames the index goes 0, 1, 2, 3,
        // then back to 0.
        mMaxFrameIndex = drawable.getNumberOfFrames();
        // Every frame must be a BitmapDrawable or this cast throws ClassCastException; the bitmap
        // is drawn unscaled at the top-left corner.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable.getFrame(mFrameIndex);
        canvas.drawBitmap(bitmapDrawable.getBitmap(),0,0,paint);
        mFrameIndex++;
        if(mFrameIndex >= mMaxFrameIndex){
            mFrameIndex = 0;
        }

    }

    @Override
    public void pauseWorking() {

    }

    @Override
    public void resumeWorking(List<SpecialEffects> specialEffectses) {

    }

    @Override
    public boolean isWorking() {
        return false;
    }
}
