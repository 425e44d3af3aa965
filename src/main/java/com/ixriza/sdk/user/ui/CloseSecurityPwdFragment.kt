/*
 * Screen for turning off the security password: the user types the current password and confirms,
 * and the view model checks its format before sending the close request. Progress and results come
 * back through closePasswordResultLiveData into handleClosePasswordResult. On success, a toast is
 * shown, back is disabled, and 800 ms later a true switch-changed event is posted. The
 * switchChangedLiveData observer then finishes the screen. The screen also offers a reset link
 * and, depending on the bound email and mobile, buttons that open alternative fragments.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SecurityClosePasswordResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.base.widget.UCNormalIconButton

class CloseSecurityPwdFragment : BaseUCFragment() {

    override fun layoutId(): Int = R.layout.uc_close_security_pwd_fragment

    /**
     * Tag of the fragment to reveal again when going back, read lazily from the arguments; it
     * becomes an empty string when the arguments or the entry are missing.
     */
    private val showPreviousFragmentTag : String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Dismisses the keyboard each time the screen returns to the foreground, including after
        // coming back from a screen opened by the reset, email or mobile buttons.
        closeInput()
    }

    override fun setup() {
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text = getStringById(R.string.sdk_close_security_pwd_title)

        showRightButton()
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener{ onBackClicked() }
        view?.findViewById<ImageView>(R.id.ivRight)?.setImageResource(R.drawable.uc_header_service)
        view?.findViewById<ImageView>(R.id.ivRight)?.setOnClickListener{ onFaqClicked() }

        // Confirm starts disabled and is linked to the password field's edit text through
        // addRelatedEditText; the field's IME done action is also tied to this same button.
        lastVisibleViewOpenedKeyboard = view?.findViewById<SendButton>(R.id.btnConfirmBtn)
        view?.findViewById<SendButton>(R.id.btnConfirmBtn)?.isEnabled = false
        view?.findViewById<SendButton>(R.id.btnConfirmBtn)?.addRelatedEditText(view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.getEditText())
        view?.findViewById<SendButton>(R.id.btnConfirmBtn)?.setOnClickListener{ onConfirmClicked() }
        view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.setTextHint(getStringById(R.string.sdk_set_new_security_pwd_inputbox))
        view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.setDefaultVisible(true)
        view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnConfirmBtn))
        view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        lastEditText = view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.getEditText()

        view?.findViewById<TextView>(R.id.tvResetSecurityPwd)?.setOnClickListener {
            onResetPwdClicked()
        }
        view?.findViewById<UCNormalIconButton>(R.id.btnEmail)?.setOnClickListener {
            onEmailClicked()
        }
        view?.findViewById<UCNormalIconButton>(R.id.btnMobile)?.setOnClickListener {
            onMobileClicked()
        }

        // Both observers use this fragment as lifecycle owner, so events are delivered only while
        // it is active.
        securityViewModel.closePasswordResultLiveData().observe(this) {
            onClosePasswordResult(it)
        }
        securityViewModel.switchChangedLiveData().observe(this) {
            onSwitchChangedResult(it)
        }

        // The rlOperation block is shown only when hasPassportAndBind() is true.
        if (!hasPassportAndBind()) {
            view?.findViewById<RelativeLayout>(R.id.rlOperation)?.visibility = View.GONE
        }
        // Offer the alternative ways (email / mobile) the account is bound to
        if ((LoginTypeMananger.hasEmailIntegrated() && !accountInfo?.email.isNullOrEmpty()) && (LoginTypeMananger.hasMobileIntegrated() && !accountInfo?.mobile.isNullOrEmpty())) {
            view?.findViewById<LinearLayout>(R.id.llOther)?.visibility = View.VISIBLE
            view?.findViewById<UCNormalIconButton>(R.id.btnEmail)?.visibility = View.VISIBLE
            view?.findViewById<UCNormalIconButton>(R.id.btnMobile)?.visibility = View.VISIBLE
        } else if (LoginTypeMananger.hasEmailIntegrated() && !accountInfo?.email.isNullOrEmpty()){
            // Reached when email is usable but mobile is not, for example email integrated with a
            // non-empty address while the account's mobile is empty: only btnEmail is shown.
            view?.findViewById<LinearLayout>(R.id.llOther)?.visibility = View.VISIBLE
            view?.findViewById<UCNormalIconButton>(R.id.btnEmail)?.visibility = View.VISIBLE
            view?.findViewById<UCNormalIconButton>(R.id.btnMobile)?.visibility = View.GONE
        } else if (LoginTypeMananger.hasMobileIntegrated() && !accountInfo?.mobile.isNullOrEmpty()){
            view?.findViewById<LinearLayout>(R.id.llOther)?.visibility = View.VISIBLE
            view?.findViewById<UCNormalIconButton>(R.id.btnMobile)?.visibility = View.VISIBLE
            view?.findViewById<UCNormalIconButton>(R.id.btnEmail)?.visibility = View.GONE
        } else {
            // With neither channel usable, the whole llOther row is hidden, so the two buttons'
            // own visibility does not matter.
            view?.findViewById<LinearLayout>(R.id.llOther)?.visibility = View.GONE
        }
        // requireView() and the !! on rl_background throw if the view is gone or lacks that
        // layout; the reset link is passed as the second view for the auto-scroll setup.
        view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.rl_background)!!,view?.findViewById<TextView>(R.id.tvResetSecurityPwd))
    }

    private fun onBackClicked() {
        // Going back reveals the fragment recorded under showPreviousFragmentTag before this one
        // finishes.
        showPreviousFromBackStack(showPreviousFragmentTag)
        finish()
    }

    private fun onFaqClicked() {
        FAQServiceManager.showFAQForCloseSecurityPwd(requireActivity(), StringFog.decrypt(""));
    }

    private fun onClosePasswordResult(event : SecurityClosePasswordResult) {
        handleClosePasswordResult(event)
    }

    private fun onSwitchChangedResult(event: SecurityPwdSwitchChangedResult) {
        // Only a successful switch-change event closes the screen; an unsuccessful one leaves it
        // open.
        if (event.isSuccess) {
            finish()
        }
    }

    private fun onConfirmClicked() {
        verifyAndSubmitPassword()
    }

    private fun onResetPwdClicked() {
        closeInput()
        // Nothing is opened when accountInfo is null.
        accountInfo?.let { account ->
            ResetPwdServiceManager.showResetSecurityPassword(this, account,StringFog.decrypt(""))
        }
    }

    private fun onEmailClicked() {
        closeInput()
        openFragment(StringFog.decrypt(""))
    }

    private fun onMobileClicked() {
        closeInput()
        openFragment(StringFog.decrypt(""))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun handleClosePasswordResult(event: SecurityClosePasswordResult) {
        // The branches are tested in order, so an event with isStart set is treated only as a
        // start, even if isCompleted or isSuccess is also set; likewise isCompleted wins over
        // isSuccess.
        when {
            event.isStart -> {
                view?.findViewById<SendButton>(R.id.btnConfirmBtn)?.start()
            }
            event.isCompleted -> {
                view?.findViewById<SendButton>(R.id.btnConfirmBtn)?.stop()
            }
            event.isSuccess -> {
                ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message)
                // Back is disabled so the user cannot leave during the 800 ms wait before the
                // switch event is posted.
                view?.findViewById<ImageView>(R.id.ivBack)?.isEnabled = false

                // After 800 ms, this sets the switch-changed value to true; the observer
                // registered in setup receives it and calls finish(). The task is handed to
                // runnableTaskHelper.
                postDelayed(800, {
                    securityViewModel?.switchChangedLiveData()?.value = SecurityPwdSwitchChangedResult(true)
                }, runnableTaskHelper)
            }
        }
    }

    private fun verifyAndSubmitPassword() {
        closeInput()
        val password = view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.getPassword()
        // If the password fails the rule check, the field shows a rule error and no request is
        // sent.
        if (!securityViewModel.checkPasswordRule(requireActivity(), password)) {
            view?.findViewById<EmailPasswordView>(R.id.llSecurityPwd)?.setTextRuleError()
            return
        }
        // The outcome arrives later, through closePasswordResultLiveData, as start, completed and
        // success events.
        securityViewModel.closeSecurityPassword(requireActivity(), password)
    }
}
