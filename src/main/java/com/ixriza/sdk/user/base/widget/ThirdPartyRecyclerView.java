/*
 * Caps a RecyclerView's measured size so that at most maxShowCount items show along its scroll
 * axis, and the rest scroll. onMeasure lets RecyclerView measure first. When the adapter holds
 * more items than the cap, it takes the first child's decorated size as the size of every item. It
 * then shrinks the width (for a horizontal LinearLayoutManager) or else the height to fit that
 * many items plus padding.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of third-party platforms: with a max show count, it is at most that many items long
 * (wide, when laid out horizontally) and the rest scroll.
 */
public class ThirdPartyRecyclerView extends RecyclerView {

    /**
     * Zero or negative turns the cap off; a new value takes effect on the next measure pass.
     */
    private int maxShowCount;

    public ThirdPartyRecyclerView(Context context) {
        super(context);
    }

    public ThirdPartyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThirdPartyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 0: no limit. */
    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Measuring first gives the children measured sizes to read, and it gives the full size
        // that the cap below can only shrink, never grow, through Math.min.
        super.onMeasure(widthSpec, heightSpec);
        Adapter<?> adapter = getAdapter();
        // The cap applies only when there are more items than maxShowCount; with fewer, the normal
        // size stands.
        if (maxShowCount <= 0 || getChildCount() == 0 || adapter == null || adapter.getItemCount() <= maxShowCount) {
            return;
        }
        View first = getChildAt(0);
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == HORIZONTAL) {
            // For example, items 100 px wide, a cap of 3 and 8 px padding on each side give 316
            // px, which is used only if it is smaller than the width already measured.
            int itemWidth = layoutManager.getDecoratedMeasuredWidth(first);
            setMeasuredDimension(Math.min(getMeasuredWidth(), itemWidth * maxShowCount + getPaddingLeft() + getPaddingRight()),
                    getMeasuredHeight());
        } else {
            // Any layout manager that is not a horizontal LinearLayoutManager lands here and is
            // treated as vertical.
            int itemHeight = layoutManager.getDecoratedMeasuredHeight(first);
            setMeasuredDimension(getMeasuredWidth(),
                    Math.min(getMeasuredHeight(), itemHeight * maxShowCount + getPaddingTop() + getPaddingBottom()));
        }
    }
}
