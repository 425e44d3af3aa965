/*
 * Runs the email sign-in step of an account-switch login screen. It borrows the email and password
 * inputs owned by the parent LoginSwitchEmailFragment, attaches listeners to them and sends login,
 * session-verify and account-check requests through emailViewModel. State shared with the base
 * class (isAutoLogin, isRemoveAll, isResetPassword, currentSelectedEmail, currentSelectedUser,
 * autoUserId, autoSessionId) decides whether tapping Sign In verifies a stored session or does a
 * password login. setup needs the view and the parent widgets to exist. After it runs, the
 * selection, text and key callbacks keep the password field and these flags in step, while
 * LiveData results from the email and mobile view models clear or refill fields after a reset or
 * account check.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "emailloginview")
class LoginSwitchEmailSignInFragment : BaseLoginSwitchSignInFragment() {

    /**
     * Both inputs belong to the parent fragment and are only assigned in setup; they stay null
     * when the parent is of another type, which is why the calls below go through safe calls.
     */
    private var emailInput: EmailInputView? = null
    private var passwordInput: EmailPasswordView? = null
    /**
     * The email shown when setup ran; when no account is selected, any edit that differs from it
     * sends the user back a step.
     */
    private var selectedEmail: String? = null

    /**
     * After a successful reset, if the reset account is the selected one, the password and
     * auto-login flags are cleared. Otherwise isResetPassword is set before the email is filled
     * in, so the next handleBackNavigation call only clears that flag instead of leaving the page.
     */
    private val resetPasswordObserver = Observer<PassportResetPasswordResult> {
        if (it.isSuccess) {
            if (!it.userName.isNullOrEmpty()) {
                if (TextUtils.equals(currentSelectedEmail, it.userName)) {
                    resetPasswordState()
                } else {
                    isResetPassword = true
                    passwordInput?.password = null
                    emailInput?.setEmail(it.userName)
                }
            }
        }
    }
    /**
     * Read from the arguments on first access and cached; with no arguments, or with the key
     * absent, the value is false.
     */
    private val needVerifyLazy = lazy {
        arguments?.getBoolean(StringFog.decrypt("")) ?: false
    }

    private val isNeedVerify: Boolean
        get() = needVerifyLazy.value

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_email_sign_in
    }

    /**
     * Maps login progress codes to the Sign In button: 1 starts it, 4 clears only the password and
     * leaves the button as it is, and any other code stops it.
     */
    override fun loginOperationResult(result: Int) {
        when (result) {
            1 -> {
                view?.findViewById<SendButton>(R.id.btnSignIn)?.start()
            }
            4 -> {
                passwordInput?.password = null
            }
            else -> {
                view?.findViewById<SendButton>(R.id.btnSignIn)?.stop()
            }
        }
    }

    /**
     * A null info or a null name leaves all state unchanged. Every branch that does run ends with
     * isRemoveAll set to true, so the first delete press in the password field wipes the whole
     * field.
     */
    override fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        val userAccount = userListInfo?.name
        if (userAccount != null) {
            currentSelectedUser = userListInfo
            currentSelectedEmail = userAccount
            val autoLoginSession = getAutoLoginSession(userListInfo)
            if (autoLoginSession.isNullOrEmpty()) {
                passwordInput?.password = null
                isAutoLogin = false
                isRemoveAll = true
            } else {
                try {
                    // A session string without the separator splits into one element, so arrays[1]
                    // throws and the catch removes the stored session.
                    val arrays = autoLoginSession.split(StringFog.decrypt(""))
                    autoUserId = arrays[0]
                    autoSessionId = arrays[1]
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                    removeAutoLoginSession(userListInfo)
                }
                // The defaultPassword placeholder marks the field as auto-login; attemptLogin
                // recognizes it by comparing the typed password with defaultPassword.
                if (!TextUtils.isEmpty(autoUserId) && !TextUtils.isEmpty(autoSessionId)) {
                    passwordInput?.password = defaultPassword
                    passwordInput?.clearFocus()
                    isAutoLogin = true
                    isRemoveAll = true
                } else {
                    passwordInput?.password = null
                    isAutoLogin = false
                    isRemoveAll = true
                }
            }
        }
    }

    override fun setup() {
        super.setup()
        // 找到父级 Fragment 中的控件，引用到本地
        getParentFragment()?.let {
            if (it is LoginSwitchEmailFragment) {
                emailInput = it.getEmailInputView()
                passwordInput = it.getEmailPasswordView()

                selectedEmail = emailInput?.getEmail()
                // The grandparent's llSwitchAccountArea drives auto-scroll; requireView and the
                // non-null assertions throw if the grandparent has no view or lacks that layout.
                it.getParentFragment()?.let { switchFragment ->
                    // 设置自动滚动联动控件
                    if (emailInput != null) {
                        emailInput!!.setAutoScrollConfig(
                            switchFragment.requireView()
                                .findViewById<LinearLayout>(R.id.llSwitchAccountArea)!!
                        )
                    }
                    if (passwordInput != null) {
                        passwordInput!!.setAutoScrollConfig(
                            switchFragment.requireView()
                                .findViewById<LinearLayout>(R.id.llSwitchAccountArea)!!,
                            view?.findViewById<TextView>(R.id.tvForgetPassword)
                        )
                    }
                }
            }
        }
        lastVisibleViewOpenedKeyboard = view?.findViewById<SendButton>(R.id.btnSignIn)
        lastEditText = passwordInput?.getEditText()

        // Picking an account from the email dropdown applies its saved session the same way an
        // initial selection does.
        emailInput?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
            override fun onEmailSelected(userInfo: UserListInfo) {
                closeInput()
                setSelectedUserInfo(userInfo)
            }
        })
        emailInput?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
            override fun onAfterTextChanged(text: String?) {
                when {
                    // 已选中账号
                    currentSelectedEmail != null -> {
                        // 与选中用户不相同
                        if (!TextUtils.equals(
                                emailInput?.getEmail(),
                                currentSelectedEmail
                            )
                        ) {
                            if (isAutoLogin) {
                                // 选中email变化并且自动登录，清除密码，重置登录状态
                                resetPasswordState()
                            }
                            // Any difference from the selected email leaves this step, whether or
                            // not auto-login was on.
                            handleBackNavigation()
                        }
                        // 与选中用户相同，恢复自动登录状态
                        else {
                            passwordInput?.clearFocus()
                            // Retyping the selected email turns auto-login back on with whatever
                            // autoUserId and autoSessionId are currently stored.
                            isAutoLogin = true
                            isRemoveAll = true
                        }
                    }
                    else -> {
                        // 与上次保存的值不同，返回上一步骤
                        if (!TextUtils.equals(selectedEmail, emailInput?.getEmail())) {
                            handleBackNavigation()
                        }
                    }
                }
            }
        })

        emailInput?.setImeActionNext()
        emailInput?.setNextFocusEditText(passwordInput?.getEditText())
        // 给密码输入框绑定删除动作
        showLoginInputPasswordView(passwordInput, true)
        // When isRemoveAll is set, the first delete press wipes the password, drops the saved
        // session for currentSelectedUser and forgets the selection, so later email edits take the
        // selectedEmail branch. Returning false lets the key still reach the field.
        passwordInput?.setEditTextKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (isRemoveAll) {
                        passwordInput?.password = null
                        isRemoveAll = false
                        isAutoLogin = false
                        removeAutoLoginSession(currentSelectedUser)
                        currentSelectedEmail = null
                    }
                    passwordInput?.setEditTextRequestFocus()
                }
                return false
            }
        })

        passwordInput?.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnSignIn))

        // This is the same SendButton that loginOperationResult looks up by id to start or stop.
        val btnSignIn = view?.findViewById<SendButton>(R.id.btnSignIn)
        btnSignIn?.isEnabled = false
        btnSignIn?.addRelatedEditText(emailInput?.getEditText())
        btnSignIn?.addRelatedEditText(passwordInput?.getEditText())
        btnSignIn?.setOnClickListener {
            closeInput()
            // Without a connection, the tap only closes the keyboard.
            if (!isNetworkConnected()) {
                return@setOnClickListener
            }
            attemptLogin()
        }

        initForgetPasswordView()

        // 账号检测监听
        emailViewModel.resetPasswordLiveData.observe(this, resetPasswordObserver)
        emailViewModel.accountCheckLiveData.observe(this, {
            handleAccountCheckResult(it)
        })
        // A reset on the mobile path clears the password only when it matches the selected user's
        // encryptMobile while auto-login is active.
        mobileViewModel.resetPasswordLiveData.observe(this, {
            if (it.isSuccess && !it.encryptMobile.isNullOrEmpty()) {
                if (it.encryptMobile == currentSelectedUser?.encryptMobile && isAutoLogin) {
                    resetPasswordState()
                }
            }
        })

        // A preselected user id takes priority over an autofill password; only one of the two is
        // applied.
        if (!selectUserId.isNullOrEmpty()) {
            setSelectedUserInfo(emailInput?.findUserInfoById(selectUserId))
        } else if (!autofillPassword.isNullOrEmpty()) {
            passwordInput?.password = autofillPassword
        }

        // 密码输入框获取焦点并打开键盘
        requestEditFocusAndOpenKeyboardWhenOpen(passwordInput?.getEditText())
    }

    private fun initForgetPasswordView(){
        view?.findViewById<TextView>(R.id.tvForgetPassword)?.setOnClickListener {
            // 防燥动处理
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) {
                return@setOnClickListener
            }
            closeInput()
            // The result comes back through accountCheckLiveData into handleAccountCheckResult.
            emailViewModel.checkPassportAccount(
                requireActivity(), emailInput?.getEmail(), true
            )
            reportViewModel.reportEvent(StringFog.decrypt(""), getPageNameForPV())
        }
    }

    /**
     * Checks run in order: email format, password rule, not the logged-in account, then session
     * verification or password login. Each failed check returns early after flagging the matching
     * input.
     */
    private fun attemptLogin() {
        reportViewModel.reportEvent(StringFog.decrypt(""), getPageNameForPV())
        val email = emailInput?.getEmail()
        val password = passwordInput?.getPassword()

        if (!emailViewModel.isEmailValid(requireActivity(), email)) {
            emailInput?.setTextRuleError()
            return
        }
        if (!emailViewModel.checkLoginPasswordRule(requireActivity(), password)) {
            passwordInput?.setTextRuleError()
            return
        }

        // Unless this is the launch login, an email matching the logged-in account's name, mobile
        // or encrypted mobile is rejected with a toast; for example, typing the current account's
        // email while switching accounts.
        val loginedAccount = AccountManager.getInstance().getLoginedAccount()
        if (!isLaunchLogin && (TextUtils.equals(email, loginedAccount?.name) || TextUtils.equals(
                email,
                loginedAccount?.mobile
            ) || TextUtils.equals(
                encryptMobile(email),
                loginedAccount?.encryptMobile
            ))
        ) {
            ToastUtil.showToastLong(requireActivity(), R.string.sdk_email_is_logged_in_tooltip)
            return
        }

        // 自动登录
        if (isAutoLogin && TextUtils.equals(defaultPassword, password)) {
            // Both account arguments receive the email, and the stored session ids are sent in
            // place of the typed password.
            emailViewModel.verifySession(
                activity, email, email, autoUserId, autoSessionId,
                true, isNeedVerify, true,
                getPageNameForPV()
            )
            return
        }
        // Set before a password login so that the next delete press clears the whole field.
        isRemoveAll = true
        emailViewModel.loginWithEmail(
            requireActivity(), email, password, getPageNameForPV()
        )
    }

    // 账号检测结果处理
    private fun handleAccountCheckResult(result: PassportAccountCheckResult) {
        // Verified accounts open a new fragment carrying the email and isLaunchLogin. Unverified
        // ones get a dialog whose message is the FAQ text when the email matches the current
        // account's name, and the unverified-email hint otherwise.
        val email = emailInput?.getEmail()
        if (result.isVerifiedFlag) {
            val arguments = Bundle()
            arguments.putString(StringFog.decrypt(""), email)
            arguments.putBoolean(StringFog.decrypt(""), isLaunchLogin)
            arguments.putString(
                StringFog.decrypt(""),
                StringFog.decrypt("")
            )
            openFragment(
                StringFog.decrypt(""),
                arguments
            )
        } else {
            val arguments = Bundle()
            arguments.putString(StringFog.decrypt(""), email)
            val isFaq = accountViewModel.getAccountInfo()?.name == email
            val messageId =
                if (isFaq) R.string.sdk_uc_dialog_faq_message else R.string.sdk_uc_unverifyemail_hint
            ResetPwdServiceManager.showResetPwdDialog(
                this,
                arguments,
                StringFog.decrypt(""),
                isFaq,
                messageId,
                accountViewModel.getAccountInfo()?.name
            )
        }
    }

    /**
     * Leaves the selection fields untouched, so currentSelectedEmail still steers the email text
     * listener.
     */
    private fun resetPasswordState() {
        passwordInput?.setPassword(null)
        isRemoveAll = false
        isAutoLogin = false
    }

    // 返回选择账号界面
    private fun handleBackNavigation() {
        // Consumes the flag set by resetPasswordObserver once, so the first navigation request
        // after a reset stays on this page.
        if (isResetPassword){
            isResetPassword = false
        }else{
            // When the email field is not focused, focus is taken off the password field and the
            // keyboard is closed before switching pages.
            val isLastEditTextOpenedKeyboard =
                (emailInput?.getEditText() != null && !emailInput?.getEditText()!!.isFocused)
            if (isLastEditTextOpenedKeyboard) {
                passwordInput?.getEditText()?.clearFocus()
                closeInput()
            }
            // Page-change option 3 is acted on by whatever observes
            // loginSwitchEmailPageChangeLiveData.
            emailViewModel.loginSwitchEmailPageChangeLiveData.value =
                LoginSwitchPageChangeOptions(3)
        }
    }
}
