package com.ixriza.sdk.user.base.keyboardmonitor

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Hears the soft keyboard come up or go down. */
interface IInputMonitor {
    fun keyboardChanged(visible: Boolean)
}

/**
 * Watches an activity's window for the soft keyboard (the visible part of the window shrinking by
 * more than a quarter) and tells the registered monitors when it comes up or goes down.
 */
object KeyboardMonitor {

    private val monitors = linkedSetOf<IInputMonitor>()
    private var keyboardVisible = false
    private var watchedView: View? = null
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val root = watchedView ?: return@OnGlobalLayoutListener
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val visible = root.height > 0 && root.height - frame.height() > root.height / 4
        if (visible != keyboardVisible) {
            keyboardVisible = visible
            monitors.toList().forEach { it.keyboardChanged(visible) }
        }
    }
    private val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            v.removeOnAttachStateChangeListener(this)
            if (watchedView === v) {
                watchedView = null
                keyboardVisible = false
            }
        }
    }

    @JvmStatic
    fun injectMonitor(activity: Activity) {
        watchedView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        watchedView?.removeOnAttachStateChangeListener(detachListener)
        keyboardVisible = false
        watchedView = activity.window.decorView
        watchedView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        watchedView?.addOnAttachStateChangeListener(detachListener)
    }

    @JvmStatic
    fun isKeyboardVisible() = keyboardVisible

    @JvmStatic
    fun registerWatching(monitor: IInputMonitor?) {
        monitor?.let { monitors.add(it) }
    }

    @JvmStatic
    fun unRegisterWatching(monitor: IInputMonitor?) {
        monitor?.let { monitors.remove(it) }
    }
}

/** The view that holds the one with the id (the area to scroll); the view itself when there is none. */
fun getParentView(view: View, id: Int): View = view.findViewById<View>(id)?.parent as? View ?: view
