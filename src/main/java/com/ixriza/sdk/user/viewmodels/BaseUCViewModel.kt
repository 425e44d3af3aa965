package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.UserLoginCacheManager
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData

/**
 * What the account screens' view models share: the state of a login (1 started, 2 succeeded,
 * 3 ended, 4 failed), whether to offer saving the password, a password reset's progress, and the
 * account the server said was deleted.
 */
open class BaseUCViewModel : ViewModel() {

    val loginResultLiveData: NoStickyLiveData<Int> by lazy { NoStickyLiveData<Int>() }

    val saveAutofillDialogToggleLiveData: NoStickyLiveData<SaveAutofillDialogToggle> by lazy {
        NoStickyLiveData<SaveAutofillDialogToggle>()
    }

    val resetPasswordLiveData: NoStickyLiveData<PassportResetPasswordResult> by lazy {
        NoStickyLiveData<PassportResetPasswordResult>()
    }

    val accountDeletedLiveData: NoStickyLiveData<String?> by lazy { NoStickyLiveData<String?>() }

    /** The server's code says the account is deleted: the screens hear which one. */
    fun notifyAccountDeleted(rtnCode: String, account: String?) {
        if (rtnCode == UserLoginCacheManager.RTN_CODE_ACCOUNT_DELETED) {
            accountDeletedLiveData.value = account
        }
    }

    /** The bind page shows the email (1) or the mobile (2) form. */
    val emailMobilePageChangeLiveData: NoStickyLiveData<Int> by lazy { NoStickyLiveData<Int>() }

    /** A child page asks its host to scroll by this offset (to keep the focused box above the keyboard). */
    val scrollerViewLiveData: NoStickyLiveData<ScrollerViewByOffset> by lazy {
        NoStickyLiveData<ScrollerViewByOffset>()
    }

    /** A login-switch form asks the switch page to open the other form (email or mobile) at a page. */
    val loginSwitchPageChangeLiveData: NoStickyLiveData<LoginSwitchPageChangeOptions> by lazy {
        NoStickyLiveData<LoginSwitchPageChangeOptions>()
    }

    /** A login password fits the rule (not blank, valid length); a toast tells why not. */
    fun checkLoginPasswordRule(activity: Activity, password: String?): Boolean =
        CheckUtil.checkPasswordForLogin(activity, password)
}
