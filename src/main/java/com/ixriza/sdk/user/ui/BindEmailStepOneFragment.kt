/*
 * Runs the first step of binding an email: the address typed into llEmail is format-checked
 * through EmailViewModel, then sent for an identifier check, and the check result decides which
 * flags go into the Bundle for the next fragment. Both view models are scoped to the activity, so
 * the check result, operation state, page-switch and scroll live data are shared with the host and
 * sibling fragments. setup must run first, since it wires the listeners and observers that results
 * arrive through. In portrait, showing the page focuses the field and adjusts scrolling for the
 * keyboard.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import kotlinx.android.synthetic.main.uc_bind_step_one_view.*

internal class BindEmailStepOneFragment : BaseFragment() {

    // Shared with the hosting activity
    private val emailViewModel: EmailViewModel by viewModels(ownerProducer = { requireActivity() })
    private val reportViewModel: AnalyticsReportViewModel by viewModels(ownerProducer = { requireActivity() })
    // Forwards each operation-state value to onEmailOperationResult.
    private val operationObserver = Observer<Int> {
        onEmailOperationResult(it)
    }

    // Read once; missing arguments or a missing key give false, which hides btnMobile in setup.
    private val canChange: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    override fun layoutId(): Int {
        return R.layout.uc_bind_step_one_view
    }

    // Portrait only: an empty field gets focus and the keyboard, while a filled one closes the
    // keyboard.
    override fun onAnimationEnd(animation: Animation?) {
        if (isLandscape()) {
            return
        }
        if (TextUtils.isEmpty(llEmail?.email)) {
            llEmail?.getEditText()?.requestFocus()
            openInput(llEmail?.getEditText())
        } else {
            closeInput()
        }
    }

    override fun onDestroyView() {
        // Only a page that is currently shown reports its visibility ending.
        if (!isHidden) {
            reportViewModel.reportPageVisibility(false, StringFog.decrypt(""))
        }
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isLandscape()) {
                return
            }
            // Reuses the focus logic with a null animation, then schedules the scroll adjustment.
            onAnimationEnd(null)
            delayComputeScrollY()
        }
    }

    override fun setup() {
        llEmail?.toggleExpand(false)
        llEmail?.getEditText()?.hint = getStringById(R.string.sdk_uc_email_inputbox)
        llEmail?.setImeActionDoneAndRelatedButton(btnNext)
        btnNext?.isEnabled = false
        btnNext?.addRelatedEditText(llEmail?.getEditText())
        btnNext.setOnClickListener {
            closeInput()
            reportViewModel.reportEvent(StringFog.decrypt(""), StringFog.decrypt(""))
            // An invalid format only marks a rule error and sends no request; a valid one starts
            // the check, whose result comes back through emailCheckLiveData.
            if (emailViewModel.isEmailValid(requireActivity(), llEmail.email)) {
                emailViewModel.checkIdentifyId(requireActivity(), llEmail.email, StringFog.decrypt(""))
            } else {
                llEmail?.setTextRuleError()
            }
        }
        btnMobile?.visibility = if (canChange) View.VISIBLE else View.GONE
        btnMobile?.setOnClickListener {
            // Posts 2 to the activity-shared page-change live data so the host can switch pages.
            emailViewModel.emailMobilePageChangeLiveData.postValue(2)
        }
        emailViewModel.emailCheckLiveData.observe(this) {
            onEmailCheckResult(it)
        }
        emailViewModel.emailOperationResultLiveData.observe(this, operationObserver)
        mRootView?.let {
            llEmail?.setAutoScrollConfig(it.parent.parent as View, btnMobile)
        }
    }

    private fun onEmailCheckResult(emailCheckResult: IdentifyIdBindCheckResult) {
        btnMobile?.isEnabled = true
        // With no passport: if validflag is false and bindflag is true, the flags are checkbox
        // true, request true and bindByWeb true. If validflag is true and bindflag is true,
        // checkbox is false. When bindflag is false, the defaults are used: true, false, false.
        if (!emailCheckResult.passportcreated) {
            if (!emailCheckResult.validflag) {
                if (emailCheckResult.bindflag) {
                    openNextStep(emailCheckResult, request = true, bindByWeb = true)
                } else {
                    openNextStep(emailCheckResult)
                }
            } else {
                if (emailCheckResult.bindflag) {
                    openNextStep(emailCheckResult, false)
                } else {
                    openNextStep(emailCheckResult)
                }
            }
        } else if (AccountManager.getInstance().loginedAccount?.isGuest == false) {
            ToastUtil.showToast(activity, getString(R.string.sdk_email_has_been_used_message), Toast.LENGTH_LONG)
        } else if (emailCheckResult.projectExisted) {
            ToastUtil.showToast(activity, getString(R.string.sdk_uc_hint_reg_email_registered), Toast.LENGTH_LONG)
        } else {
            // Cleared before openNextStep so the Bundle carries false.
            emailCheckResult.validflag = false
            openNextStep(emailCheckResult, request = true)
        }
    }

    private fun openNextStep(
        result: IdentifyIdBindCheckResult,
        checkbox: Boolean = true,
        request: Boolean = false,
        bindByWeb: Boolean = false
    ) {
        closeInput()
        // The email, validflag and the three flags each go under their own key; the target
        // fragment is also chosen by a key.
        val args = Bundle()
        args.putString(StringFog.decrypt(""), llEmail?.email)
        args.putBoolean(StringFog.decrypt(""), result.validflag)
        args.putBoolean(StringFog.decrypt(""), checkbox)
        args.putBoolean(StringFog.decrypt(""), request)
        args.putBoolean(StringFog.decrypt(""), bindByWeb)
        openFragment(StringFog.decrypt(""), args)
    }

    private fun onEmailOperationResult(result: Int) {
        // A value of 1 means busy: the button shows progress and switching is blocked. Any other
        // value restores both.
        if (result == 1) {
            btnMobile?.isEnabled = false
            btnNext?.start()
        } else {
            btnMobile?.isEnabled = true
            btnNext?.stop()
        }
    }

    internal fun delayComputeScrollY() {
        // Runs only while the email field holds focus.
        if (llEmail?.getEditText() != activity?.currentFocus) {
            return
        }
        postDelayed(100L, {
            // A null offset counts as 0. Zero with the keyboard visible skips the update;
            // otherwise offset (0, y) is posted, so 0 with the keyboard hidden resets the scroll.
            var scrollerY = ScrollerViewHelper.computeOpenedKeyboardScrollY(requireActivity(), mRootView, btnMobile) ?: 0
            if (scrollerY == 0 && keyboardVisible) {
                return@postDelayed
            }
            emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, scrollerY)
        })
    }
}
