/*
 * Runs a screen that resets the security password by email. The account's email is shown
 * read-only, a code is sent to that address, and the new password is submitted with the code.
 * setup wires the views and registers observers on two securityViewModel streams. sendVerifyCode's
 * outcome comes back through verifyCodeState into startVerifyCodeTimer, and submitReset's outcome
 * comes back through resetPasswordResult into handleResetResult. On success, a delayed step clicks
 * the back icon, which returns to the tagged previous fragment and finishes.
 */
package com.ixriza.sdk.user.ui

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.util.EditTextUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

/**
 * 邮箱认证安全密码重置Fragment
 */
class ResetSecurityPwdByEmailFragment : BaseEmailFragment() {
    /**
     * Read once, on first use, from the fragment arguments. If the arguments or the entry are
     * missing, the tag is empty, and that empty tag is passed to showPreviousFromBackStack
     * unchanged.
     */
    private val previousFragmentTag: String by lazy { this.arguments?.getString(StringFog.decrypt("")) ?: "" }
    /**
     * Prefers the inherited accountInfo and falls back to the account that AccountManager loads.
     * Because the value is lazy, it is evaluated once, so later changes to accountInfo are not
     * seen here.
     */
    private val userInfo: AccountInfo? by lazy {
        if (accountInfo == null) {
            AccountManager.getInstance().accountFromSp
        } else {
            accountInfo
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_security_pwd_reset_by_email_fragment
    }

    override fun setup() {
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text = getStringById(R.string.sdk_uc_reset_security_password_title)
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            showPreviousFromBackStack(previousFragmentTag)
            finish()
        }
        lastVisibleViewOpenedKeyboard = view?.findViewById<SendButton>(R.id.btnConfirm)
        lastEditText = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText()
        if (isLandscape()) {
            hideTitle()
        }
        if (isRtl) {
            view?.findViewById<TextView>(R.id.tvHint)?.gravity = Gravity.RIGHT
            view?.findViewById<TextView>(R.id.tvPwdHint)?.gravity = Gravity.RIGHT
            view?.findViewById<TextView>(R.id.tvContentTitle)?.gravity = Gravity.RIGHT
        }
        // A missing user or name gives an empty email, which also stops the automatic code request
        // further down.
        val email = userInfo?.name ?: ""
        // The email field is locked and collapsed, because the code must go to the account's own
        // address.
        view?.findViewById<EmailInputView>(R.id.llEmail)?.run {
            setCanEditable(false)
            toggleExpand(false)
            getEditText()?.hint = getStringById(R.string.sdk_uc_email_inputbox)
            setEmail(email)
            setImeActionNext()
            setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        }
        EditTextUtil.setAutoFill(view?.findViewById<EmailInputView>(R.id.llEmail)?.getEditText(), 2)
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.run {
            setTextHint(getStringById(R.string.sdk_modify_security_pwd_new_inputbox))
            setDefaultVisible(true)
            setImeActionDoneAndRelatedButton(requireView().findViewById<SendButton>(R.id.btnConfirm))
            // Shows the password rule hint only while this field has focus. It still forwards to
            // the common listener, so the shared focus handling keeps running for this field.
            setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    this@ResetSecurityPwdByEmailFragment.view?.findViewById<TextView>(R.id.tvPwdHint)?.visibility =
                        if (hasFocus) View.VISIBLE else View.GONE
                    commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
                }
            })
        }
        view?.findViewById<BaseInputView>(R.id.llEmailVerifyCode)?.run {
            setNextFocusEditText(requireView().findViewById<BaseInputView>(R.id.llNewPwd)?.getEditText())
            setImeActionNext()
            setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        }
        // The button starts disabled. The email, new password and code edit texts are the ones
        // tied to it through addRelatedEditText.
        view?.findViewById<SendButton>(R.id.btnConfirm)?.run {
            addRelatedEditText(requireView().findViewById<BaseInputView>(R.id.llEmail)?.getEditText())
            addRelatedEditText(requireView().findViewById<BaseInputView>(R.id.llNewPwd)?.getEditText())
            addRelatedEditText(requireView().findViewById<BaseInputView>(R.id.llEmailVerifyCode)?.getEditText())
            isEnabled = false
            setOnClickListener {
                submitReset()
            }
        }
        view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.run {
            // Closes the keyboard before asking the view model for a code.
            setSendVerifyAction {
                closeInput()
                sendVerifyCode()
            }
        }
        // Both observers use the fragment as lifecycle owner, so they are tied to its lifecycle.
        securityViewModel.verifyCodeState().observe(this, { state ->
            startVerifyCodeTimer(state)
        })
        securityViewModel.resetPasswordResult().observe(this, { result ->
            handleResetResult(result)
        })
        // A code is sent automatically 1000 ms after setup, but only when an email is known. The
        // task is scheduled through runnableTaskHelper.
        if (!TextUtils.isEmpty(email)) {
            postDelayed(1000L, {
                sendVerifyCode()
            }, runnableTaskHelper)
        }
        view?.findViewById<BaseInputView>(R.id.llNewPwd)?.run {
            // The layout must contain rl_background, because the !! throws if it is absent.
            setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.rl_background)!!, requireView().findViewById<TextView>(R.id.tvPwdHint))
        }
        view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.run {
            setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.rl_background)!!)
        }
    }

    /**
     * 校验新密码与验证码后重置安全密码
     */
    private fun submitReset() {
        closeInput()
        // Either value can be null if its view is not found. Nulls are handed to the view model
        // checks as they are.
        val newPwd = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.password
        val emailVerifyCode = view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.verifyCode
        // The password is checked first. On failure only the password field is flagged, the code
        // is not checked, and no request is sent.
        if (!securityViewModel.checkPasswordRule(requireActivity(), newPwd)) {
            view?.findViewById<BaseInputView>(R.id.llNewPwd)?.setTextRuleError()
            return
        }
        if (!securityViewModel.checkVerifyCode(requireActivity(), emailVerifyCode)) {
            view?.findViewById<BaseInputView>(R.id.llEmailVerifyCode)?.setTextRuleError()
            return
        }

        // Nothing is returned here. Progress and outcome arrive later through the
        // resetPasswordResult observer.
        securityViewModel.resetSecurityPassword(requireActivity(), StringFog.decrypt(""), newPwd, emailVerifyCode)
    }

    /**
     * 处理重置结果
     */
    private fun handleResetResult(result: SecurityResetPasswordResult) {
        // The branches are exclusive and run in order. For example, a result with both isCompleted
        // and isOperationSuccess set only stops the button's progress and shows no toast.
        if (result.isStart) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.start()
        } else if (result.isCompleted) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.stop()
        } else if (result.isOperationSuccess) {
            ToastUtil.showToastShort(activity, R.string.sdk_modify_security_pwd_success_message)
            // Disabling the back icon stops user taps from leaving during the 800 ms wait after
            // the success toast.
            view?.findViewById<ImageView>(R.id.ivBack)?.isEnabled = false
            postDelayed(800L, {
                // Replaces the stream's value with a result flagged isSuccess. It then fires the
                // back icon's listener, which shows previousFragmentTag and finishes this screen.
                securityViewModel?.resetPasswordResult()?.value = SecurityResetPasswordResult(isSuccess = true)
                view?.findViewById<ImageView>(R.id.ivBack)?.performClick()
            }, runnableTaskHelper)
        }
    }

    /**
     * 发送验证码倒计时检查
     */
    private fun startVerifyCodeTimer(state: Int) {
        // Only states 2 and 5 start the code view's countdown. Any other value leaves the view
        // untouched.
        when (state) {
            2 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.start()
            }

            5 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.start()
            }
        }
    }

    /**
     * 发送邮件验证码
     */
    private fun sendVerifyCode() {
        // Fire-and-forget. The send state comes back through verifyCodeState and drives
        // startVerifyCodeTimer.
        securityViewModel.sendVerifyCode(requireActivity(), StringFog.decrypt(""), StringFog.decrypt(""))
    }
}
