/*
 * Connects an effects component to the notifier: while resumed it listens for effect actions,
 * attaching the component's effects view to the base container on ADD and stopping one or all
 * effects on REMOVE or CLEAR. onResume also replays HistoryDelegate's running list into the view,
 * attaching it first when the list is not empty; onPause unregisters and pauses a view that is
 * attached.
 */
package com.ixriza.sdk.component.effects.view;

import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.component.effects.IEffectsComponent;
import com.ixriza.sdk.component.effects.SpecialEffectsNotifier;
import com.ixriza.sdk.component.effects.store.HistoryDelegate;

import java.util.List;

public abstract class AbsEffectsHandler<T> implements SpecialEffectsNotifier.OnSpecialEffectsListener<T> {

    protected ViewGroup container;
    protected IEffectView effectsView;

    protected IEffectsComponent component;

    public AbsEffectsHandler(IEffectsComponent component){
        this.container=component.getBaseContainer();
        this.component=component;
    }

    public void onDestroy(){
        effectsView=null;
        component=null;
    }

    public void onResume(){
        SpecialEffectsNotifier.getIntance().addOnSpecialEffectsListener(this);
        resumeRunningEffects();
    }

    public void onPause(){
        SpecialEffectsNotifier.getIntance().removeOnSpecialEffectsListener(this);
        if(isEffectsViewAttached()){
            effectsView.pauseEffects();
        }
    }

    /**
     * Creates the view through the component only on first need, then adds it full size to the
     * container if it has no parent, so repeated ADD actions do not add it twice.
     */
    protected void attachEffectsView(){
        if(effectsView==null){
            effectsView=component.createEffectsView();
        }

        View view=(View)effectsView;
        if(view.getParent()==null){
            ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(view,layoutParams);
        }
    }

    protected boolean isEffectsViewAttached(){
        // The cast comes before the null check; casting null is allowed in Java, so a null view
        // yields false.
        View view = (View) effectsView;
        return effectsView!=null&&view.getParent()!=null;
    }

    @Override
    public void onEffectsReponse( T[] effect, SpecialEffectsNotifier.Action action) {
        if(action == SpecialEffectsNotifier.Action.ADD){
            attachEffectsView();
        }else if(action== SpecialEffectsNotifier.Action.REMOVE){
            if(effectsView!=null)
                effectsView.stopEffects(effect);
        }else if(action == SpecialEffectsNotifier.Action.CLEAR){
            if(effectsView!=null)
                effectsView.stopAllEffects();
        }
    }

    protected void resumeRunningEffects(){
        List<T> history= HistoryDelegate.getInstance().getRunningHistory();
        if(history!=null&&!history.isEmpty()){
            attachEffectsView();
            effectsView.resumeEffects(history);
        }
    }
}
