/*
 * Drives the email registration step of the login switcher, running inside a
 * LoginSwitchEmailFragment parent whose email and password views it borrows. setup wires the
 * views, focus order and keyboard actions, and registers observers on emailViewModel. The optional
 * verification code step is switched on by a boolean fragment argument. Clicking btnReg validates
 * the fields and calls registerWithEmail, and LiveData results come back through
 * onEmailOperationResult and onVerifyCodeSent.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.getParentView
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import kotlinx.android.synthetic.main.uc_login_switch_email_register.*

@AnalyticsPVName(pvName = "emailregview")
class LoginSwitchEmailRegisterFragment : BaseLoginSwitchFragment() {

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_email_register
    }

    // Both stay null unless the parent fragment is a LoginSwitchEmailFragment, so every use goes
    // through a safe call.
    private var emailInput: EmailInputView? = null
    private var passwordInput: EmailPasswordView? = null

    // Type 1 calls start on btnReg, and any other value calls stop.
    fun onEmailOperationResult(type: Int) {
        when (type) {
            1 ->
                btnReg?.start()
            else ->
                btnReg?.stop()
        }
    }

    // Types 2 and 5 start the code view's countdown, and any other type is ignored.
    fun onVerifyCodeSent(type: Int) {
        when (type) {
            2 ->
                llEmailVerifyCode?.start()
            5 ->
                llEmailVerifyCode?.start()
            else -> {
            }
        }
    }

    // Only acts when the user has a non-null name; it then posts page change 4 carrying that user.
    override fun setSelectedUserInfo(user: UserListInfo?) {
        if (user?.name != null) {
            currentSelectedUser = user
            val bundle = Bundle()
            bundle.putString(StringFog.decrypt(""), currentSelectedUser?.userId)
            emailViewModel.loginSwitchEmailPageChangeLiveData.value =
                LoginSwitchPageChangeOptions(4, null, currentSelectedUser)
        }
    }

    override fun setup() {
        super.setup()
        // Records the last input and button for the keyboard handling in the base class.
        lastVisibleViewOpenedKeyboard = btnReg
        lastEditText = llEmailPwd?.getEditText()
        val emailLoginFragment = parentFragment
        if (emailLoginFragment is LoginSwitchEmailFragment) {
            emailInput = emailLoginFragment.getEmailInputView()
            emailInput?.setImeActionDoneAndRelatedButton(btnReg)
            emailInput?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
                override fun onEmailSelected(user: UserListInfo) {
                    this@LoginSwitchEmailRegisterFragment.closeInput()
                    // Detaches the text listener before the selection is applied, so later edits
                    // to the field no longer post page change 3.
                    emailInput?.setEditTextAfterTextChanged(null)
                    this@LoginSwitchEmailRegisterFragment.setSelectedUserInfo(user)
                }

            })

            // Any edit to the email field posts page change 3 with no user attached.
            emailInput?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
                override fun onAfterTextChanged(text: String?) {
                    emailViewModel.loginSwitchEmailPageChangeLiveData.value =
                        LoginSwitchPageChangeOptions(3)
                }
            })
            emailInput?.setImeActionNext()
            passwordInput = emailLoginFragment.getEmailPasswordView()
            // The second argument is false; the parent's password view is then left with no text
            // listener.
            this@LoginSwitchEmailRegisterFragment.showLoginInputPasswordView(passwordInput, false)
            passwordInput?.setEditTextAfterTextChanged(null)
            val rootView = mRootView
            if (rootView != null) {
                emailInput?.setAutoScrollConfig(
                    getParentView(rootView.parent.parent.parent as View, R.id.tvContentTitle)
                )
                llEmailPwd?.setAutoScrollConfig(
                    getParentView(rootView.parent.parent.parent as View, R.id.tvContentTitle),
                    tvPwdHint
                )
                llEmailVerifyCode?.setAutoScrollConfig(
                    getParentView(rootView, R.id.tvContentTitle)
                )
            }
        }
        llEmailPwd?.setDefaultVisible(true)
        // Starts disabled; the related edit texts added below are tied to the button, and the
        // verify code field joins them only when needVerify is true.
        btnReg?.isEnabled = false
        btnReg?.addRelatedEditText(emailInput?.getEditText())
        btnReg?.addRelatedEditText(llEmailPwd?.getEditText())

        // With verification, focus goes email, then code, then password; without it, email goes
        // straight to password and the code view is hidden.
        if (needVerify) {
            emailInput?.setNextFocusEditText(llEmailVerifyCode?.getEditText())
            llEmailVerifyCode?.setImeActionNext()
            llEmailVerifyCode?.setNextFocusEditText(llEmailPwd?.getEditText())
            llEmailVerifyCode?.visibility = View.VISIBLE
            llEmailVerifyCode?.setCountDownSec(60)
            llEmailVerifyCode?.setSendVerifyAction {
                this.closeInput()
                emailViewModel.sendVerifyCode(requireActivity(), emailInput?.email)
            }
            //auto send verify code
            postDelayed(1000L, {
                emailViewModel.sendVerifyCode(requireActivity(), emailInput?.email)
            }, runnableTaskHelper)
            btnReg?.addRelatedEditText(llEmailVerifyCode?.getEditText())
            requestEditFocusAndOpenKeyboardWhenOpen(llEmailVerifyCode?.getEditText())
        } else {
            llEmailVerifyCode?.visibility = View.GONE
            emailInput?.setNextFocusEditText(llEmailPwd?.getEditText())
            requestEditFocusAndOpenKeyboardWhenOpen(llEmailPwd?.getEditText())
        }
        llEmailPwd?.setImeActionDoneAndRelatedButton(btnReg)
        llEmailPwd?.setEditTextFocusChangeListener(object :
            BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Shows the password hint only while the password field has focus, then passes the
                // event on to the base class listener.
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                onLastEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        })
        btnReg?.setOnClickListener {
            //submit reg
            closeInput()
            submitRegister()
        }
        // Both observers use this fragment as lifecycle owner, so they are removed when it is
        // destroyed.
        emailViewModel.emailOperationResultLiveData.observe(this, emailOperationObserver)
        emailViewModel.emailSendVerifyCodeLiveData.observe(this, Observer<Int> { onVerifyCodeSent(it) })
    }

    // Read once, on first use; missing arguments or a missing key give false.
    private val needVerify by lazy {
        val arg = arguments
        arg?.getBoolean(StringFog.decrypt(""))
            ?: false
    }


    // Checks run in order email, password, then code, and the first failure marks that field and
    // returns before anything is sent.
    private fun submitRegister() {
        reportViewModel.reportEvent(
            StringFog.decrypt(""),
            pageNameForPV
        )
        val email = emailInput?.email
        val pwd = llEmailPwd?.password
        // Read even when verification is off, and passed to registerWithEmail either way.
        val verifyCode = llEmailVerifyCode?.verifyCode
        if (!emailViewModel.isEmailValid(requireActivity(), email)) {
            emailInput?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkNewPasswordRule(requireActivity(), pwd)) {
            llEmailPwd?.setTextRuleError()
            return
        }
        if (needVerify) {
            if (!emailViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
                llEmailVerifyCode?.setTextRuleError()
                return
            }

        }
        emailViewModel.registerWithEmail(requireActivity(), email, pwd, verifyCode, pageNameForPV)
    }

    // A property initializer runs when the fragment is constructed, so this observer already
    // exists when setup registers it.
    private val emailOperationObserver = Observer<Int> { onEmailOperationResult(it) }
}
