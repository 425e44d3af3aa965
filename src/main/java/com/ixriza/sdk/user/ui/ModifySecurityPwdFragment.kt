/*
 * Builds the screen where a user changes their security password by typing the old password, the
 * new one and the new one again. setup links the three fields into a focus chain that ends at the
 * confirm button, registers focus listeners, and subscribes to the view model's modify and reset
 * results. Tapping confirm closes the keyboard and validates the fields in order. Only when every
 * check passes does it ask securityViewModel to modify the password, whose start, completion and
 * success results then drive the button and close the fragment. A reset link, or a service button
 * when the account lacks a bound passport, offers other paths.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.SecurityModifyPasswordResult
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

internal class ModifySecurityPwdFragment : BaseUCFragment() {
    /**
     * One listener instance is shared by the new and re-entered password fields, so both toggle
     * the rule hint in the same way.
     */
    private val focusChangeListener = PasswordFocusListener()

    override fun setup() {
        val btnConfirm = view?.findViewById<SendButton>(R.id.btnConfirm)
        lastVisibleViewOpenedKeyboard = btnConfirm
        lastEditText = view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.getEditText()
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)
            ?.setText(getStringById(R.string.sdk_modify_security_pwd_title))
        btnConfirm?.setOnClickListener(::onConfirmClicked)

        view?.findViewById<EmailPasswordView>(R.id.llOldPwd)
            ?.setTextHint(getStringById(R.string.sdk_modify_security_pwd_old_inputbox))
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)
            ?.setTextHint(getStringById(R.string.sdk_modify_security_pwd_new_inputbox))
        view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)
            ?.setTextHint(getStringById(R.string.sdk_modify_security_pwd_reenter_new_inputbox))

        // Pressing next moves focus from the old field to the new field, then to the re-entry
        // field. The re-entry field gets no successor because it ends at the confirm button, as
        // set below.
        view?.findViewById<EmailPasswordView>(R.id.llOldPwd)
            ?.setNextFocusEditText(view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText())
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)
            ?.setNextFocusEditText(view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.getEditText())

        // The old password field uses the common listener directly. The other two go through
        // PasswordFocusListener, which also toggles the rule hint.
        view?.findViewById<EmailPasswordView>(R.id.llOldPwd)
            ?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)
            ?.setEditTextFocusChangeListener(focusChangeListener)
        view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)
            ?.setEditTextFocusChangeListener(focusChangeListener)

        // requireView throws if the view is gone, and listOfNotNull drops any field the layout
        // lacks, so the loop configures only fields that exist.
        listOfNotNull<EmailPasswordView>(
            requireView().findViewById(R.id.llOldPwd),
            requireView().findViewById(R.id.llNewPwd),
            requireView().findViewById(R.id.llReNewPwd),
        ).forEach { passwordView ->
            passwordView.setDefaultVisible(false)
            // Only the last field gets a done action tied to the confirm button; the first two get
            // next, matching the focus chain set above.
            if (passwordView == view?.findViewById<EmailPasswordView>(R.id.llReNewPwd))
                passwordView.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnConfirm))
            else
                passwordView.setImeActionNext()
            view?.findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(passwordView.getEditText())
        }
        // The confirm button starts disabled. Each field's edit text has just been registered with
        // it as related.
        view?.findViewById<SendButton>(R.id.btnConfirm)?.isEnabled = false

        view?.findViewById<TextView>(R.id.tvResetSecurityPwd)
            ?.setOnClickListener(::onResetSecurityPwdClicked)
        // Without a bound passport, the reset link is hidden, and the header's right button shows
        // the service icon and opens the FAQ instead.
        if (!hasPassportAndBind()) {
            view?.findViewById<TextView>(R.id.tvResetSecurityPwd)?.setVisibility(View.GONE)
            showRightButton()
            view?.findViewById<ImageView>(R.id.ivRight)?.setImageResource(R.drawable.uc_header_service)
            view?.findViewById<ImageView>(R.id.ivRight)?.setOnClickListener(::onFaqClicked)
        }
        // Both subscriptions use this fragment as the lifecycle owner, so LiveData stops
        // delivering to them once it is destroyed.
        securityViewModel
            .modifyPasswordResult()
            .observe(this) { result: SecurityModifyPasswordResult -> onModifyPasswordResult(result) }
        securityViewModel
            .resetPasswordResult()
            .observe(this, resetResultObserver)

        val root = view?.findViewById<LinearLayout>(R.id.rl_background)
        // Auto-scroll is set up only when the background layout is found. The new and re-entry
        // fields also pass the hint text view that updateHintVisibility shows while they have
        // focus.
        if (root != null) {
            view?.findViewById<EmailPasswordView>(R.id.llOldPwd)?.setAutoScrollConfig(root)
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setAutoScrollConfig(
                root,
                view?.findViewById<TextView>(R.id.tvPwdHint)
            )
            view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.setAutoScrollConfig(
                root,
                view?.findViewById<TextView>(R.id.tvPwdHint)
            )
        }
    }

    override fun layoutId(): Int = R.layout.uc_modify_security_pwd_fragment

    // While a new password field has focus, the rule hint replaces the reset link, which only an
    // account with a bound passport is shown.
    private fun updateHintVisibility(hasFocus: Boolean) {
        view?.findViewById<TextView>(R.id.tvPwdHint)
            ?.setVisibility(if (hasFocus) View.VISIBLE else View.GONE)
        view?.findViewById<TextView>(R.id.tvResetSecurityPwd)
            ?.setVisibility(if (hasFocus || !hasPassportAndBind()) View.GONE else View.VISIBLE)
    }

    private fun onResetPasswordResult(result: SecurityResetPasswordResult) {
        // A successful reset finishes this screen as well; other reset results are ignored here.
        if (result.isSuccess) finish(this)
    }

    private fun onConfirmClicked(view: View) = submitPasswordChange()

    private fun onResetSecurityPwdClicked(view: View) {
        closeInput()
        // With no account info loaded, the tap only closes the keyboard.
        accountInfo?.let {
            ResetPwdServiceManager.showResetSecurityPassword(this, it, StringFog.decrypt(""))
        }
    }

    private fun onFaqClicked(view: View) =
        FAQServiceManager.showFAQForCloseSecurityPwd(requireActivity(), StringFog.decrypt(""))

    private fun onModifyPasswordResult(result: SecurityModifyPasswordResult) {
        // Only the first true flag is handled. A result with isStart set only starts the button,
        // and isSuccess is reached only when neither isStart nor isCompleted is true.
        when {
            result.isStart -> view?.findViewById<SendButton>(R.id.btnConfirm)?.start()
            result.isCompleted -> view?.findViewById<SendButton>(R.id.btnConfirm)?.stop()
            result.isSuccess -> {
                ToastUtil.showToastShort(activity, R.string.sdk_modify_security_pwd_success_message)
                // The success toast shows for 800 ms before the fragment finishes, with the
                // delayed finish scheduled through runnableTaskHelper.
                postDelayed(800L, { finish(this) }, runnableTaskHelper)
            }
        }
    }

    /**
     * It is an inner class so it can reach the fragment's hint views. It updates the hint first,
     * then forwards the event so the shared focus behaviour still runs.
     */
    private inner class PasswordFocusListener : BaseInputView.EditTextFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            updateHintVisibility(hasFocus)
            commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
        }
    }

    private fun submitPasswordChange() {
        closeInput()
        val oldPwd = view?.findViewById<EmailPasswordView>(R.id.llOldPwd)?.getPassword()
        val newPwd = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getPassword()
        val confirmPwd = view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.getPassword()

        // Checks run in order and stop at the first failure: the failing field gets a rule error,
        // and the other two get changeBoxFrameResource(false). For example, a valid old password
        // with a new password that fails the rule marks only the new field and sends no request.
        if (!securityViewModel.checkPasswordRule(requireActivity(), oldPwd)) {
            view?.findViewById<EmailPasswordView>(R.id.llOldPwd)?.setTextRuleError()
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.changeBoxFrameResource(false)
            view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.changeBoxFrameResource(false)
            return
        }
        if (!securityViewModel.checkPasswordRule(requireActivity(), newPwd)) {
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setTextRuleError()
            view?.findViewById<EmailPasswordView>(R.id.llOldPwd)?.changeBoxFrameResource(false)
            view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.changeBoxFrameResource(false)
            return
        }
        if (!securityViewModel.checkPasswordRule(requireActivity(), confirmPwd)) {
            view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.setTextRuleError()
            view?.findViewById<EmailPasswordView>(R.id.llOldPwd)?.changeBoxFrameResource(false)
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.changeBoxFrameResource(false)
            return
        }
        // Matching is checked last, through emailViewModel, and a mismatch is reported on the
        // re-entry field.
        if (!emailViewModel.checkPasswordEqualsRule(requireActivity(), newPwd, confirmPwd)) {
            view?.findViewById<EmailPasswordView>(R.id.llReNewPwd)?.setTextRuleError()
            view?.findViewById<EmailPasswordView>(R.id.llOldPwd)?.changeBoxFrameResource(false)
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.changeBoxFrameResource(false)
            return
        }
        // This is reached only when all four checks pass; progress and outcome then arrive through
        // onModifyPasswordResult.
        securityViewModel.modifyPassword(requireActivity(), oldPwd, newPwd, confirmPwd)
    }

    /**
     * It is held as a property so setup registers this one Observer instance for reset results.
     */
    private val resetResultObserver = Observer<SecurityResetPasswordResult> { result ->
        onResetPasswordResult(result)
    }
}
