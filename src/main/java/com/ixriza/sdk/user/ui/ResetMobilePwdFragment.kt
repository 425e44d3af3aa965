/*
 * Drives a password reset by SMS code: setup reads the arguments, falling back to the stored
 * account for the area code, mobile and region, then wires the mobile, verify-code and
 * new-password inputs to the confirm button and observes the view-model LiveData. A code is sent
 * automatically once a country is known, or on demand from the send action, and both paths go
 * through requestVerifyCode, which validates the mobile first. Confirm validates the mobile and
 * password, calls mobileViewModel.resetPassword and reports the action; the result LiveData then
 * drives the button state and, on success, a toast and a delayed back navigation. Shared state
 * ties these paths together: mobile and encryptedMobile from setup, selectedCountry updated from
 * three sources, and isMobileEdited, which decides whether the typed number or the encrypted one
 * is sent.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.encrypt
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

class ResetMobilePwdFragment() : BaseUCFragment() {

    override fun layoutId(): Int = R.layout.uc_mobile_pwd_reset_fragment

    /**
     * Wider side padding is applied only in landscape when the fragment was opened with the
     * launch-login flag; otherwise the layout's own padding stays.
     */
    override fun resetDimension() {
        if (isLandscape() && isLaunchLogin) {
            val expectedWidth = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            view?.findViewById<LinearLayout>(R.id.llResetPwdArea)?.setPadding(expectedWidth, 0, expectedWidth, 0)
        }
    }

    override fun setup() {
        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text =
            getStringById(R.string.sdk_reset_password_title)
        // The country database opened here is closed in onBackClick, which is also the exit path
        // after a successful reset.
        countryViewModel.openDb()
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { onBackClick(it) }
        lastVisibleViewOpenedKeyboard = view?.findViewById<SendButton>(R.id.btnConfirm)
        lastEditText = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText()

        accountName = arguments?.getString(StringFog.decrypt(""))
        /**
         * 联系邮箱绑定手机时是否可以手动修改手机号/区号
         */
        val canEditMobile = arguments?.getBoolean(StringFog.decrypt(""), true) ?: true
        /**
         * 区号
         */
        var areaCode = arguments?.getString(StringFog.decrypt(""))
        /**
         * 明文手机号
         */
        var mobile = arguments?.getString(StringFog.decrypt(""))
        var accountRegion = arguments?.getString(StringFog.decrypt(""))
        this.encryptedMobile = arguments?.getString(StringFog.decrypt(""))

        // Each missing argument falls back to the stored account; if both are missing, the area
        // code becomes an empty string, so setAreaCode never gets null.
        if (areaCode.isNullOrEmpty()) {
            areaCode = userInfo?.areaCode ?: ""
        }

        // Mobile and encryptedMobile are replaced together so both come from the same source. For
        // example, an argument "13a" fails CheckUtil.isNumberOrStar, and both values are then
        // taken from userInfo.
        if (mobile.isNullOrEmpty()
            || !CheckUtil.isNumberOrStar(mobile)
        ) {
            mobile = userInfo?.mobile ?: ""
            this.encryptedMobile = userInfo?.encryptMobile ?: ""
        }

        // accountRegion can still be null here, which selects the default-country branch further
        // down.
        if (accountRegion.isNullOrEmpty()) {
            accountRegion = userInfo?.regionCode
        }

        // The field keeps the prefilled number exactly as shown; isMobileEdited later compares the
        // input against it to tell whether the user changed the number.
        this.mobile = mobile
        val mobileModifyViewArr = arrayOf<BaseInputView?>(
            view?.findViewById<EmailVerifyCodeView>(
                R.id.llVerifyCode
            )
        )
        val mobileModifyViews = mutableListOf<BaseInputView?>(*mobileModifyViewArr)
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setCanEditable(canEditMobile)
        // Only an editable mobile gets a country picker, focus chaining and a link to the confirm
        // button. A read-only one just loses its background.
        if (canEditMobile) {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setCountryClickListener {
                val focused =
                    view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText()?.isFocused == true
                // Remembers whether the mobile field had focus before the picker opens, so
                // onMobileCountryChanged can restore focus when the picker returns.
                mobileFocused = focused

                val targetRoute: String =
                    if (this@ResetMobilePwdFragment.isLandscape()) StringFog.decrypt("") else StringFog.decrypt("")

                RouteUtil.open(this@ResetMobilePwdFragment.requireActivity(), targetRoute)
            }
            mobileModifyViews.add(view?.findViewById<AreaMobileInputView>(R.id.llArea))
            view?.findViewById<AreaMobileInputView>(R.id.llArea)
                ?.setNextFocusEditText(view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.getEditText())
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setImeActionNext()
            view?.findViewById<AreaMobileInputView>(R.id.llArea)
                ?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            view?.findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(
                view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText()
            )
        } else {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.background = null
        }

        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setAreaCode(areaCode)
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setMobile(mobile)
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.toggleExpand(false)

        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)
            ?.setTextHint(getStringById(R.string.sdk_new_password_inputbox))
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setDefaultVisible(true)
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)
            ?.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnConfirm))
        view?.findViewById<SendButton>(R.id.btnConfirm)
            ?.addRelatedEditText(view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText())


        // The password hint is shown only while the password field has focus, and the shared
        // listener still runs so the common focus handling is kept.
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setEditTextFocusChangeListener(
            object : BaseInputView.EditTextFocusChangeListener {
                override fun onFocusChange(view: View, hasFocus: Boolean) {
                    this@ResetMobilePwdFragment.view?.findViewById<TextView>(R.id.tvPwdHint)
                        ?.setVisibility(if (hasFocus) View.VISIBLE else View.GONE)

                    commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
                }
            })
        view?.findViewById<SendButton>(R.id.btnConfirm)
            ?.setOnClickListener { onConfirmClick(it) }


        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)
            ?.setSendText(getStringById(R.string.sdk_send_button))
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.getEditText()
            ?.setHint(getStringById(R.string.sdk_uc_mobileCode_inputbox))

        // The keyboard is closed before the request, and requestVerifyCode may refuse to send if
        // the mobile fails validation.
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)
            ?.setSendVerifyAction {
                closeInput()
                requestVerifyCode()
            }
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)
            ?.setNextFocusEditText(view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getEditText())
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setImeActionNext()
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)
            ?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        view?.findViewById<SendButton>(R.id.btnConfirm)?.addRelatedEditText(
            view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.getEditText()
        )

        // The confirm button starts disabled. Its related edit texts were registered above: the
        // verify-code and password fields, plus the mobile field when it is editable.
        view?.findViewById<SendButton>(R.id.btnConfirm)?.isEnabled = false
        // Every observer uses the fragment as lifecycle owner, so callbacks stop once it is
        // destroyed.
        mobileViewModel.verifyCodeState().observe(
            this,
            Observer<Int> { verifyState: Int -> updateVerifyCodeState(verifyState) })
        mobileViewModel.resetPasswordLiveData.observe(
            this,
            Observer<PassportResetPasswordResult> { result: PassportResetPasswordResult ->
                handleResetPasswordResult(result)
            })
        mobileViewModel.countryLiveData.observe(
            this,
            Observer<CountryMobileAreaCodeInfo> { country: CountryMobileAreaCodeInfo? ->
                onMobileCountryChanged(country)
            })
        // Receives the answer to requestCountryInfo. canEditMobile is captured here so the
        // auto-send check in onDefaultCountryChanged gets the same flag.
        countryViewModel.searchSingleCountryLiveData.observe(
            this,
            Observer<CountryMobileAreaCodeInfo> { country: CountryMobileAreaCodeInfo? ->
                onDefaultCountryChanged(
                    country,
                    canEditMobile
                )
            })

        // Both branches end in an automatic send attempt. Without a region, the default country is
        // set and the attempt runs 1000 ms later. With a region, searchCountry's result arrives
        // through searchSingleCountryLiveData and onDefaultCountryChanged.
        if (accountRegion.isNullOrEmpty()) {
            selectedCountry = CountryManager.getInstance().defaultCountry
            view?.findViewById<AreaMobileInputView>(R.id.llArea)
                ?.setCountry(selectedCountry)
            this.postDelayed(1000L, { requestVerifyCodeIfFilled(canEditMobile) }, runnableTaskHelper)
        } else {
            requestCountryInfo(accountRegion)
        }

        // All three inputs scroll inside llResetPwdArea, which the layout must contain because of
        // the non-null assertion.
        view?.findViewById<AreaMobileInputView>(R.id.llArea)
            ?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.llResetPwdArea)!!)
        view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)
            ?.setAutoScrollConfig(requireView().findViewById<LinearLayout>(R.id.llResetPwdArea)!!)
        view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setAutoScrollConfig(
            requireView().findViewById<LinearLayout>(
                R.id.llResetPwdArea
            )!!,
            view?.findViewById<TextView>(R.id.tvPwdHint)
        )
    }

    /**
     * 加密手机号
     */
    private var encryptedMobile: String? = ""

    /**
     * 明文手机号
     */
    private var mobile: String? = ""

    /**
     * Read from the arguments; passed to the reset dialog and to the report.
     */
    private var accountName: String? = null

    /**
     * Set from the default country, from the search result, or from the picker. Its regionCode and
     * regex feed the mobile rule check and the send request.
     */
    private var selectedCountry: CountryMobileAreaCodeInfo? = null

    private var mobileFocused = false

    /**
     * Computed once on first use: the base-class accountInfo if present, otherwise the account
     * from shared preferences. Later changes to accountInfo are not picked up.
     */
    private val userInfo: AccountInfo? by lazy {
        if (accountInfo == null) AccountManager.getInstance().accountFromSp else accountInfo
    }


    /**
     * Closing the database before finishing pairs with openDb in setup.
     */
    private fun onBackClick(view: View) {
        countryViewModel.closeDb()
        finish()
    }

    private fun onConfirmClick(view: View) {
        closeInput()
        submitResetPassword()
    }

    /**
     * Inputs are read before validation, but nothing is sent unless both checks pass. The mobile
     * is checked first, then the password, and a failure marks that field and returns. The
     * password is passed twice, as the new value and as its confirmation. The report follows the
     * request at once, without waiting for the result.
     */
    fun submitResetPassword() {
        closeInput()
        val pwd = view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.getPassword()

        val mobileStr = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getMobile()
        //是否是手机号已经修改过
        val mobileUpdate = isMobileEdited
        //区号
        val mobileAreaCode = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getAreaCode()
        val smsCode = view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.getVerifyCode()


        if (!isMobileInputValid) {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setTextRuleError()
            return
        }
        //检查密码合法性
        if (!mobileViewModel.checkNewPasswordRule(this.requireActivity(), pwd)) {
            view?.findViewById<EmailPasswordView>(R.id.llNewPwd)?.setTextRuleError()
            return
        }

        mobileViewModel.resetPassword(
            this.requireActivity(),
            mobileUpdate,
            mobileStr,
            encryptedMobile,
            mobileAreaCode,
            smsCode,
            selectedCountry,
            pwd,
            pwd
        )

        reportResetAction()
    }

    /**
     * 是否打开登陆页
     */
    private val isLaunchLogin: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }


    /**
     * 输入框是否被编辑过
     */
    private val isMobileEdited: Boolean
        get() = (TextUtils.isEmpty(encryptedMobile)
                || !(TextUtils.equals(mobile, view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getMobile())))

    /**
     * 手机号输入是否合法
     */
    private val isMobileInputValid: Boolean
        get() {
            // An unedited, prefilled number is never rule-checked and counts as valid. Only an
            // edited number must pass checkMobileRule with the area code and the selected
            // country's regionCode and regex.
            val mobileEdited = isMobileEdited
            val mobileInput: String? = getMobileInput()
            //区号
            val mobileAreaCode = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getAreaCode()

            if (mobileEdited) {
                if (!mobileViewModel.checkMobileRule(
                        this.requireActivity(),
                        mobileAreaCode,
                        mobileInput,
                        this.selectedCountry?.regionCode,
                        this.selectedCountry?.regex
                    )
                ) {
                    return false
                }
            }
            return true
        }

    /**
     * Sends the typed number only when it was edited; otherwise the encrypted mobile from the
     * arguments or the account is sent in its place.
     */
    private fun getMobileInput(): String? {
        return if (isMobileEdited) {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getMobile()
        } else {
            encryptedMobile
        }
    }


    // 根据验证码发送状态更新验证码输入框
    private fun updateVerifyCodeState(verifyState: Int) {
        // Maps each state value to an action on the code input: 1 disables it, 2 and 5 call start,
        // and 4 re-enables it. 7 re-enables it and opens the reset dialog for accountName with the
        // unbound-mobile hint. Any other value is ignored.
        when (verifyState) {
            1 -> view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setEnable(false)
            2 -> view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.start()
            4 -> view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setEnable(true)
            5 -> view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.start()
            7 -> {
                view?.findViewById<EmailVerifyCodeView>(R.id.llVerifyCode)?.setEnable(true)

                ResetPwdServiceManager.showResetPwdDialog(
                    this,
                    Bundle(),
                    accountName,
                    false,
                    R.string.sdk_uc_unverifyemail_unboundmobile_hint, null
                )
            }
        }
    }


    /**
     * The flags are checked in order and the first true one wins, so a result flagged both start
     * and success only starts the button.
     */
    private fun handleResetPasswordResult(result: PassportResetPasswordResult) {
        if (result.isStart) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.start()
        } else if (result.isCompleted) {
            view?.findViewById<SendButton>(R.id.btnConfirm)?.stop()
        } else if (result.isOperationSuccess) {
            ToastUtil.showToastShort(activity, R.string.sdk_password_reset_successfully_message)
            // Back is disabled so the user cannot leave during the 800 ms delay. The delayed task
            // then posts a rebuilt result carrying the same userName, encryptMobile and country,
            // which reaches this observer again, and clicks back to close the database and finish.
            view?.findViewById<ImageView>(R.id.ivBack)?.isEnabled = false

            this.postDelayed(800L, {
                mobileViewModel?.resetPasswordLiveData?.value =
                    PassportResetPasswordResult(
                        false,
                        false,
                        true,
                        false, result.userName, result.encryptMobile, result.country
                    )
                view?.findViewById<ImageView>(R.id.ivBack)?.performClick()
            }, runnableTaskHelper)
        }
    }

    /**
     * A null country keeps the previous selection. Refocusing waits for the picker's transition
     * time, taken from an integer resource, so the keyboard opens after the animation.
     */
    private fun onMobileCountryChanged(country: CountryMobileAreaCodeInfo?) {
        if (country != null) {
            selectedCountry = country
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setCountry(selectedCountry)
        }
        if (mobileFocused) {
            postDelayed(
                resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong(),
                { focusEmptyMobileInput() },
                runnableTaskHelper
            )
        }
    }

    /**
     * Focus and keyboard go to the mobile field only when it is still empty; a filled number is
     * left alone.
     */
    private fun focusEmptyMobileInput() {
        if (TextUtils.isEmpty(view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getMobile())) {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText()?.requestFocus()
            openInput(view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText())
        }
    }

    /**
     * Unlike the picker path, a null search result clears selectedCountry. The automatic send is
     * then attempted.
     */
    private fun onDefaultCountryChanged(country: CountryMobileAreaCodeInfo?, canEditable: Boolean) {
        selectedCountry = country
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setCountry(selectedCountry)
        requestVerifyCodeIfFilled(canEditable)
    }

    /**
     * Skips the automatic send when the mobile field is empty; the user can still send manually.
     */
    private fun requestVerifyCodeIfFilled(canEditable: Boolean) {
        val mobileInput = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getMobile()
        if (TextUtils.isEmpty(mobileInput)) {
            return
        }
        requestVerifyCode()
    }

    /**
     * Uses the same validation as submitResetPassword. An invalid mobile only marks the field. A
     * valid one sends the edited flag, the typed or encrypted number, the area code, the region
     * code, the game player name and the country regex.
     */
    private fun requestVerifyCode() {
        val channelUid = IxriZaCore.getGamePlayerName()
        val countryCode = selectedCountry?.regionCode
        val mobileEdited = this.isMobileEdited
        val mobileInput = getMobileInput()
        if (!this.isMobileInputValid) {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setTextRuleError()
        } else {
            mobileViewModel.sendVerifyCode(
                this.requireActivity(),
                mobileEdited,
                mobileInput,
                view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getAreaCode(),
                countryCode,
                channelUid,
                selectedCountry?.regex
            )
        }
    }

    /**
     * Called from setup only when the region is non-empty.
     */
    private fun requestCountryInfo(mobileRegion: String?) {
        countryViewModel.searchCountry(mobileRegion!!)
    }

    /**
     * The monitoring value is the typed number passed through encrypt when the user edited it.
     * Otherwise the encrypted mobile is reused.
     */
    private fun reportResetAction() {
        var encryptMobileXXX: String?
        //监测用的加密手机号
        if (isMobileEdited) {
            encryptMobileXXX = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getMobile()
            try {
                encryptMobileXXX = encrypt(encryptMobileXXX)
            } catch (e: Throwable) {
            }
        } else {
            encryptMobileXXX = encryptedMobile
        }
        reportViewModel.reportResetPassword(
            accountName,
            StringFog.decrypt(""),
            encryptMobileXXX
        )
    }


}
