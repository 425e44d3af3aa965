/*
 * Mobile-number-and-password sign-in page inside a login switcher, which borrows its mobile and
 * password input views from the parent LoginSwitchMobileFragment instead of owning them. setup
 * wires those views, the sign-in button, the forgot-password link and two reset-password
 * observers, then preselects a user from selectUserId or fills in autofillPassword.
 * setSelectedUserInfo chooses between session auto-login (placeholder defaultPassword plus
 * autoUserId/autoSessionId) and plain password entry, and submitLogin later branches on that same
 * isAutoLogin state. The flags isAutoLogin, isRemoveAll and isResetPassword are shared by the text
 * watcher, the delete-key listener and the observers, so editing the mobile or pressing delete
 * drops the saved session.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "mobileloginview")
open class LoginSwitchMobileSignInFragment : BaseLoginSwitchSignInFragment() {
    private var mobileInputView: AreaMobileInputView? = null
    private var passwordView: EmailPasswordView? = null
    /**
     * Snapshot of the mobile taken in setup, compared by the text watcher when no saved user is
     * selected.
     */
    private var selectedMobile: String? = null
    /**
     * Read once, on first use, from the fragment arguments; false when there are no arguments;
     * passed to loginWithSession.
     */
    private val needVerify: Boolean by lazy { arguments?.getBoolean(StringFog.decrypt("")) ?: false }
    /**
     * If the reset account is the one already shown, stale password and auto-login state are
     * cleared; otherwise isResetPassword is raised before the mobile field is rewritten, so the
     * text change that follows does not call returnToPreviousPage.
     */
    private val resetPasswordObserver = Observer<PassportResetPasswordResult> { passportResetPasswordResult ->
        if (passportResetPasswordResult.isSuccess && !passportResetPasswordResult.userName.isNullOrEmpty()) {
            if (TextUtils.equals(currentSelectedEmail, passportResetPasswordResult.userName)) {
                clearPasswordState()
            } else {
                isResetPassword = true
                passwordView?.password = null
                mobileInputView?.mobile = passportResetPasswordResult.userName
            }
            // The result's country is applied in both branches.
            mobileInputView?.setCountry(passportResetPasswordResult.country)
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_mobile_sign_in
    }

    /**
     * Code 1 starts the sign-in button's progress, 4 only clears the password and leaves the
     * button as it is, and any other value stops the button.
     */
    override fun loginOperationResult(result: Int) {
        when (result) {
            1 -> {
                view?.findViewById<SendButton>(R.id.btnSignIn)?.start()
            }

            4 -> passwordView?.password = null

            else -> {
                view?.findViewById<SendButton>(R.id.btnSignIn)?.stop()
            }
        }
    }

    override fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        // An entry without a mobile only resets the country and keeps the previous selection
        // fields.
        if (userListInfo?.mobile == null) {
            mobileInputView?.setCountry(null)
            return
        }
        currentSelectedUser = userListInfo
        currentSelectedEmail = userListInfo.mobile
        // The stored session holds a user id and a session id joined by a separator; split parts 0
        // and 1 become autoUserId and autoSessionId.
        val autoLoginSession = getAutoLoginSession(userListInfo)
        if (TextUtils.isEmpty(autoLoginSession)) {
            passwordView?.password = null
            isAutoLogin = false
            isRemoveAll = true
        } else {
            try {
                autoUserId = autoLoginSession?.split(StringFog.decrypt(""))?.get(0)
                autoSessionId = autoLoginSession?.split(StringFog.decrypt(""))?.get(1)
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
                removeAutoLoginSession(userListInfo)
            }
            // Only when both ids are non-empty does the field get the placeholder defaultPassword,
            // which submitLogin checks to pick the session login.
            if (!TextUtils.isEmpty(autoUserId) && !TextUtils.isEmpty(autoSessionId)) {
                passwordView?.password = defaultPassword
                passwordView?.clearFocus()
                isAutoLogin = true
                // isRemoveAll is set in every branch, so the first delete key press clears the
                // whole password rather than one character.
                isRemoveAll = true
            } else {
                passwordView?.password = null
                isAutoLogin = false
                isRemoveAll = true
            }
        }
        val country = CountryManager.getInstance().getCountryByRegionCode(userListInfo.regionCode)
        mobileInputView?.setCountry(country)
    }

    override fun setup() {
        super.setup()
        // If the parent is of another type, both input views stay null and the later safe calls on
        // them do nothing.
        if (parentFragment is LoginSwitchMobileFragment) {
            val fragment = parentFragment as LoginSwitchMobileFragment
            mobileInputView = fragment.getAreaMobileInputView()
            passwordView = fragment.getEmailPasswordView()
            selectedMobile = mobileInputView?.mobile

            // Inside run, view refers to the grandparent fragment, so llSwitchAccountArea is
            // looked up there, while tvForgetPassword comes from this fragment's own view.
            fragment.parentFragment?.run {
                mobileInputView?.setAutoScrollConfig(
                    mobileInputView?.let {
                        view?.findViewById<LinearLayout>(R.id.llSwitchAccountArea)
                    }!!
                )

                passwordView?.setAutoScrollConfig(
                    passwordView?.let {
                        view?.findViewById<LinearLayout>(R.id.llSwitchAccountArea)
                    }!!,
                    this@LoginSwitchMobileSignInFragment.view?.findViewById<TextView>(R.id.tvForgetPassword)
                )
            }

        }
        lastVisibleViewOpenedKeyboard = view?.findViewById<SendButton>(R.id.btnSignIn)
        lastEditText = passwordView?.getEditText()
        mobileInputView?.setSelectedListener(object : EmailInputView.EmailSelectedListener {
            override fun onEmailSelected(userListInfo: UserListInfo) {
                closeInput(this@LoginSwitchMobileSignInFragment)
                setSelectedUserInfo(userListInfo)
            }
        })
        // With a saved user selected, typing a different number drops auto-login and leaves the
        // page, and restoring the exact number sets the auto-login flags again; with no selection,
        // any change from selectedMobile leaves the page.
        mobileInputView?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
            override fun onAfterTextChanged(mobile: String?) {
                currentSelectedEmail?.let {
                    if (!TextUtils.equals(mobileInputView?.mobile, currentSelectedEmail)) {
                        if (isAutoLogin) {
                            clearPasswordState()
                        }
                        returnToPreviousPage()
                    } else {
                        passwordView?.clearFocus()
                        isAutoLogin = true
                        isRemoveAll = true
                    }
                } ?: let {
                    if (!TextUtils.equals(
                            selectedMobile,
                            mobileInputView?.mobile
                        )
                    ) {
                        returnToPreviousPage()
                    }
                }
            }
        })
        mobileInputView?.setImeActionNext()
        mobileInputView?.setNextFocusEditText(passwordView?.getEditText())
        passwordView?.run {
            showLoginInputPasswordView(this, true)
            // With isRemoveAll set, delete wipes the field, removes the selected user's stored
            // session and clears currentSelectedEmail, so later text changes take the no-selection
            // path; returning false lets the edit text still handle the key.
            setEditTextKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (isRemoveAll) {
                        password = null
                        isRemoveAll = false
                        isAutoLogin = false
                        removeAutoLoginSession(currentSelectedUser)
                        currentSelectedEmail = null
                    }
                    setEditTextRequestFocus()
                }
                false
            }
            setImeActionDoneAndRelatedButton(
                this@LoginSwitchMobileSignInFragment.view?.findViewById<SendButton>(R.id.btnSignIn)
            )
        }
        // The button starts disabled and has both edit texts registered with it.
        view?.findViewById<SendButton>(R.id.btnSignIn)?.isEnabled = false
        view?.findViewById<SendButton>(R.id.btnSignIn)
            ?.addRelatedEditText(mobileInputView?.getEditText())
        view?.findViewById<SendButton>(R.id.btnSignIn)
            ?.addRelatedEditText(passwordView?.getEditText())
        view?.findViewById<SendButton>(R.id.btnSignIn)?.setOnClickListener {
            closeInput(this)
            // Login is attempted only when the network check passes.
            if (isNetworkConnected(this)) {
                submitLogin()
            }
        }
        setForgetPasswordListener()
        mobileViewModel.resetPasswordLiveData.observe(this, resetPasswordObserver)
        // A reset for the selected user's name made through email invalidates the placeholder
        // password, but only while auto-login is on.
        emailViewModel.resetPasswordLiveData.observe(this) { passportResetPasswordResult ->
            if (passportResetPasswordResult.isSuccess && !passportResetPasswordResult.userName.isNullOrEmpty()) {
                if ((passportResetPasswordResult.userName == currentSelectedUser?.name) && isAutoLogin) {
                    clearPasswordState()
                }
            }
        }

        // selectUserId takes precedence over autofillPassword; the country is cleared first, and
        // an id with no match reaches setSelectedUserInfo as null and leaves it cleared.
        if (!selectUserId.isNullOrEmpty()) {
            mobileInputView?.setCountry(null)
            setSelectedUserInfo(mobileInputView?.findUserInfoById(selectUserId))
        } else if (!autofillPassword.isNullOrEmpty()) {
            val country = CountryManager.getInstance().cacheCountry
            mobileInputView?.setCountry(country)
            passwordView?.password = autofillPassword
        }

        requestEditFocusAndOpenKeyboardWhenOpen(
            passwordView?.getEditText()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Mobile, region code and area code go into the bundle only when a mobile is typed, and the
     * encrypted mobile only when it equals the selected user's mobile; the other entries are
     * always added.
     */
    private fun setForgetPasswordListener() {
        val tvForgetPassword = view?.findViewById<TextView>(R.id.tvForgetPassword)
        tvForgetPassword?.setOnClickListener {
            closeInput(this)
            val mobile = mobileInputView?.mobile
            val bundle = Bundle()
            if (!mobile.isNullOrEmpty()) {
                bundle.putString(StringFog.decrypt(""), mobile)
                bundle.putString(StringFog.decrypt(""), currentSelectedUser?.regionCode)
                bundle.putString(StringFog.decrypt(""), mobileInputView?.areaCode)
                if (TextUtils.equals(mobile, currentSelectedUser?.mobile)) {
                    bundle.putString(
                        StringFog.decrypt(""),
                        currentSelectedUser?.encryptMobile ?: ""
                    )
                }
            }

            bundle.putString(StringFog.decrypt(""), StringFog.decrypt(""))
            bundle.putBoolean(StringFog.decrypt(""), isLaunchLogin)
            openFragment(StringFog.decrypt(""), bundle)
            reportViewModel.reportEvent(StringFog.decrypt(""), pageNameForPV)
        }
    }

    private fun submitLogin() {
        reportViewModel.reportEvent(StringFog.decrypt(""), pageNameForPV)
        val mobile = mobileInputView?.mobile
        val password = passwordView?.password
        // The mobile format rule is skipped when the typed number is the selected saved user's own
        // mobile.
        if (!TextUtils.equals(mobile, currentSelectedUser?.mobile)) {
            if (!mobileViewModel.checkMobileRule(requireActivity(), mobile)) {
                mobileInputView?.setTextRuleError()
                return
            }
        }

        // The password rule runs on every path, including the placeholder one.
        if (!mobileViewModel.checkLoginPasswordRule(requireActivity(), password)) {
            passwordView?.setTextRuleError()
            return
        }

        // Outside launch login, signing into the account already logged in is refused, matched by
        // plain or encrypted mobile.
        val loginedAccount = AccountManager.getInstance().loginedAccount
        if (!isLaunchLogin && (TextUtils.equals(mobile, loginedAccount?.mobile) || TextUtils.equals(
                encryptMobile(mobile),
                loginedAccount?.encryptMobile
            ))
        ) {
            ToastUtil.showToastLong(requireActivity(), R.string.sdk_mobile_is_logged_in_tooltip)
            return
        }

        // The session path needs auto-login on and the field still holding the placeholder; any
        // edited password falls through to password login.
        if (isAutoLogin && TextUtils.equals(defaultPassword, password)) {
            mobileViewModel.loginWithSession(
                activity,
                currentSelectedUser?.encryptMobile,
                currentSelectedUser?.mobile,
                autoUserId,
                autoSessionId,
                true,
                needVerify,
                true,
                pageNameForPV
            )
        } else {
            // Raised here so a delete press after a failed attempt clears the whole field.
            isRemoveAll = true
            // For the selected user, its stored encrypted mobile and mobile are sent; otherwise
            // the typed mobile fills both positions.
            if (TextUtils.equals(mobile, currentSelectedUser?.mobile)) {
                mobileViewModel.loginWithPassword(
                    requireActivity(),
                    false,
                    "",
                    currentSelectedUser?.encryptMobile,
                    currentSelectedUser?.mobile,
                    password,
                    pageNameForPV)
            } else {
                mobileViewModel.loginWithPassword(
                    requireActivity(),
                    true,
                    "",
                    mobile,
                    mobile,
                    password,
                    pageNameForPV)
            }
        }
    }

    /**
     * Resets password text and both flags together, so a later delete no longer removes a stored
     * session.
     */
    private fun clearPasswordState() {
        passwordView?.password = null
        isRemoveAll = false
        isAutoLogin = false
    }

    private fun returnToPreviousPage() {
        // The flag covers one text change only and is consumed here.
        if (isResetPassword) {
            // 需要忽略返回
            isResetPassword = false
            return
        }
        // The keyboard is hidden only when the mobile field is not focused, so typing there keeps
        // it open.
        if (mobileInputView?.getEditText()?.isFocused == false) {
            passwordView?.getEditText()?.clearFocus()
            closeInput(this)
        }
        // Posting LoginSwitchPageChangeOptions(6) hands the page switch to the observers of this
        // live data.
        mobileViewModel.loginSwitchMobilePageChangeLiveData.value =
            LoginSwitchPageChangeOptions(6)
    }

}
