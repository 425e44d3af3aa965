package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.EditText
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView

/**
 * Base of the login-switch sub pages (sign in, register) shown under the email or mobile form of
 * LoginSwitchFragment: the account picked from the form's list, the form's password box shown or
 * hidden, the first box focused once the page is open, and the scroll that keeps the page's button
 * above the keyboard. The scroll is LoginSwitchFragment's: the page sends it the offset through
 * the view model's scrollerViewLiveData.
 */
abstract class BaseLoginSwitchFragment : BaseUCFragment() {

    /** The account picked from the form's list of accounts this device logged in with. */
    var currentSelectedUser: UserListInfo? = null

    abstract fun setSelectedUserInfo(userListInfo: UserListInfo?)

    /** The page sits inside the switch page and goes by its header. */
    override fun setup() {
        hideHeader()
    }

    /** The form's password box is shown (sign in) or hidden (register, which has its own). */
    fun showLoginInputPasswordView(passwordView: EmailPasswordView?, show: Boolean) {
        passwordView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Once the page has opened, the box takes the focus and the keyboard comes up (not in landscape). */
    fun requestEditFocusAndOpenKeyboardWhenOpen(editText: EditText?) {
        if (editText == null || isLandscape()) {
            return
        }
        postDelayed(resources.getInteger(R.integer.uc_transitAnimTime), {
            editText.requestFocus()
            openInput(editText)
        }, runnableTaskHelper)
    }

    /** The last box took the focus: the button is scrolled above the keyboard; it lost it: the page scrolls back. */
    val onLastEditTextFocusChangeListener = object : BaseInputView.EditTextFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                delayComputeScrollY()
            } else {
                emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, 0)
            }
        }
    }

    /** With the last box focused, how far the page must scroll for its button to show above the keyboard. */
    fun delayComputeScrollY() {
        val editText = scrollerViewHelper.lastEditText ?: return
        if (editText != activity?.currentFocus) {
            return
        }
        postDelayed(100L, {
            val scrollY = ScrollerViewHelper.computeOpenedKeyboardScrollY(requireActivity(), mRootView,
                    scrollerViewHelper.lastVisibleViewOpenedKeyboard) ?: 0
            if (scrollY == 0 && getKeyboardVisible()) {
                return@postDelayed
            }
            emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, scrollY)
        }, runnableTaskHelper)
    }
}
