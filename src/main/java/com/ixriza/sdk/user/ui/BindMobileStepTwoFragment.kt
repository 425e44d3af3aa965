/*
 * Runs the second step of binding a mobile number: it shows the area code and number from the
 * fragment arguments as read-only, collects a verification code and, when needPassword is true, a
 * new password, then submits them through mobileViewModel. setup wires the views and observes two
 * integer LiveData streams, which reach onVerifyCodeSent and onMobileOperationResult through the
 * companion dispatchers. The send action and a 1000 ms timer started in setup both go through
 * submitBind to bindMobile, which asks for a code. The bind button goes through closeInput and
 * then checkAndSubmit. A success result shows a toast, and 800 ms later bindCompleted is set to
 * true.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import kotlinx.android.synthetic.main.uc_bind_mobile_step_two_view.*

@AnalyticsPVName(pvName = "mobilebindview")
class BindMobileStepTwoFragment : BaseEmailFragment() {

    // Argument values are read lazily on first access, so the arguments bundle must be in place
    // before setup runs. A missing bundle or key yields an empty string.
    private val mobileNumber by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private val areaCode by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    // With no arguments the password step is kept, because the fallback is true.
    private val needPassword by lazy { arguments?.getBoolean(StringFog.decrypt("")) ?: true }
    private val regionCode by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private val regionRegex by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }

    // Wraps each integer from mobileOperationResult and hands it to onMobileOperationResult
    // through the companion dispatcher.
    private val operationResultObserver = Observer<Int> { dispatchOperationResult(this@BindMobileStepTwoFragment, it) }

    override fun layoutId(): Int {
        return R.layout.uc_bind_mobile_step_two_view
    }

    // Results 2 and 5 both start llVerifyCode. Any other value leaves the view unchanged.
    override fun onVerifyCodeSent(result: Int) {
        when (result) {
            2 -> {
                llVerifyCode?.start()
            }
            5 -> {
                llVerifyCode?.start()
            }
        }
    }

    // Result 1 starts btnBind and 2 is the success path. Every other value, including 0 or
    // negatives, stops btnBind.
    private fun onMobileOperationResult(result: Int) {
        when (result) {
            1 -> {
                btnBind?.start()
            }
            2 -> {
                val msg = StringUtil.documentReplace(
                        getStringById(R.string.sdk_uc_bind_email_suc),
                        mobileNumber
                )
                ToastUtil.showToastShort(activity, msg)
                // The 800 ms delay lets the toast appear before bindCompleted turns true. The task
                // is posted through runnableTaskHelper.
                postDelayed(800L, {
                    mobileViewModel?.bindCompleted()?.value = true
                }, runnableTaskHelper)
            }
            else -> {
                btnBind?.stop()
            }
        }
    }

    override fun setup() {
        super.setup()

        hideTitle()
        tvContentTitle?.text = getStringById(R.string.sdk_bind_account_for_email_title)
        ivBack?.setOnClickListener {
            onBackClicked(this@BindMobileStepTwoFragment, it)
        }
        lastVisibleViewOpenedKeyboard = btnBind

        // The area row only displays the values passed in, so the user cannot change the number on
        // this screen.
        llArea?.setCanEditable(false)
        llArea?.toggleExpand(false)
        llArea?.setAreaCode(areaCode)
        llArea?.setMobile(mobileNumber)

        llPwd?.setDefaultVisible(true)
        llPwd?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // The hint shows only while the password field has focus. The event is then
                // forwarded so the shared focus behaviour still runs.
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        })

        llVerifyCode?.setSendText(getStringById(R.string.sdk_send_button))
        llVerifyCode?.getEditText()?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
        // Tapping send hides the keyboard, then requests a new code through submitBind.
        llVerifyCode?.setSendVerifyAction(object : Runnable {
            override fun run() {
                this@BindMobileStepTwoFragment.closeInput()
                submitBind(this@BindMobileStepTwoFragment)
            }
        })
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        // With a password, the IME chain is: the code field goes Next to the password field, whose
        // Done is tied to btnBind. Without one, Done on the code field is tied to btnBind, and
        // that field becomes lastEditText.
        if (needPassword) {
            llPwd?.visibility = View.VISIBLE
            llPwd?.setImeActionDoneAndRelatedButton(btnBind)
            llVerifyCode?.setImeActionNext()
            llVerifyCode?.setNextFocusEditText(llPwd?.getEditText())
            btnBind?.addRelatedEditText(llPwd?.getEditText())
            lastEditText = llPwd?.getEditText()
        } else {
            llPwd?.visibility = View.GONE
            llVerifyCode?.setImeActionDoneAndRelatedButton(btnBind)
            lastEditText = llVerifyCode?.getEditText()
        }

        // The button starts disabled and is related to the code field here, and also to the
        // password field when one is required.
        btnBind?.isEnabled = false
        btnBind?.addRelatedEditText(llVerifyCode?.getEditText())
        btnBind?.setOnClickListener {
            onBindClicked(this@BindMobileStepTwoFragment, it)
        }

        // Both observers use the fragment as lifecycle owner, so results arrive only while it is
        // active.
        mobileViewModel.mobileOperationResult().observe(this, operationResultObserver)
        mobileViewModel.verifyCodeState().observe(this, Observer {
            dispatchVerifyCodeSent(this@BindMobileStepTwoFragment, it)
        })

        // A code is requested automatically 1000 ms after setup, without a tap on send.
        postDelayed(1000L, {
            submitBind(this@BindMobileStepTwoFragment)
        }, runnableTaskHelper)

        llPwd?.setAutoScrollConfig(rl_background, tvPwdHint)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Sends a verification code for the passed number, area, region and regionRegex, together with
    // the player name from IxriZaCore.
    private fun bindMobile() {
        val nickname = IxriZaCore.getGamePlayerName()
        mobileViewModel.sendVerifyCode(requireActivity(), mobileNumber, areaCode, regionCode, nickname, regionRegex)
    }

    // The event is reported before validation, so each attempt is reported even when a rule fails.
    // The first failing rule marks its field and stops the submission. A null password becomes ""
    // and is still sent along with the needPassword flag.
    private fun checkAndSubmit() {
        reportViewModel.reportEvent(StringFog.decrypt(""), StringFog.decrypt(""))

        val inputPassword = llPwd?.getPassword() ?: ""
        val inputVerifyCode = llVerifyCode?.getVerifyCode() ?: ""
        if (needPassword) {
            if (!mobileViewModel.checkNewPasswordRule(requireActivity(), inputPassword)) {
                llPwd?.setTextRuleError()
                return
            }
        }

        if (!mobileViewModel.checkVerifyCodeRule(requireActivity(), inputVerifyCode)) {
            llVerifyCode?.setTextRuleError()
            return
        }

        mobileViewModel.bindMobile(requireActivity(), areaCode, mobileNumber, regionCode, inputPassword, inputVerifyCode, needPassword, pageNameForPV)
    }

    // These helpers are static and receive the fragment explicitly. Listeners and observers set up
    // in setup call into them.
    companion object {
        private fun onBackClicked(fragment: BindMobileStepTwoFragment, view: View) {
            fragment.finish()
        }

        private fun onBindClicked(fragment: BindMobileStepTwoFragment, view: View) {
            fragment.closeInput()
            fragment.checkAndSubmit()
        }

        private fun dispatchVerifyCodeSent(fragment: BindMobileStepTwoFragment, integer: Int) {
            fragment.onVerifyCodeSent(integer)
        }

        private fun dispatchOperationResult(fragment: BindMobileStepTwoFragment, integer: Int) {
            fragment.onMobileOperationResult(integer)
        }

        private fun submitBind(fragment: BindMobileStepTwoFragment) {
            fragment.bindMobile()
        }
    }
}
