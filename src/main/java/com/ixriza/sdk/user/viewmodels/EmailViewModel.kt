/*
 * Drives the email account screens: checking an address, sending verify codes, binding an email,
 * logging in, registering, verifying a session, and changing or resetting a password. Each public
 * action first runs a CheckUtil input check, which shows its own toast and returns false to stop
 * the call. It then hands the work to the EmailApiManager singleton together with an anonymous
 * callback. The callback turns the request's stages (start, success, complete, failure, server
 * error) into status numbers or result models on NoStickyLiveData fields that pages observe; some
 * results go to fields inherited from BaseUCViewModel instead. Server codes that match decrypted
 * constants are mapped to extra status numbers, and the rest fall through to the callback's
 * default handling.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper
import com.ixriza.sdk.user.base.CheckIdentifyIdCallback
import com.ixriza.sdk.user.base.EmailApiManager
import com.ixriza.sdk.user.base.PassportAccountCheckCallback
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.EmailModifyPasswordResult
import com.ixriza.sdk.user.base.model.EmailSendVerifyResult
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions

open class EmailViewModel : BaseUCViewModel() {

    /**
     * Each singleton is looked up on first use, not when the view model is built, and the by lazy
     * delegate caches the first instance it gets.
     */
    private val emailManager: EmailApiManager by lazy { EmailApiManager.getInstance() }
    private val securityManager: SecurityPwdManager by lazy { SecurityPwdManager.getInstance() }
    private val reportManager: UserEventReportManager by lazy { UserEventReportManager.getInstance() }

    /**
     * Holds the four flags from checkIdentifyId as one IdentifyIdBindCheckResult. It is set only
     * in that method's success callback.
     */
    val emailCheckLiveData: NoStickyLiveData<IdentifyIdBindCheckResult> by lazy {
        NoStickyLiveData<IdentifyIdBindCheckResult>()
    }

    val emailBindLiveData: NoStickyLiveData<Boolean> by lazy {
        NoStickyLiveData<Boolean>()
    }

    val emailBindVerifyLiveData: NoStickyLiveData<Boolean> by lazy {
        NoStickyLiveData<Boolean>()
    }

    /**
     * Emitted only by verifyEmail, as EmailSendVerifyResult values: 1 start, 2 success, 3
     * complete, 4 failure. A 4 from a server error also carries a message text.
     */
    val emailVerifyLiveData: NoStickyLiveData<EmailSendVerifyResult> by lazy {
        NoStickyLiveData<EmailSendVerifyResult>()
    }


    val syncAccountInfoLiveData: NoStickyLiveData<Boolean> by lazy {
        NoStickyLiveData<Boolean>()
    }

    /**
     * Status numbers for the verify-code senders: 1 start, 2 success, 3 complete, 4 failed; 5 and
     * 6 stand for server codes matched in the callbacks. Only checkAndSendVerifyCode sends 1, 3, 4
     * and 6, while the plain send and resend emit just 2 and 5, through postValue.
     */
    val emailSendVerifyCodeLiveData: NoStickyLiveData<Int> by lazy {
        NoStickyLiveData<Int>()
    }

    /**
     * 1.  开始请求
     * 2.  成功
     * 3.  请求完成
     * 4.  失败
     */
    val emailOperationResultLiveData: NoStickyLiveData<Int> by lazy {
        NoStickyLiveData<Int>()
    }

    /**
     * Filled by modifyPassword with one EmailModifyPasswordResult per stage: a positional true on
     * start, isSuccess on success, isCompleted on completion.
     */
    val emailModifyPasswordLiveData: NoStickyLiveData<EmailModifyPasswordResult> by lazy {
        NoStickyLiveData<EmailModifyPasswordResult>()
    }

    /**
     * Receives the server's PassportAccountCheckResult unchanged from checkPassportAccount.
     */
    val accountCheckLiveData: NoStickyLiveData<PassportAccountCheckResult> by lazy {
        NoStickyLiveData<PassportAccountCheckResult>()
    }

    /**
     * Send verify code to email address provide by user
     * @param emailAddress      Email address to send verify code
     */
    open fun sendVerifyCode(activity: Activity, emailAddress: String?) {
        // There is no local email check here, unlike checkAndSendVerifyCode, so the address goes
        // straight to the manager. Only success and one matched server code are reported, which
        // means observers get no start or completion state from this call.
        emailManager.sendVerifyCodeToEmailV5(
            activity,
            emailAddress,
            StringFog.decrypt(""),
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    emailSendVerifyCodeLiveData.postValue(2)
                }

                // For the matched code, true is returned and super is not called. Any other code
                // is left to super, and its return value is passed back.
                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    return when {
                        TextUtils.equals(
                            StringFog.decrypt(""),
                            rtnCode
                        ) -> {
                            emailSendVerifyCodeLiveData.postValue(5)
                            true
                        }
                        else -> {
                            super.onServerError(rtnCode, rtnMessage)
                        }
                    }
                }
            })
    }


    /**
     * Send verify code to email address provide by user
     * @param emailAddress      Email address to send verify code
     */
    open fun resendVerifyCode(activity: Activity, emailAddress: String?) {
        // Sends the same request as sendVerifyCode with the same callback, decrypted constant and
        // status numbers. Because it is a separate open method, a subclass may override resend on
        // its own.
        emailManager.sendVerifyCodeToEmailV5(
            activity,
            emailAddress,
            StringFog.decrypt(""),
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    super.onSuccess()
                    emailSendVerifyCodeLiveData.postValue(2)
                }

                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    return when {
                        TextUtils.equals(
                            StringFog.decrypt(""),
                            rtnCode
                        ) -> {
                            emailSendVerifyCodeLiveData.postValue(5)
                            true
                        }
                        else -> {
                            super.onServerError(rtnCode, rtnMessage)
                        }
                    }
                }
            })
    }


    /**
     * Check email address and then send verify code to it
     * @param emailAddress      Email address to send verify code
     */
    open fun checkAndSendVerifyCode(activity: Activity, emailAddress: String?) {
        // An address that fails the check stops here with CheckUtil's toast, and nothing is
        // emitted, so observers never see 1 for a rejected address.
        if (CheckUtil.checkEmail(activity, emailAddress)) {
            emailManager.sendVerifyCodeToEmailV5(
                activity,
                emailAddress,
                StringFog.decrypt(""),
                object : UserApiActionCallback() {
                    // Unlike the plain send, this callback reports every stage, so a page can show
                    // a loading state on 1 and clear it on 3.
                    override fun onStart() {
                        super.onStart()
                        emailSendVerifyCodeLiveData.value = 1
                    }

                    override fun onSuccess() {
                        super.onSuccess()
                        emailSendVerifyCodeLiveData.value = 2
                    }

                    override fun onComplete() {
                        super.onComplete()
                        emailSendVerifyCodeLiveData.value = 3
                    }

                    override fun onFailed() {
                        super.onFailed()
                        emailSendVerifyCodeLiveData.value = 4
                    }

                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        // Branches are tried in order and the first match wins. The first
                        // decrypted code gives 6, the second gives 5, and both return true without
                        // calling super. Any other code goes to super, whose result is returned.
                        return when {
                            TextUtils.equals(
                                StringFog.decrypt(""),
                                rtnCode
                            ) -> {
                                emailSendVerifyCodeLiveData.value = 6
                                true
                            }
                            TextUtils.equals(
                                StringFog.decrypt(""),
                                rtnCode
                            ) -> {
                                emailSendVerifyCodeLiveData.value = 5
                                true
                            }
                            else -> {
                                super.onServerError(rtnCode, rtnMessage)
                            }
                        }
                    }
                })
        }
    }


    /**
     * Verify email address by user input
     * @param emailAddress      Email address inputed by user
     */
    open fun verifyEmail(activity: Activity, emailAddress: String?) {
        if (CheckUtil.checkEmail(activity, emailAddress)) {
            // The request runs only for an address that passes the same local email check.
            emailManager.verifyEmail(
                activity,
                emailAddress,
                object : UserApiActionCallback() {
                    override fun onStart() {
                        super.onStart()
                        emailVerifyLiveData.value = EmailSendVerifyResult(1)
                    }

                    override fun onSuccess() {
                        emailVerifyLiveData.value = EmailSendVerifyResult(2)
                    }

                    override fun onComplete() {
                        emailVerifyLiveData.value = EmailSendVerifyResult(3)
                    }

                    override fun onFailed() {
                        emailVerifyLiveData.value = EmailSendVerifyResult(4)
                    }

                    // Every server error becomes status 4, with text built as the message, a
                    // comma, then the code. For message Invalid and code 1001 that is
                    // "Invalid,1001", and a null part prints as null. True is returned and super
                    // is not called.
                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        emailVerifyLiveData.value =
                            EmailSendVerifyResult(4, "$rtnMessage,$rtnCode")
                        return true
                    }
                })
        }
    }


    /**
     * Verify session to get accountinfo
     * @param activity  Activity instance
     * @param account account email or phone
     * @param accountId current account id
     */
    open fun verifySession(
        activity: Activity?,
        account: String?,
        accountId: String?,
        token: String?,
        otThirdParty: String?,
        isEmailMode: Boolean,
        isNewUser: Boolean,
        couldUseDeviceToken: Boolean,
        signType: String
    ) {
        // The first decrypted constant, the account, the token and the mode flags go to the
        // manager. accountId is kept only for the account-deleted check on server errors.
        emailManager.verifySessionId(
            activity,
            StringFog.decrypt(""),
            account,
            token,
            otThirdParty,
            isEmailMode,
            couldUseDeviceToken,
            signType,
            object : UserApiActionCallback() {
                override fun onStart() {
                    super.onStart()
                    // Login stages reuse the inherited loginResultLiveData: 1 start, 2 success, 3
                    // complete, 4 failure or server error.
                    loginResultLiveData.value = 1
                }

                override fun onSuccess() {
                    super.onSuccess()
                    loginResultLiveData.value = 2
                    // After a session login the save-autofill prompt is switched off, while
                    // loginWithEmail switches it on.
                    saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
                }

                override fun onComplete() {
                    super.onComplete()
                    loginResultLiveData.value = 3
                }

                override fun onFailed() {
                    super.onFailed()
                    loginResultLiveData.value = 4
                }

                override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                    // Failure is marked first. A non-null code is then passed with accountId to
                    // notifyAccountDeleted, while a null code skips that call. Either way super
                    // decides the return value.
                    loginResultLiveData.value = 4
                    rtnCode?.let {
                        notifyAccountDeleted(it, accountId)
                    }
                    return super.onServerError(rtnCode, rtnMessage)
                }
            })
    }

    /**
     * Check password input by user and then bind email address to account
     * @param passwordStr       Password by user
     * @param verifiedCode      Verified code by user
     */
    open fun checkPasswordAndBind(
        activity: Activity,
        emailAddress: String?,
        passwordStr: String,
        verifiedCode: String?,
        lengthCheckOnly: Boolean,
        referAction: String
    ) {
        // lengthCheckOnly picks the lighter rule, checking only the password length; otherwise the
        // full new-password rule applies. Either way, a failing password stops before any request
        // is made.
        if (lengthCheckOnly) {
            if (CheckUtil.checkPasswordLength(activity, passwordStr)) {
                // bindWithEmail checks the email address again before sending.
                bindWithEmail(activity, emailAddress, passwordStr, verifiedCode, referAction)
            }
        } else {
            if (CheckUtil.checkPasswordNew(activity, passwordStr)) {
                bindWithEmail(activity, emailAddress, passwordStr, verifiedCode, referAction)
            }
        }
    }

    /**
     * Do bind with email address
     * @param emailAddress      Email address inputed by user
     * @param verifiedCode      Verified code by user
     * @param password          Password by user
     * @param referAction       the signal of action for report email bind source
     */
    open fun bindWithEmail(
        activity: Activity,
        emailAddress: String?,
        password: String,
        verifiedCode: String?,
        referAction: String
    ) {
        if (CheckUtil.checkEmail(activity, emailAddress)) {
            emailManager.bindWithEmail(
                activity,
                emailAddress,
                password,
                verifiedCode,
                referAction,
                object : UserApiActionCallback() {
                    override fun onStart() {
                        super.onStart()
                        // Bind progress shares emailOperationResultLiveData with the other account
                        // operations: 1 on start and 3 on completion. The success signal goes to
                        // emailBindLiveData instead.
                        emailOperationResultLiveData.value = 1
                    }

                    override fun onSuccess() {
                        // Success is posted to emailBindLiveData, and then the security-password
                        // status is requested again from the server.
                        this@EmailViewModel.emailBindLiveData.postValue(true)
                        securityManager.getSecurityPwdStatusFromServer()
                    }

                    override fun onComplete() {
                        emailOperationResultLiveData.value = 3
                    }
                })
        }
    }

    /**
     * Checks an account on the passport service after validating it as an email address. The
     * result lands in accountCheckLiveData and the progress stages in
     * emailOperationResultLiveData.
     */
    open fun checkPassportAccount(
        activity: Activity,
        account: String?,
        isNeedShowLoading: Boolean = false
    ) {
        if (CheckUtil.checkEmail(activity, account)) {
            // A progress dialog is created only when asked for. When it is null, the ?. calls in
            // onStart and onComplete do nothing, so the same callback serves both modes.
            val progressDialogHelper: SimpleProgressDialogHelper? =
                if (isNeedShowLoading) SimpleProgressDialogHelper() else null

            emailManager.passportAccountCheck(activity, account,
                object : PassportAccountCheckCallback() {
                    override fun onStart() {
                        // The dialog is shown on start and stays open until onComplete dismisses
                        // it.
                        progressDialogHelper?.show(activity)
                        emailOperationResultLiveData.value = 1
                    }

                    override fun onSuccess(checkResult: PassportAccountCheckResult) {
                        // The check result is passed on as received, with no filtering.
                        val result = checkResult
                        accountCheckLiveData.value = result
                    }

                    override fun onComplete() {
                        progressDialogHelper?.dismiss()
                        emailOperationResultLiveData.value = 3
                    }
                })
        }
    }

    /**
     * Check whether email address already exists and binded for user
     * @param emailAddress      Email address to be checked
     */
    open fun checkIdentifyId(activity: Activity, emailAddress: String?, referAction: String) {
        // Runs only for a valid address; the outcome arrives as four booleans from the manager.
        if (CheckUtil.checkEmail(activity, emailAddress)) {
            emailManager.checkIdentifyId(
                activity,
                emailAddress,
                object : CheckIdentifyIdCallback() {
                    override fun onStart() {
                        emailOperationResultLiveData.value = 1
                    }

                    override fun onSuccess(
                        passportcreated: Boolean,
                        projectExisted: Boolean,
                        validFlag: Boolean,
                        bindFlag: Boolean
                    ) {
                        // The four flags are packed into IdentifyIdBindCheckResult in the order
                        // they arrive.
                        emailCheckLiveData.setValue(
                            IdentifyIdBindCheckResult(
                                passportcreated,
                                projectExisted,
                                validFlag,
                                bindFlag
                            )
                        )
                        // A page-view result is reported with referAction between two decrypted
                        // constants and null as the last argument. On failure, the report takes
                        // the throwable instead.
                        reportManager.reportPVResult(
                            StringFog.decrypt(""),
                            referAction,
                            StringFog.decrypt(""),
                            null
                        )
                    }

                    override fun onComplete() {
                        emailOperationResultLiveData.value = 3
                    }

                    // Failure only reports the throwable and leaves emailCheckLiveData unchanged.
                    override fun onFailed(throwable: Throwable?) {
                        reportManager.reportPVResult(
                            StringFog.decrypt(""),
                            referAction,
                            throwable
                        )
                    }
                })
        }
    }

    /**
     * Uses the same check as the other actions, so an invalid address also shows CheckUtil's
     * toast. The activity may be null here.
     */
    fun isEmailValid(activity: Activity?, email: String?): Boolean {
        return CheckUtil.checkEmail(activity, email)
    }

    /**
     * Returns whatever session the manager holds for this address, or null. No local address check
     * is made.
     */
    open fun autoLoginSession(emailAddress: String?): String? {
        return emailManager.getAutoLoginSession(emailAddress)
    }

    /**
     * Removes the stored auto-login session for this address through the manager.
     */
    open fun removeAutoLoginSession(emailAddress: String?) {
        emailManager.removeAutoLoginSession(emailAddress)
    }

    /**
     * Do the login by email address and password
     * @param emailAddress      Email address
     * @param password          Password
     * @param referAction       the signal of action for report email bind source
     */
    open fun loginWithEmail(
        activity: Activity,
        emailAddress: String?,
        password: String?,
        referAction: String
    ) {
        // && short-circuits: an invalid address stops before the password is checked, so at most
        // one toast shows.
        if (CheckUtil.checkEmail(activity, emailAddress) &&
            CheckUtil.checkPasswordForLogin(activity, password)
        ) {
            emailManager.loginWithEmail(
                activity,
                emailAddress,
                password,
                referAction,
                object : UserApiActionCallback() {
                    override fun onStart() {
                        super.onStart()
                        loginResultLiveData.value = 1
                    }

                    override fun onSuccess() {
                        super.onSuccess()
                        loginResultLiveData.value = 2
                        // Password login turns the save-autofill prompt on, unlike session login
                        // and registration, which turn it off.
                        saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(true)
                    }

                    override fun onComplete() {
                        loginResultLiveData.value = 3
                    }

                    // A non-null server code is checked for account deletion with the entered
                    // address as the id, and super's result is returned. No failure state is set
                    // on loginResultLiveData here.
                    override fun onServerError(rtnCode: String?, rtnMessage: String?): Boolean {
                        rtnCode?.let {
                            notifyAccountDeleted(it, emailAddress)
                        }
                        return super.onServerError(rtnCode, rtnMessage)
                    }
                })
        }
    }


    /**
     * Modify login password
     * @param passwordStr   Current password inputted by user
     */
    open fun modifyPassword(
        activity: Activity?,
        emailAddress: String?,
        verifiedCode: String?,
        passwordStr: String?
    ) {
        // One CheckUtil call validates the address, the code and the password together before the
        // request.
        if (CheckUtil.checkModifyPassword(activity, emailAddress, verifiedCode, passwordStr)) {
            emailManager.modifyPassword(
                activity,
                emailAddress,
                verifiedCode,
                object : UserApiActionCallback() {
                    override fun onStart() {
                        super.onStart()
                        // The start value uses the first constructor parameter positionally, while
                        // success and completion use named flags.
                        emailModifyPasswordLiveData.value = EmailModifyPasswordResult(true)
                    }

                    override fun onSuccess() {
                        super.onSuccess()
                        emailModifyPasswordLiveData.value =
                            EmailModifyPasswordResult(isSuccess = true)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        emailModifyPasswordLiveData.value =
                            EmailModifyPasswordResult(isCompleted = true)
                    }
                })
        }
    }

    /**
     * Register with email address, verify code
     * and specified password if needed
     * @param emailAddress
     * @param password
     * @param verifiedCode
     * @param referAction       the signal of action for report email bind source
     */
    open fun registerWithEmail(
        activity: Activity,
        emailAddress: String?,
        password: String?,
        verifiedCode: String?,
        referAction: String
    ) {
        // Registration uses the full new-password rule, as checkPasswordAndBind does when
        // lengthCheckOnly is false.
        if (CheckUtil.checkEmail(activity, emailAddress) &&
            CheckUtil.checkPasswordNew(activity, password)
        ) {
            emailManager.registerWithEmail(
                activity,
                emailAddress,
                password,
                verifiedCode,
                referAction,
                object : UserApiActionCallback() {
                    override fun onStart() {
                        super.onStart()
                        emailOperationResultLiveData.value = 1
                    }

                    override fun onSuccess() {
                        // In this class, registration is the only operation that emits 2 on
                        // emailOperationResultLiveData.
                        emailOperationResultLiveData.value = 2
                        saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
                    }

                    override fun onComplete() {
                        emailOperationResultLiveData.value = 3
                    }
                })
        }
    }


    /**
     * Reset old password if forget
     * @param emailAddress      Email address
     * @param verifiedCode      Verified code by user
     */
    open fun resetPassword(
        activity: Activity?,
        emailAddress: String?,
        verifiedCode: String?,
        password: String?
    ) {
        // The input is checked by checkVerifyCodeNew before the reset, and a false result stops
        // the request.
        if (CheckUtil.checkVerifyCodeNew(activity, password, password, verifiedCode)) {
            emailManager.resetEmailPassword(
                activity,
                emailAddress,
                verifiedCode,
                password,
                object : UserApiActionCallback() {
                    override fun onStart() {
                        super.onStart()
                        // Reset progress goes to the inherited resetPasswordLiveData: started,
                        // then success with the address as userName, then completed.
                        resetPasswordLiveData.value = PassportResetPasswordResult(true)
                    }

                    override fun onSuccess() {
                        super.onSuccess()
                        resetPasswordLiveData.value =
                            PassportResetPasswordResult(
                                isSuccess = true,
                                userName = emailAddress
                            )
                    }

                    override fun onComplete() {
                        super.onComplete()
                        resetPasswordLiveData.value =
                            PassportResetPasswordResult(isCompleted = true)
                    }
                })
        }
    }


    /** The two passwords are the same; a toast tells when not. */
    fun checkPasswordEqualsRule(activity: Activity, password: String?, rePassword: String?): Boolean =
        CheckUtil.checkPasswordEquals(activity, password, rePassword)

    /** A new password fits the rule (not blank, valid length); a toast tells why not. */
    fun checkNewPasswordRule(activity: Activity, password: String?): Boolean =
        CheckUtil.checkPassword(activity, password)

    /** A verification code fits the rule (not blank, valid form); a toast tells why not. */
    fun checkVerifyCodeRule(activity: Activity, verifyCode: String?): Boolean =
        CheckUtil.checkVerifyCode(activity, verifyCode)

    /**
     * The backing fields stay private, and pages reach them only through closePageEvent and
     * closeAllEvent.
     */
    private val closePage: NoStickyLiveData<Boolean> by lazy { NoStickyLiveData<Boolean>() }
    private val closeAll: NoStickyLiveData<Boolean> by lazy { NoStickyLiveData<Boolean>() }

    /** A page shown inside a host page asks the host to close it. */
    fun closePageEvent(): NoStickyLiveData<Boolean> = closePage

    /** A page asks its host to close the whole flow it belongs to. */
    fun closeAllEvent(): NoStickyLiveData<Boolean> = closeAll

    /** The login-switch email form's page: 3 check, 4 sign in, 5 register. */
    val loginSwitchEmailPageChangeLiveData: NoStickyLiveData<LoginSwitchPageChangeOptions> by lazy {
        NoStickyLiveData<LoginSwitchPageChangeOptions>()
    }
}
