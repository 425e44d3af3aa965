package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.encrypt

/**
 * Base of the login-switch sign-in pages (email, mobile): the picked account's saved session, with
 * which it logs in again when its password box still holds the default password, the arguments
 * the form hands on (picked user id, autofill password, opened from the login page), and the
 * login's progress from the email and mobile view models, handed to [loginOperationResult].
 */
abstract class BaseLoginSwitchSignInFragment : BaseLoginSwitchFragment() {

    /** The email or mobile of the picked account. */
    var currentSelectedEmail: String? = null

    /** The password was reset for another account, whose name is being put in the box. */
    var isResetPassword = false

    /** The password box holds the default password: the picked account logs in with its saved session. */
    var isAutoLogin = false

    /** A delete key press clears the whole password box. */
    var isRemoveAll = false

    var autoUserId: String? = null
    var autoSessionId: String? = null

    val defaultPassword: String by lazy { getString(R.string.uc_default_password) }

    val selectUserId: String? by lazy { arguments?.getString(StringFog.decrypt("")) }

    val autofillPassword: String? by lazy { arguments?.getString(StringFog.decrypt("")) }

    val isLaunchLogin: Boolean by lazy { arguments?.getBoolean(StringFog.decrypt(""), false) ?: false }

    /** The login's state: 1 started, 2 succeeded, 3 ended, 4 failed. */
    abstract fun loginOperationResult(result: Int)

    override fun setup() {
        super.setup()
        emailViewModel.loginResultLiveData.observe(this) { loginOperationResult(it) }
        mobileViewModel.loginResultLiveData.observe(this) { loginOperationResult(it) }
    }

    /** The account's saved "user id, session id", kept under its name and, for a mobile account, its user id. */
    fun getAutoLoginSession(userListInfo: UserListInfo?): String? =
        listOf(userListInfo?.name, userListInfo?.userId)
            .map { emailViewModel.autoLoginSession(it) }
            .firstOrNull { !it.isNullOrEmpty() }

    fun removeAutoLoginSession(userListInfo: UserListInfo?) {
        emailViewModel.removeAutoLoginSession(userListInfo?.name)
        emailViewModel.removeAutoLoginSession(userListInfo?.userId)
    }

    fun encryptMobile(mobile: String?): String = encrypt(mobile)
}
