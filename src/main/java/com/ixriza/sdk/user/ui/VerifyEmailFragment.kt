/*
 * Shows an email verification screen where the user confirms or enters an email address and asks
 * for a confirmation link to be sent. setup wires the back button, the input field and the next
 * button. The next button validates the address and calls submitEmail, which either opens a
 * security password route first or calls emailViewModel.verifyEmail directly. Results come back
 * through emailVerifyLiveData into handleSendResult, which drives the button state, shows a tip
 * dialog and reports analytics. The lazily read source argument is shared by the back, submit,
 * report and close paths and picks their branches.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.EmailSendVerifyResult
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isAddedFragmentByTag
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "emailbindverifyview")
class VerifyEmailFragment : BaseEmailFragment() {
    /**
     * Filled in setup from arguments, then accountInfo name, then empty; it prefills the field and
     * is sent with every email report.
     */
    private var accountName = ""
    /**
     * Arguments are read once, on first access; with no arguments the source is an empty string,
     * so source comparisons fall through to their else branches.
     */
    private val fragmentSourceLazy = lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    private val isResetPwdLazy = lazy {
        arguments?.getBoolean(StringFog.decrypt("")) ?: false
    }

    /**
     * False when arguments or the key are missing; together with landscape it gates the extra
     * padding in resetDimension.
     */
    private val isLaunchLoginLazy = lazy { arguments?.getBoolean(StringFog.decrypt(""), false) ?: false }

    private fun isLaunchLogin() = isLaunchLoginLazy.value
    private fun getFragmentSource() = fragmentSourceLazy.value
    private fun isResetPwd() = isResetPwdLazy.value

    override fun layoutId(): Int {
        return R.layout.uc_verify_email_fragment
    }

    override fun resetDimension() {
        // Both conditions must hold; in portrait, or when not launched from login, the layout's
        // own padding stays.
        if (isLandscape() && isLaunchLogin()){
            // 横屏补充padding
            val padding = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            view?.findViewById<LinearLayout>(R.id.llVerifyEmailArea)?.let {
                it.setPadding(padding, 0, padding, 0)
            }
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Only an empty field gets focus and the keyboard once the animation ends, so a prefilled
        // address does not pop the keyboard up.
        if (TextUtils.isEmpty(view?.findViewById<EmailInputView>(R.id.llEmail)?.email)) {
            view?.findViewById<BaseInputView>(R.id.llEmail)?.getEditText()?.requestFocus()
            openInput(view?.findViewById<BaseInputView>(R.id.llEmail)?.getEditText())
        }
    }

    override fun setup() {
        super.setup()
        accountName = arguments?.getString(StringFog.decrypt("")) ?: accountInfo?.name ?: ""

        hideTitle()
        view?.findViewById<TextView>(R.id.tvContentTitle)?.text = getStringById(R.string.sdk_email_verification_title)

        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            // For one source the host is told to close this page through closePageEvent; for any
            // other source the screen finishes itself.
            if (StringFog.decrypt("") == getFragmentSource()) {
                emailViewModel.closePageEvent().value = true
            } else {
                finish()
            }
            // isResult is false here, so the reported button value is an empty string.
            reportClickEvent(false)
        }

        if (isRtl) {
            view?.findViewById<TextView>(R.id.tvContentTitle)?.gravity = Gravity.RIGHT
            view?.findViewById<TextView>(R.id.tvHint)?.gravity = Gravity.RIGHT
        }


        view?.findViewById<EmailInputView>(R.id.llEmail)?.toggleExpand(false)
        view?.findViewById<BaseInputView>(R.id.llEmail)?.getEditText()?.hint = getStringById(R.string.sdk_uc_email_inputbox)

        // An empty accountName leaves the field blank, which is the case where onAnimationEnd
        // opens the keyboard.
        view?.findViewById<EmailInputView>(R.id.llEmail)?.email = accountName
        view?.findViewById<EmailInputView>(R.id.llEmail)?.setImeActionDoneAndRelatedButton(view?.findViewById<SendButton>(R.id.btnNext))


        view?.findViewById<SendButton>(R.id.btnNext)?.let {
            it.addRelatedEditText(view?.findViewById<EmailInputView>(R.id.llEmail)?.getEditText())
        }

        view?.findViewById<SendButton>(R.id.btnNext)?.setOnClickListener {
            // The keyboard is closed before validating; an invalid address marks the field with a
            // rule error and no request is made.
            closeInput()

            reportViewModel.reportButtonClick(StringFog.decrypt(""), pageNameForPV)

            if (!emailViewModel.isEmailValid(requireActivity(), view?.findViewById<EmailInputView>(R.id.llEmail)?.email)) {
                view?.findViewById<EmailInputView>(R.id.llEmail)?.setTextRuleError()
                return@setOnClickListener
            }

            submitEmail()
        }

        // Every send result, whatever its code, is routed to handleSendResult.
        emailViewModel.emailVerifyLiveData.observe(this) {
            handleSendResult(it)
        }

        // Without mRootView the field gets no auto scroll setup.
        mRootView?.let {
            view?.findViewById<EmailInputView>(R.id.llEmail)?.setAutoScrollConfig(it)
        }
    }


    override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
        // Password results for other sources are ignored; a failed check also does nothing,
        // leaving the user on this screen.
        if (!TextUtils.equals(event.fragmentSource, StringFog.decrypt(""))) return
        if (event.verifySuccess) {
            // Resumes the request that submitEmail deferred, using whatever the field holds now.
            emailViewModel.verifyEmail(requireActivity(), view?.findViewById<EmailInputView>(R.id.llEmail)?.email)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun handleSendResult(result: EmailSendVerifyResult) {
        // Code 1 starts the button and any unlisted code stops it; codes 2 and 4 leave the button
        // as it is and only show a dialog or report.
        when (result.result) {
            1 -> {
                view?.findViewById<SendButton>(R.id.btnNext)?.start()
            }

            2 -> {
                val msg = StringUtil.documentReplace(
                        getStringById(R.string.sdk_email_confirmation_link_sent_tooltip),
                        view?.findViewById<EmailInputView>(R.id.llEmail)?.email
                )
                // The confirm button and the close button both call handleClose, so either way out
                // of the dialog ends the flow the same way.
                UCCommonTipDialog().apply {
                    setTitleResId(true, R.string.sdk_tips_title)
                    setContent(msg)
                    setPositiveButtonResId(R.string.sdk_confirm_button, object : UCCommonTipDialog.OnPositiveButtonClickListener {
                        override fun onClick(view: View?) {
                            handleClose()
                        }
                    })
                    setOnCloseListener(object : UCCommonTipDialog.OnCloseButtonClickListener {
                        override fun onClick(view: View?) {
                            handleClose()
                        }
                    })

                    UCCommonTipDialog.show(this@VerifyEmailFragment.requireActivity(), this)
                }
                reportClickEvent(true, StringFog.decrypt(""))
                reportFailureEvent(StringFog.decrypt(""))
            }

            4 -> {
                // A null errorMsg falls back to the network error text, and that same text goes
                // into both the click report and the failure report.
                val msg = result.errorMsg ?: getStringById(R.string.sdk_internet_connection_error_tooltip)
                reportClickEvent(true, StringFog.decrypt(""), msg)
                reportFailureEvent(StringFog.decrypt(""), msg)
            }

            else -> {
                view?.findViewById<SendButton>(R.id.btnNext)?.stop()
            }
        }
    }

    private fun submitEmail() {
        // For every source except one, an enabled security password switch opens a route and
        // returns; the send then waits for onVerifySecurityPwdSuccess.
        if (StringFog.decrypt("") != getFragmentSource()) {
            if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked) {
                val data = Bundle()
                data.putString(StringFog.decrypt(""), StringFog.decrypt(""))
                RouteUtil.open(requireActivity(), StringFog.decrypt(""), data)
                return
            }
        }

        emailViewModel.verifyEmail(requireActivity(), view?.findViewById<EmailInputView>(R.id.llEmail)?.email)
    }

    private fun reportClickEvent(isResult: Boolean, btnValueId: String? = null, output: String? = null) {
        // The value id is chosen from the source, with a default for any unknown or empty source.
        val valueId = when (getFragmentSource()) {
            StringFog.decrypt("") -> StringFog.decrypt("")
            StringFog.decrypt("") -> StringFog.decrypt("")
            else -> StringFog.decrypt("")
        }
        // Only result reports carry a button value; back taps pass an empty string.
        val btnValue = if (isResult) StringFog.decrypt("") else ""
        reportViewModel.reportEmailEvent(valueId, accountName, view?.findViewById<EmailInputView>(R.id.llEmail)?.email, btnValue, btnValueId, output)
    }

    private fun reportFailureEvent(output: String? = null, pluginRet: String? = null) {
        reportViewModel.reportPageEvent(StringFog.decrypt(""), pageNameForPV, output, pluginRet)
    }

    private fun handleClose() {
        // For the first source the page is closed, and everything is closed too when the tagged
        // fragment is not added or the screen is landscape.
        if (StringFog.decrypt("") == getFragmentSource()) {
            emailViewModel.closePageEvent().value = true

            if (!isAddedFragmentByTag(StringFog.decrypt(""))
                    || isLandscape()) {
                emailViewModel.closeAllEvent().value = true
            }
        } else if (StringFog.decrypt("") == getFragmentSource()) {
            // The second source closes only this page, and any other source finishes the screen.
            emailViewModel.closePageEvent().value = true
        } else {
            finish()
        }
    }
}
