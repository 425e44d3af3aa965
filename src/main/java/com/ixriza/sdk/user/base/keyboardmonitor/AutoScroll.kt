package com.ixriza.sdk.user.base.keyboardmonitor

import android.graphics.Rect
import android.view.View
import android.widget.EditText

/**
 * While this field has the focus (the keyboard is up for it), lastVisible is scrolled into view
 * within scrollView.
 */
fun EditText.registerAutoScroll(scrollView: View, lastVisible: View) {
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            scrollView.post {
                lastVisible.requestRectangleOnScreen(Rect(0, 0, lastVisible.width, lastVisible.height))
            }
        }
    }
}

fun EditText.unRegisterAutoScroll() {
    onFocusChangeListener = null
}

/** The field leaves the screen: it gives up the focus; returns itself. */
fun EditText.resetByDetach(): EditText? {
    clearFocus()
    return this
}
