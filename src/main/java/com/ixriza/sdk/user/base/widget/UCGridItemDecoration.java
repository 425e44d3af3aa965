package com.ixriza.sdk.user.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list laid out in rows of {@code spanCount}: {@code horizontalSpace}
 * between the items of a row, {@code verticalSpace} between rows, none around the edges.
 */
public class UCGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final int spanCount;
    private final int itemCount;

    public UCGridItemDecoration(int horizontalSpace, int verticalSpace, int spanCount, int itemCount) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.spanCount = Math.max(1, spanCount);
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // Each item gives up its share of the gaps beside it, so all items keep the same width.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        int lastRowStart = (itemCount - 1) / spanCount * spanCount;
        outRect.bottom = position < lastRowStart ? verticalSpace : 0;
    }
}
