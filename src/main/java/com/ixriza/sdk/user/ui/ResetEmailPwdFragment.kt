/*
 * Runs the reset-password-by-email screen, where the user enters an email, a verification code and
 * a new password. setup wires the input views, their focus and IME chaining and the confirm
 * button, then subscribes to two LiveData streams on emailViewModel. sendVerifyCode and
 * submitResetPassword validate input before calling the view model, and the results come back
 * asynchronously through onResetPasswordResult and handleVerifyCodeState. The fields source and
 * userInfo, and accountInfo from the base fragment, are shared between setup, reporting and the
 * reset dialog.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

class ResetEmailPwdFragment : BaseEmailFragment() {

    /**
     * Read once on first access from the arguments; it falls back to false when there are no
     * arguments or the key is absent.
     */
    private val launchLoginLazy by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    private val isLaunchLogin: Boolean
        get() = launchLoginLazy

    /**
     * Prefers the base fragment's accountInfo and falls back to the account AccountManager keeps
     * in storage. The Lazy object is delegated through userInfo, so it is evaluated only on first
     * read, which happens in setup when the passed user name is unusable.
     */
    private val userInfoLazy = lazy {
        if (accountInfo == null) {
            AccountManager.getInstance().getAccountFromSp()
        } else {
            accountInfo
        }
    }
    private val userInfo by userInfoLazy

    /**
     * Set in setup from the arguments and passed on unchanged to the report event and the reset
     * dialog.
     */
    private var source: String? = null

    override fun layoutId() = R.layout.uc_email_pwd_reset_fragment

    /**
     * Applies the horizontal margin only in landscape when launched from login; in other cases the
     * layout's own padding stays.
     */
    override fun resetDimension() {
        if (isLandscape && isLaunchLogin) {
            val listEdgeMargin =
                resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            view?.findViewById<LinearLayout>(R.id.llResetPwdArea)?.apply {
                setPadding(listEdgeMargin, 0, listEdgeMargin, 0)
            }
        }
    }

    override fun setup() {
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text =
            getStringById(R.string.sdk_reset_password_title)
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            finish()
        }

        // Hands the confirm button and the new-password editor to fields of the base fragment.
        lastVisibleViewOpenedKeyboard = view?.findViewById<SendButton>(R.id.btnConfirm)
        lastEditText = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText()

        source = arguments?.getString(StringFog.decrypt(""))
        var userName = arguments?.getString(StringFog.decrypt(""))
        // A missing name, or one that parses as a Long such as "12345", is replaced by the stored
        // account name, or by "" if there is none. A purely numeric value is therefore never put
        // into the email field.
        if (userName.isNullOrEmpty() || userName.toLongOrNull() != null) {
            userName = userInfo?.name ?: ""
        }
        // Defaults to true. False makes the email field read-only and skips the email IME and
        // focus wiring further down.
        val editAble = arguments?.getBoolean(StringFog.decrypt(""), true) ?: true
        view?.findViewById<EmailInputView>(R.id.llEmail)?.apply {
            setEmail(userName)
            toggleExpand(false)
            getEditText()?.hint = getStringById(R.string.sdk_uc_email_inputbox)
            setCanEditable(editAble)
        }
        // The button starts disabled; the editors are registered with it through
        // addRelatedEditText below.
        view?.findViewById<SendButton>(R.id.btnConfirm)?.setEnabled(false)
        view?.findViewById<SendButton>(R.id.btnConfirm)?.setOnClickListener {
            submitResetPassword()
        }

        view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setSendVerifyAction {
            closeInput()
            sendVerifyCode()
        }
        view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setNextFocusEditText(
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText()
        )
        view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)
            ?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        // Shows the password hint only while the password field has focus, then forwards to the
        // shared listener so the common focus behaviour still runs.
        val editTextFocusChangeListener = object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                this@ResetEmailPwdFragment.view?.findViewById<TextView>(R.id.tvPwdHint)?.visibility =
                    if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
            }
        }

        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.apply {
            setTextHint(getStringById(R.string.sdk_new_password_inputbox))
            setDefaultVisible(true)
            setEditTextFocusChangeListener(editTextFocusChangeListener)
        }

        // listOfNotNull drops any view the layout lacks. The password field gets a Done action
        // tied to the confirm button and the code field gets Next. Both editors are registered as
        // related to the button.
        listOfNotNull<BaseInputView>(
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd),
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)
        ).forEach {
            if (it === view?.findViewById<EmailPasswordView>(R.id.llNewPwd)) {
                it.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnConfirm))
            } else {
                it.setImeActionNext()

            }
            view?.findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(it.getEditText())
        }

        // Both observers are bound to this fragment's lifecycle.
        emailViewModel.resetPasswordLiveData.observe(this) { result ->
            onResetPasswordResult(result)
        }

        emailViewModel.emailSendVerifyCodeLiveData.observe(this) { s ->
            handleVerifyCodeState(s)
        }

        // The email field joins the Next chain and the button's related editors only when it can
        // be edited.
        if (editAble) {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setImeActionNext()
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setEditTextFocusChangeListener(
                commonEditTextFocusChangeListener
            )
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setNextFocusEditText(
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.getEditText()
            )
            view?.findViewById<SendButton>(R.id.btnConfirm)
                ?.addRelatedEditText(view?.findViewById<EmailInputView>(R.id.llEmail)?.getEditText())
        }

        // Send the verification code automatically when an email is already filled in
        if (!TextUtils.isEmpty(view?.findViewById<EmailInputView>(R.id.llEmail)?.getEmail())) {
            // A prefilled email triggers a code request after 1000 ms through runnableTaskHelper;
            // sendVerifyCode validates the email again at that point.
            postDelayed(1000L, { sendVerifyCode() }, runnableTaskHelper)
        }
        // The !! throws if the layout has no llResetPwdArea, so that container is required for all
        // three fields.
        view?.findViewById<EmailInputView>(R.id.llEmail)
            ?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.llResetPwdArea)!!)
        view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setAutoScrollConfig(
            requireView().findViewById<LinearLayout>(R.id.llResetPwdArea)!!
        )

        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setAutoScrollConfig(
            requireView().findViewById<LinearLayout>(R.id.llResetPwdArea)!!,
            view?.findViewById<TextView>(R.id.tvPwdHint)
        )
    }

    /**
     * Checks run in the order email, password, code. The first failure marks only that field and
     * returns, so one error shows at a time and nothing is sent. On success the reset is requested
     * and an event is reported with the source and the email.
     */
    private fun submitResetPassword() {
        closeInput()
        val password = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getPassword()
        val verifyCode =
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.getVerifyCode()
        val email = view?.findViewById<EmailInputView>(R.id.llEmail)?.getEmail()
        if (!emailViewModel.isEmailValid(requireActivity(), email)) {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkNewPasswordRule(requireActivity(), password)) {
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
            view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setTextRuleError()
            return
        }
        emailViewModel.resetPassword(requireActivity(), email, verifyCode, password)
        reportViewModel.reportEvent(
            source,
            StringFog.decrypt(""),
            view?.findViewById<EmailInputView>(R.id.llEmail)?.getEmail()
        )
    }


    /**
     * The flags are tested in order, so isStart wins over isCompleted and both win over
     * isOperationSuccess. On success, back is disabled during the 800 ms delay. A new result
     * carrying userName is then written to resetPasswordLiveData, reaching its active observers
     * including this one, and back is clicked to run finish.
     */
    private fun onResetPasswordResult(result: PassportResetPasswordResult): Unit = result.run {
        if (isStart) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.start()
        } else if (isCompleted) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.stop()
        } else if (isOperationSuccess) {
            ToastUtil.showToastShort(
                activity,
                R.string.sdk_password_reset_successfully_message
            )
            view?.findViewById<ImageView>(R.id.ivBack)?.isEnabled = false
            postDelayed(800L, {
                emailViewModel?.resetPasswordLiveData?.value =
                    PassportResetPasswordResult(false, false, true, userName = userName)
                view?.findViewById<ImageView>(R.id.ivBack)?.performClick()
            }, runnableTaskHelper)
        }
    }

    /**
     * Only the codes 1, 2, 4, 5 and 6 are handled; any other value leaves the view unchanged. 1
     * disables sending, 2 and 5 start the code view, and 4 re-enables it.
     */
    private fun handleVerifyCodeState(state: Int) {
        when (state) {
            1 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEnable(false)
            }
            2 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.start()
            }
            4 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEnable(true)
            }
            5 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.start()

            }
            // Besides re-enabling sending, this code opens the reset dialog with the typed email
            // in a bundle.
            6 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llEmailVerifyCode)?.setEnable(true)
                val email = view?.findViewById<EmailInputView>(R.id.llEmail)?.getEmail()
                val cacheBundle = Bundle().apply {
                    putString(StringFog.decrypt(""), email)
                }
                // Compares the typed email with the cached account name to pick the dialog
                // message. If both are null this also counts as cached.
                val isCached = accountInfo?.name == email
                ResetPwdServiceManager.showResetPwdDialog(
                    this,
                    cacheBundle,
                    source,
                    isCached,
                    if (isCached) R.string.sdk_uc_dialog_faq_message else R.string.sdk_uc_unverifyemail_hint,
                    accountInfo?.name
                )
            }
        }
    }

    /**
     * An invalid email is marked on the field and nothing is sent. The outcome of
     * checkAndSendVerifyCode arrives later through emailSendVerifyCodeLiveData into
     * handleVerifyCodeState.
     */
    private fun sendVerifyCode() {
        val email = view?.findViewById<EmailInputView>(R.id.llEmail)?.getEmail()
        if (!emailViewModel.isEmailValid(requireActivity(), email)) {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setTextRuleError()
            return
        }
        emailViewModel.checkAndSendVerifyCode(requireActivity(), email)
    }
}
