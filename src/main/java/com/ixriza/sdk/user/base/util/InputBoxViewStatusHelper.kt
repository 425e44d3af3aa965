package com.ixriza.sdk.user.base.util

import android.view.View
import android.view.ViewTreeObserver
import com.ixriza.sdk.user.base.widget.BaseInputView

/**
 * Underlines the input box that has the focus (orange) and the one that lost it (grey), for every
 * BaseInputView under a screen's view.
 */
class InputBoxViewStatusHelper {

    private val listener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
        inputViewOf(oldFocus)?.changeBoxFrameResource(false)
        inputViewOf(newFocus)?.changeBoxFrameResource(true)
    }

    fun registerGlobalFocusChange(view: View?) {
        view?.viewTreeObserver?.addOnGlobalFocusChangeListener(listener)
    }

    fun removeGlobalFocusChange(view: View?) {
        view?.viewTreeObserver?.removeOnGlobalFocusChangeListener(listener)
    }

    private fun inputViewOf(view: View?): BaseInputView? {
        var current = view?.parent
        while (current != null) {
            if (current is BaseInputView) return current
            current = current.parent
        }
        return null
    }
}
