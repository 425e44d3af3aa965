/*
 * Moves a scrollable view so a chosen view stays visible when the soft keyboard opens, and moves
 * it back when the keyboard closes or the field loses focus. In portrait the helper waits 100 ms,
 * computes the overlap with computeOpenedKeyboardScrollY and animates the scroll with
 * startScrollByY. In landscape it jumps the scroll view with scrollTo so the focused EditText
 * clears the visible frame, and only on API 28 and up. Callers must set activity, scrollView,
 * lastEditText and lastVisibleViewOpenedKeyboard first. keyboardVisibleChanged stores the keyboard
 * state that focusChanged later reads.
 */
package com.ixriza.sdk.user.base

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.EditText
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.util.ScreenUtil

// 提供一些关于弹键盘,调整可滚动页面布局的功能.
// 用于键盘的弹出影响到一个页面的滚动布局的场景.
class ScrollerViewHelper {

    // 需关注焦点的输入框
    var lastEditText: View? = null

    // 键盘弹起时需保持可见的视图
    var lastVisibleViewOpenedKeyboard: View? = null

    /**
     * Every scroll path returns early while this is null, so nothing moves until the caller sets
     * it.
     */
    var scrollView: View? = null

    /**
     * focusChanged and the portrait scroll do nothing without an activity; the focus check also
     * reads its currentFocus.
     */
    var activity: Activity? = null

    /**
     * Written only by keyboardVisibleChanged, so focusChanged can tell whether a newly focused
     * field sits under an open keyboard.
     */
    private var keyboardVisible = false

    /**
     * Bound to the main looper, so the delayed scroll runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private fun scrollInnerViewWhenKeyBoardShow(onEnd: (() -> Unit)?) {
        val a = activity ?: return
        scrollView ?: return

        if (ScreenUtil.isLandscape(a)) {
            // 横屏不进行内部滚动
            return
        }
        //输入框没有焦点，不处理
        if (lastEditText != a.currentFocus) {
            return
        }
        //延迟100ms后再计算滚动距离
        handler.postDelayed({
            // Read again because scrollView may have been cleared during the 100 ms delay.
            val view = scrollView ?: return@postDelayed

            val scrollY =
                computeOpenedKeyboardScrollY(activity, view, lastVisibleViewOpenedKeyboard)
                    ?: 0
            // For example, a view bottom at 1500 with margin 0 and a visible bottom of 1200 gives
            // 300, so the target is the current scrollY plus 300. Zero or negative means the view
            // is already visible, and onEnd is not called.
            if (scrollY > 0) {
                startScrollByY(
                    view,
                    view.scrollY + scrollY,
                    otherObjectAnimator = arrayOf(),
                    onEnd = onEnd
                )
            }
        }, 100L)
    }

    /**
     * Animates back to 0 from any offset; in landscape it returns without calling onEnd.
     */
    private fun resetScrollWhenKeyBoardHide(onEnd: (() -> Unit)?) {
        scrollView?.let {
            if (ScreenUtil.isLandscape(it.context)) {
                // 横屏不进行内部滚动
                return
            }
            startScrollByY(it, 0, otherObjectAnimator = arrayOf(), onEnd = onEnd)
        }
    }

    interface ScrollerAnimatorListener {
        fun onAnimationStart()
        fun onAnimationEnd()
    }

    /**
     * Runs only in landscape and jumps straight to the offset without animation.
     */
    private fun scrollRootViewWhenKeyBoardShow(onEnd: (() -> Unit)?) {
        scrollView?.let {
            if (!ScreenUtil.isLandscape(it.context)) {
                // 竖屏处理内部滚动,不进行外部处理
                return
            }

            if (Build.VERSION.SDK_INT < 28) {
                // Android 9以下不处理
                return
            }

            try {
                val findFocus = it.findFocus()
                if (findFocus is EditText) {
                    val localVisibleRect = Rect()
                    it.getWindowVisibleDisplayFrame(localVisibleRect)
                    val location = IntArray(2)
                    findFocus.getLocationInWindow(location)
                    // The field's bottom in window coordinates, plus the current scroll, minus the
                    // visible bottom. For example, 700 + 100 + 0 − 600 = 200; in landscape half
                    // the height (50) is added, so scrollTo(0, 250).
                    val dy = location[1] + findFocus.height + (it.scrollY) -
                            localVisibleRect.bottom
                    var scrollY = 0

                    if (ScreenUtil.isLandscape(it.context)) {
                        scrollY = dy + findFocus.height / 2
                    } else {
                        scrollY =
                            dy + (findFocus.height / 2 + ScreenUtil.getVirtualNavigationBarHeight(
                                activity
                            ))
                    }
                    // onEnd fires only when a scroll actually happens.
                    if (scrollY > 0) {
                        it.scrollTo(0, scrollY)
                        onEnd?.invoke()
                    }
                }
            } catch (e: Exception) {
                // Exceptions are logged and swallowed, so onEnd is skipped.
                LogUtil.e(StringFog.decrypt("") + e)
            }
        }
    }

    /**
     * In landscape any view gaining focus triggers the window shift; in portrait only lastEditText
     * counts, and losing focus resets the scroll even if the keyboard is still open.
     */
    fun focusChanged(view: View, hasFocus: Boolean, onEnd: (() -> Unit)?) {
        val a = activity ?: return
        if (ScreenUtil.isLandscape(a)) {
            if (hasFocus && keyboardVisible) {
                // 横屏获取焦点,只要键盘弹起,就需要上移窗口
                scrollRootViewWhenKeyBoardShow(onEnd)
            }
        } else {
            if (lastEditText == view) {
                if (hasFocus) {
                    if (keyboardVisible) {
                        scrollInnerViewWhenKeyBoardShow(onEnd)
                    }
                } else {
                    resetScrollWhenKeyBoardHide(onEnd)
                }
            }
        }
    }

    fun keyboardVisibleChanged(isVisible: Boolean, onEnd: (() -> Unit)?) {
        // Stored before the scroll view check, so focus events still see the latest state while
        // scrollView is unset.
        keyboardVisible = isVisible
        scrollView?.let {
            if (isVisible) {
                // 键盘弹起
                if (ScreenUtil.isLandscape(it.context)) {
                    scrollRootViewWhenKeyBoardShow(onEnd)
                } else {
                    scrollInnerViewWhenKeyBoardShow(onEnd)
                }
            } else {
                // 键盘撤销
                resetScrollWhenKeyBoardHide(onEnd)
            }
        }
    }


    companion object {

        // 供调用方外部设置
        @JvmStatic
        var buttonKeyboardTopMargin = 0

        /**
         * dy is the target scroll value, not an offset: the animator runs from view.scrollY to dy.
         * An Android animator that is cancelled also reports onAnimationEnd, so onEnd runs in that
         * case too.
         */
        @JvmStatic
        fun startScrollByY(
            view: View,
            dy: Int,
            duration: Long = 300L,
            animatorListener: ScrollerAnimatorListener? = null,
            vararg otherObjectAnimator: ObjectAnimator,
            onEnd: (() -> Unit)? = null
        ) {
            val animator =
                ObjectAnimator.ofInt(view, StringFog.decrypt(""), view.scrollY, dy).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            animatorListener?.onAnimationStart()
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            animatorListener?.onAnimationEnd()
                            onEnd?.invoke()
                        }

                        override fun onAnimationCancel(animation: Animator) {}

                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
            // Extra animators play together with the scroll and share its duration.
            if (otherObjectAnimator.isNotEmpty()) {
                AnimatorSet().apply {
                    playTogether(animator, *otherObjectAnimator)
                    setDuration(duration)
                    start()
                }
            } else {
                animator.setDuration(duration).start()
            }

        }

        /**
         * Returns null when either view is missing or the measurement throws; the portrait caller
         * treats null as 0.
         */
        @JvmStatic
        fun computeOpenedKeyboardScrollY(
            activity: Activity?,
            scrollView: View?,
            lastVisibleViewOpenedKeyboard: View?
        ): Int? {
            if (scrollView == null) {
                return null
            }
            if (lastVisibleViewOpenedKeyboard == null) {
                return null
            }
            return try {
                val localVisibleRect = Rect()
                scrollView.getWindowVisibleDisplayFrame(localVisibleRect)
                val location = IntArray(2)

                scrollView.let {
                    // 取需保持可见的视图在屏幕上的位置
                    lastVisibleViewOpenedKeyboard.getLocationOnScreen(location)

                    // A positive result is how far the view's bottom, plus
                    // buttonKeyboardTopMargin, reaches below the visible frame.
                    val scrollY =
                        location[1] + lastVisibleViewOpenedKeyboard.measuredHeight + (buttonKeyboardTopMargin) - localVisibleRect.bottom
                    scrollY
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
                null
            }
        }
    }
}
