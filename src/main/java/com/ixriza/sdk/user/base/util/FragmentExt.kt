@file:JvmName("FragmentExt")

package com.ixriza.sdk.user.base.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment

/*
 * The account screens' helpers on a Fragment. Each is written as an extension and, for the
 * screens that call it with the fragment as an argument, as a plain function of the same name.
 */

/** Hides the soft keyboard. */
fun Fragment.closeInput() {
    val view = (context as? android.app.Activity)?.window?.decorView ?: return
    (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("closeInputOf")
fun closeInput(fragment: Fragment) = fragment.closeInput()

/** Gives the field the focus and shows the soft keyboard for it. */
fun Fragment.openInput(editText: EditText?) {
    editText ?: return
    editText.requestFocus()
    (editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("openInputOf")
fun openInput(fragment: Fragment, editText: EditText?) = fragment.openInput(editText)

/** Ends the screen: its activity finishes. */
fun Fragment.finish() {
    (context as? android.app.Activity)?.finish()
}

@JvmName("finishOf")
fun finish(fragment: Fragment) = fragment.finish()

/** Runs the task after the delay on the main thread, unless the screen is gone by then. */
fun Fragment.postDelayed(delayMillis: Number, task: () -> Unit) = postDelayed(delayMillis, task, null)

/** As postDelayed, the task kept by the helper so the screen can take it back. */
fun Fragment.postDelayed(delayMillis: Number, task: () -> Unit, helper: RunnableTaskHelper?): Runnable {
    val runnable = Runnable { if (isAdded) task() }
    if (helper != null) {
        helper.postDelayed(runnable, delayMillis.toLong())
    } else {
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(runnable, delayMillis.toLong())
    }
    return runnable
}

@JvmName("postDelayedOf")
fun postDelayed(fragment: Fragment, delayMillis: Number, task: () -> Unit) = fragment.postDelayed(delayMillis, task, null)

@JvmName("postDelayedOf")
fun postDelayed(fragment: Fragment, delayMillis: Number, task: () -> Unit, helper: RunnableTaskHelper?) =
    fragment.postDelayed(delayMillis, task, helper)

fun removeCallback(fragment: Fragment, helper: RunnableTaskHelper?, task: Runnable) {
    helper?.remove(task)
}

fun removeCallbacks(fragment: Fragment, helper: RunnableTaskHelper?) {
    helper?.removeAll()
}

/** Hides the system navigation bar over the screen. */
@Suppress("DEPRECATION")
fun Fragment.hideNavigation() {
    val decorView = (context as? android.app.Activity)?.window?.decorView ?: return
    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

@JvmName("hideNavigationOf")
fun hideNavigation(fragment: Fragment) = fragment.hideNavigation()

@Suppress("DEPRECATION")
fun Fragment.isNetworkConnected(): Boolean {
    val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}

@JvmName("isNetworkConnectedOf")
fun isNetworkConnected(fragment: Fragment) = fragment.isNetworkConnected()

/** Hides the fragment in its manager. */
fun Fragment.hide() {
    if (isAdded) parentFragmentManager.beginTransaction().hide(this).commitAllowingStateLoss()
}

@JvmName("hideOf")
fun hide(fragment: Fragment) = fragment.hide()

/**
 * Leaves this screen for the one before it: the screen with the tag is shown again (or, with no
 * tag, the back stack is popped); removeSelf also takes this screen away at once.
 */
fun Fragment.showPreviousFromBackStack(previousTag: String? = null, removeSelf: Boolean = false) {
    if (!isAdded) return
    val manager = parentFragmentManager
    val previous = previousTag?.let { manager.findFragmentByTag(it) }
    if (previous == null) {
        manager.popBackStack()
        return
    }
    val transaction = manager.beginTransaction().show(previous)
    if (removeSelf) transaction.remove(this) else transaction.hide(this)
    transaction.commitAllowingStateLoss()
}

fun Fragment.isAddedFragmentByTag(tag: String?): Boolean =
    isAdded && parentFragmentManager.findFragmentByTag(tag)?.isAdded == true

/** Asks the system to offer saving what was typed into the autofill fields. */
fun Fragment.showSaveAutofillDialog() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context?.getSystemService(AutofillManager::class.java)?.commit()
    }
}

fun Fragment.cancelSaveAutofillDialog() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context?.getSystemService(AutofillManager::class.java)?.cancel()
    }
}

/** A mobile number with its middle hidden: "13812345678" → "138****5678". */
fun encrypt(mobile: String?): String {
    if (mobile.isNullOrEmpty() || mobile.length < 7) return mobile ?: ""
    return mobile.substring(0, 3) + "*".repeat(mobile.length - 7) + mobile.substring(mobile.length - 4)
}
