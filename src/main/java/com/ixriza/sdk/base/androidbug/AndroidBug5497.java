/*
 * Makes the page's first content child follow the visible window height, so content shrinks when
 * the soft keyboard covers part of the window. A global layout listener on that child compares the
 * visible height with the one last seen, and on a change applies a new height clamped to the
 * smaller of the root view and visible frame. The previous visible height and the last applied
 * height persist between callbacks and are seeded on the first layout.
 */
package com.ixriza.sdk.base.androidbug;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixriza.sdk.base.utils.LogUtil;

/**
 * Android 5497 错误
 *
 */
public class AndroidBug5497 {

    private View mChildOfContent;
    private int mUsableHeightPrevious;
    private FrameLayout.LayoutParams mFrameLayoutParams;
    private int mRootHeight;

    private int mLastHeight;

    /**
     * No reference is returned; the instance lives on through the layout listener that the
     * constructor registers, which is never removed.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497(activity);
    }

    private AndroidBug5497(Activity activity) {
        // Assumes the content view is a FrameLayout that already has a child, so call this after
        // setContentView.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        // The params are read after the listener is added, but the listener only runs on a later
        // layout pass, so they are set by then.
        mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {

        int usableHeightNow = computeUsableHeight();
        if (mUsableHeightPrevious == 0) {
            mUsableHeightPrevious = usableHeightNow;
        }
        int rootViewHeight = mChildOfContent.getRootView().getHeight();
        LogUtil.d("AndroidBug5497 rootViewHeight:" + rootViewHeight);
        // This ceiling keeps the applied height from growing past either the visible frame or the
        // root view.
        mRootHeight = Math.min(rootViewHeight, usableHeightNow);

        if (mLastHeight == 0) mLastHeight = mRootHeight;

        LogUtil.d("AndroidBug5497 usableHeightNow:" + usableHeightNow + " mRootHeight:" + mRootHeight);
        // Example: previous 1920, now 1200 (keyboard shown) gives a difference of 720 and
        // realHeight 1920-720 = 1200, under the 1200 ceiling. When the keyboard hides, a
        // difference of -720 gives 1200+720 = 1920.
        if (usableHeightNow != mUsableHeightPrevious) {
            //入侵的像素值
            int heightDifference = mUsableHeightPrevious - usableHeightNow;

            LogUtil.d("AndroidBug5497 heightDifference:" + heightDifference + " mLastHeight:" + mLastHeight);

            //实际显示的高度
            int realHeight = mLastHeight - heightDifference;
            //重新调整
            if (realHeight > mRootHeight) {
                LogUtil.d("AndroidBug5497 mRootHeightIsReal:" + mRootHeight);
                realHeight = mRootHeight;
            }

            LogUtil.d("AndroidBug5497 realHeight:" + realHeight);
            setChildOfContentHeight(realHeight);
            mLastHeight = realHeight;
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 设置视图显示高度
     * @param height 高度
     */
    private void setChildOfContentHeight(int height) {
        if (mFrameLayoutParams != null && mChildOfContent != null) {
            mFrameLayoutParams.height = height;
            // Setting bottom resizes the child at once, before the requested layout pass applies
            // the new params.
            mChildOfContent.setBottom(height);
            mChildOfContent.requestLayout();
        }
    }

    /**
     * 获取根视图在窗体可视的高度
     * @return 窗体可视区域高度
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible display frame leaves out the area covered by the soft keyboard, so this
        // height drops while the keyboard is shown.
        return (r.bottom - r.top);
    }
}
