/*
 * Base for the full-size load state views. Every constructor chains to the three-argument one,
 * which sets MATCH_PARENT layout params and then calls initView. Because initView runs inside the
 * superclass constructor, subclass field initializers have not run yet when it executes.
 */
package com.ixriza.sdk.component.loadstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class AbsLoadStateView extends RelativeLayout implements ILoadStateView{

    public AbsLoadStateView(Context context) {
        this(context, null);
    }

    public AbsLoadStateView(Context context,AttributeSet attrs){
        this(context, attrs, 0);
    }

    public AbsLoadStateView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
    }

    protected abstract void initView();

}
