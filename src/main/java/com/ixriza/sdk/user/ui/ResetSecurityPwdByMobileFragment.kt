/*
 * Screen for resetting a security password by mobile, with the stored account's area code and
 * number shown read-only, a verification code sent to that account, and the new password plus code
 * submitted. setup wires every view and then observes four LiveData streams. The verify-code state
 * starts the code countdown, and the reset result drives the confirm button and the exit on
 * success. The two country streams update the area field, and the region search also triggers an
 * automatic code send. The back button shows the previous back-stack fragment, closes the country
 * database and finishes, and the success path reuses it through performClick.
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
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

class ResetSecurityPwdByMobileFragment : BaseUCFragment() {
    /**
     * Tag of the fragment that the back button brings back; it falls back to an empty string when
     * there are no arguments or no such key.
     */
    private val previousFragmentTag: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    private var areaCode: String? = ""
    private var mobile: String? = ""
    private var encryptMobile: String? = ""
    /**
     * Stays null until the default country, the mobile stream or the region search sets it.
     */
    private var country: CountryMobileAreaCodeInfo? = null
    /**
     * Prefers accountInfo and otherwise reads the account from AccountManager's stored copy; it
     * may be null, and it is resolved once, so later account changes are not seen here.
     */
    private val userInfo by lazy {
        accountInfo ?: AccountManager.getInstance().accountFromSp
    }

    override fun layoutId() = R.layout.uc_security_pwd_reset_by_mobile_fragment

    override fun setup() {
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text = getStringById(R.string.sdk_uc_reset_security_password_title)
        // Opened here and closed only in the back handler below, which is also the route taken on
        // success.
        countryViewModel.openDb()
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            showPreviousFromBackStack(previousFragmentTag)
            countryViewModel.closeDb()
            finish()
        }
        lastVisibleViewOpenedKeyboard = view?.findViewById<SendButton>(R.id.btnConfirm)
        lastEditText = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText()

        if (isLandscape()) hideTitle()

        // In right-to-left layouts both hints and the title are pushed to the right edge.
        if (isRtl) {
            view?.findViewById<TextView>(R.id.tvHint)?.gravity = Gravity.RIGHT
            view?.findViewById<TextView>(R.id.tvPwdHint)?.gravity = Gravity.RIGHT
            view?.findViewById<TextView>(R.id.tvContentTitle)?.gravity = Gravity.RIGHT
        }

        // Missing values become empty strings, so the isEmpty check further down treats absent and
        // empty alike.
        areaCode = userInfo?.areaCode ?: ""
        mobile = userInfo?.mobile ?: ""
        encryptMobile = userInfo?.encryptMobile ?: ""

        // The number cannot be edited, so a code always goes to the account's own number rather
        // than to anything typed.
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.canEditable = false
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.background = null
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setAreaCode(areaCode)
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setMobile(mobile)
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setImeActionNext()
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setTextHint(getStringById(R.string.sdk_modify_security_pwd_new_inputbox))
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setDefaultVisible(true)
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnConfirm))
        // The password rule hint shows only while this field has focus, and the event is still
        // passed to the shared listener so its behaviour is kept.
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                view?.findViewById<TextView>(R.id.tvPwdHint)?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        })

        // submitReset also closes the keyboard, so the call here only repeats it.
        view?.findViewById<SendButton>(R.id.btnConfirm)?.setOnClickListener {
            closeInput()
            submitReset()
        }

        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setSendText(getStringById(R.string.sdk_send_button))
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.getEditText()?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
        // After the code is entered, focus moves on to the new password.
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setNextFocusEditText(view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText())
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setImeActionNext()
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setSendVerifyAction {
            closeInput()
            sendVerifyCode()
        }

        // The button starts disabled, and the three fields are registered with it; SendButton's
        // own logic decides when it changes state.
        view?.findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText())
        view?.findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText())
        view?.findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.getEditText())
        view?.findViewById<SendButton>(R.id.btnConfirm)?.isEnabled = false

        securityViewModel.verifyCodeState().observe(this) {
            startVerifyCountdown(it)
        }

        securityViewModel.resetPasswordResult().observe(this) {
            handleResetResult(it)
        }

        // Null values are skipped, so an earlier country is kept.
        mobileViewModel.countryLiveData.observe(this) {
            it?.let {
                country = it
                view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setCountry(country)
            }
        }

        // Unlike the stream above, a null result here replaces country, and every result triggers
        // an automatic send if the mobile field has text.
        countryViewModel.searchSingleCountryLiveData.observe(this) {
            country = it
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setAreaIcon(country?.icon)
            sendCodeIfMobileSet()
        }

        // With no area code, the default country is shown and a send is tried after 1000 ms; with
        // a region code, the send waits for the search result. An area code without a region code
        // sets no country and sends nothing automatically.
        if (TextUtils.isEmpty(areaCode)) {
            country = CountryManager.getInstance().getDefaultCountry()
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setCountry(country)
            postDelayed(1000, {
                sendCodeIfMobileSet()
            }, runnableTaskHelper)
        } else if (!userInfo?.regionCode.isNullOrEmpty()) {
            // The !! operators hold because the condition just checked regionCode, and the lazy
            // userInfo returns the same object.
            requestCountryByRegion(userInfo!!.regionCode!!)
        }

        // The !! throws if the layout has no rl_background.
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.rl_background)!!, view?.findViewById<TextView>(R.id.tvPwdHint))
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.rl_background)!!)
    }

    /**
     * Sends only when the read-only mobile field shows a number, for example nothing when the
     * account had no mobile.
     */
    private fun sendCodeIfMobileSet() {
        if (TextUtils.isEmpty(view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile)) return
        sendVerifyCode()
    }

    /**
     * Only states 2 and 5 start the countdown; every other value is ignored.
     */
    private fun startVerifyCountdown(verifyCodeState: Int) {
        when (verifyCodeState) {
            2 -> view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.start()
            5 -> view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.start()
        }
    }

    /**
     * The first true flag wins, in the order start, completed, success, so a result with both
     * isStart and isOperationSuccess set only starts the button.
     */
    private fun handleResetResult(result: SecurityResetPasswordResult) {
        when {
            result.isStart -> view?.findViewById<SendButton>(R.id.btnConfirm)?.start()
            result.isCompleted -> view?.findViewById<SendButton>(R.id.btnConfirm)?.stop()
            result.isOperationSuccess -> {
                ToastUtil.showToastShort(activity, R.string.sdk_modify_security_pwd_success_message)
                // Disabled so the user cannot press back during the 800 ms delay before the
                // automatic exit.
                view?.findViewById<ImageView>(R.id.ivBack)?.isEnabled = false
                postDelayed(800, {
                    // Setting value re-notifies the active observer above with this new result
                    // before back is triggered.
                    securityViewModel?.resetPasswordResult()?.value = SecurityResetPasswordResult(false, false, true)
                    view?.findViewById<ImageView>(R.id.ivBack)?.performClick()
                }, runnableTaskHelper)
            }
        }
    }

    /**
     * Uses the account's stored encrypted mobile, area code and region code rather than the field
     * text.
     */
    private fun sendVerifyCode() {
        securityViewModel.sendVerifyCode(requireActivity(), StringFog.decrypt(""), StringFog.decrypt(""), userInfo?.encryptMobile, userInfo?.areaCode, userInfo?.regionCode)
    }

    private fun requestCountryByRegion(regionCode: String) {
        countryViewModel.searchCountry(regionCode)
    }

    /**
     * Checks the password rule first and then the code; the first failure marks that field and
     * returns without sending a request.
     */
    fun submitReset() {
        closeInput()
        val password = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.password
        val verifyCode = view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.verifyCode
        if (!securityViewModel.checkPasswordRule(requireActivity(), password)) {
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setTextRuleError()
            return
        }
        if (!securityViewModel.checkVerifyCode(requireActivity(), verifyCode)) {
            view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setTextRuleError()
            return
        }
        securityViewModel.resetSecurityPassword(requireActivity(), StringFog.decrypt(""), password, verifyCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
