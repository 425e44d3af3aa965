/*
 * Screen that turns off the secondary security password once an SMS code sent to the account's own
 * number is confirmed. setup fills the locked area and mobile fields from account info and
 * registers the observers. The send action and the country lookup both call doCloseSecurityPwd,
 * and the next button calls submitVerifyCode. securityViewModel results drive the code countdown
 * and the button's loading state. On success the back button is disabled, and 800 ms later a
 * switch-changed result reaches the observer that finishes the fragment.
 */
package com.ixriza.sdk.user.ui

import android.view.Gravity
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.SecurityClosePasswordByEmailResult
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import kotlinx.android.synthetic.main.uc_close_security_pwd_by_mobile_fragment.*

/**
 * Close Security Pwd By Mobile
 * 关闭二级密码，通过手机验证码确认关闭
 */
class CloseSecurityPwdByMobileFragment : BaseUCFragment() {

    private var mobile: String? = ""
    private var encryptMobile: String? = ""

    private var areaInfo: CountryMobileAreaCodeInfo? = null

    // Computed once on first use, falling back to the stored account when accountInfo is null;
    // setup and doCloseSecurityPwd read the same value.
    private val accountInfoLazy = lazy {
        accountInfo ?: AccountManager.getInstance().accountFromSp
    }

    override fun layoutId(): Int {
        return R.layout.uc_close_security_pwd_by_mobile_fragment
    }

    override fun setup() {
        //隐藏原来的TitleBar
        hideTitle()

        //设置页面标题
        tvContentTitle?.text = getStringById(R.string.sdk_close_security_pwd_title)

        //获取区域列表
        countryViewModel.openDb()

        //返回按钮事件
        ivBack?.setOnClickListener {
            // Closes the database that setup opened before the page is left.
            countryViewModel.closeDb()
            finish()
        }
        lastVisibleViewOpenedKeyboard = btnNext

        if (isRtl) {
            tvContentTitle?.gravity = Gravity.RIGHT
        }

        val accountInfo = accountInfoLazy.value

        val areaCode = accountInfo?.areaCode ?: ""
        mobile = accountInfo?.mobile ?: ""
        encryptMobile = accountInfo?.encryptMobile ?: ""
        // The area and mobile fields are shown but cannot be edited, so codes always go to the
        // account's own number.
        llArea?.setCanEditable(false)

        llArea?.setBackground(null)

        llArea?.setAreaCode(areaCode)
        llArea?.setMobile(mobile)

        btnNext?.setOnClickListener {
            closeInput()

            submitVerifyCode()

        }
        llVerifyCode?.setSendText(getStringById(R.string.sdk_send_button))
        llVerifyCode?.getEditText()?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
        llVerifyCode?.setSendVerifyAction({
            closeInput()

            //获取验证码
            doCloseSecurityPwd()
        })
        llVerifyCode?.setImeActionDoneAndRelatedButton(btnNext)
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        lastEditText = llVerifyCode?.getEditText()

        btnNext?.isEnabled = false
        btnNext?.addRelatedEditText(llArea?.getEditText())
        btnNext?.addRelatedEditText(llVerifyCode?.getEditText())

        // State 2 shows the sent toast and starts the countdown, while state 5 only starts the
        // countdown; other states are ignored here.
        securityViewModel.verifyCodeState().observe(this) {
            when (it) {
                //验证码发送成功, 开始倒计时
                2 -> {
                    ToastUtil.showToastShort(context, R.string.sdk_uc_verify_code_has_been_sent_mobile)
                    llVerifyCode?.start()
                }
                //开启倒计时
                5 -> {
                    llVerifyCode?.start()
                }
            }
        }

        securityViewModel.closeByVerifyCodeResult().observe(this) {
            handleSendCodeState(it)
        }

        // Receives both view-model results and the delayed value posted by handleSendCodeState;
        // only a successful result finishes the fragment.
        securityViewModel.switchChangedLiveData().observe(this) {
            if (it.isSuccess) {
                finish()
            }
        }

        // Each lookup result also requests a code, so opening the page sends one automatically
        // when the account has a region code; otherwise nothing is sent until the user taps send.
        countryViewModel.searchSingleCountryLiveData.observe(this) {
            areaInfo = it
            llArea?.setAreaIcon(areaInfo?.icon)
            doCloseSecurityPwd()
        }

        accountInfo?.regionCode?.takeIf { it.isNotEmpty() }?.let {
            countryViewModel.searchCountry(it)
        }

        llVerifyCode?.setAutoScrollConfig(llRoot)
    }

    // The checks run in order and the first true flag wins, so a result that is both completed and
    // successful only stops the button.
    private fun handleSendCodeState(result: SecurityClosePasswordByEmailResult) {
        if (result.isStart) {
            btnNext?.start()
        } else if (result.isCompleted) {
            btnNext?.stop()
        } else if (result.isSuccess) {
            ToastUtil.showToastShort(
                activity,
                R.string.sdk_close_security_pwd_success_message
            )
            //关闭成功后禁用返回按钮，延时通知开关状态变化后关闭页面
            ivBack?.isEnabled = false
            // After 800 ms this value reaches the switchChangedLiveData observer in setup, which
            // calls finish.
            postDelayed(800, {
                securityViewModel?.switchChangedLiveData()?.value = SecurityPwdSwitchChangedResult(true)
            }, runnableTaskHelper)
        }
    }

    private fun submitVerifyCode() {
        closeInput()

        val verifyCode = llVerifyCode?.verifyCode
        // A code that fails the check marks the field with a rule error and nothing is submitted.
        if (!securityViewModel.checkVerifyCode(requireActivity(), verifyCode)) {
            llVerifyCode?.setTextRuleError()
            return
        }

        //提交验证码
        securityViewModel.closeSecurityPasswordByVerifyCode(requireActivity(), StringFog.decrypt(""), verifyCode)
    }

    private fun doCloseSecurityPwd() {
        // Sends the encrypted mobile with the account's area and region codes; if no account is
        // found, these arguments are null.
        securityViewModel.sendVerifyCode(requireActivity(), StringFog.decrypt(""), StringFog.decrypt(""),
            accountInfoLazy.value?.encryptMobile, accountInfoLazy.value?.areaCode, accountInfoLazy.value?.regionCode)
    }
}
