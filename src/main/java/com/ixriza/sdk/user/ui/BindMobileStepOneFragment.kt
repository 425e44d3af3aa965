/*
 * Runs the first step of binding a mobile number. The user picks a country and types a number, and
 * tapping Next checks the number locally and then asks MobileViewModel whether it is already
 * bound. The answer arrives on bindCheckResultLiveData, and handleBindCheck sends the user to one
 * of two step-two fragments with the area code, number, region code and regex in a Bundle. The
 * three view models are scoped to the activity, so the email/mobile switch, scroll offsets and
 * send state are shared with anything else using that activity. Keyboard focus and scroll are set
 * again when the entry animation ends, when the fragment is unhidden and when a country comes back
 * from the picker.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel

internal class BindMobileStepOneFragment : BaseFragment() {

    private val emailViewModel: EmailViewModel by viewModels({ requireActivity() })

    private val mobileViewModel: MobileViewModel by viewModels({ requireActivity() })

    private val reportViewModel: AnalyticsReportViewModel by viewModels({ requireActivity() })

    /**
     * Holds the selected country. Its regionCode and regex feed both the rule check and the
     * step-two bundles, where a null country becomes empty strings.
     */
    private var countryInfo: CountryMobileAreaCodeInfo? = null

    private val buttonStateObserver = Observer<Int> {
        setSendingState(it)
    }

    /**
     * Read once, on first access, from the fragment arguments. Missing arguments or a missing key
     * give false, which hides the switch-to-email button.
     */
    private val canChange by lazy {
        val bundle = arguments
        bundle?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    /**
     * Set when the country picker opens. A returning country restores focus only if the number
     * field was focused at that moment.
     */
    private var mobileFocused = false

    override fun layoutId(): Int {
        return R.layout.uc_bind_mobile_step_one_view
    }

    override fun setup() {
        val areaMobileInputView = view?.findViewById<AreaMobileInputView>(R.id.llArea)
        areaMobileInputView?.toggleExpand(false)
        areaMobileInputView?.getEditText()?.hint =
                getStringById(R.string.sdk_uc_mobile_inputbox)

        areaMobileInputView?.setCountryClickListener {
            mobileFocused = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText()?.isFocused == true
            // The picker route differs between landscape and portrait.
            val path = if (isLandscape()) StringFog.decrypt("") else StringFog.decrypt("")
            RouteUtil.open(requireActivity(), path)
        }
        // Next starts disabled and is linked to the number field, both as its IME done action and
        // as a related edit text.
        areaMobileInputView?.setImeActionDoneAndRelatedButton(
                view?.findViewById<SendButton>(R.id.btnNext))
        view?.findViewById<SendButton>(R.id.btnNext)?.isEnabled = false
        view?.findViewById<SendButton>(R.id.btnNext)
                ?.addRelatedEditText(view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText())
        view?.findViewById<SendButton>(R.id.btnNext)?.setOnClickListener {
            closeInput()
            submitMobile()
        }
        view?.findViewById<TextView>(R.id.btnEmail)?.visibility = if (canChange) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.btnEmail)?.setOnClickListener {
            emailViewModel.emailMobilePageChangeLiveData.postValue(1)
        }

        // Observers use the fragment itself as lifecycle owner.
        mobileViewModel.bindCheckResultLiveData.observe(this) {
            handleBindCheck(it)
        }
        mobileViewModel.sendStateLiveData.observe(this, buttonStateObserver)
        // A null country keeps the current one, but focus restoring still runs. The delay matches
        // the picker's transition time, and the null checks skip the work if the fragment was
        // detached or its view destroyed meanwhile.
        mobileViewModel.countryLiveData.observe(this) {
            if (it != null) {
                countryInfo = it
                val areaMobileInputView1 = view?.findViewById<AreaMobileInputView>(R.id.llArea)
                areaMobileInputView1?.setCountry(countryInfo)
            }
            if (mobileFocused) {
                postDelayed(resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong()) {
                    if (activity != null && view?.findViewById<AreaMobileInputView>(R.id.llArea) != null) {
                        focusOrCloseInput()
                        delayComputeScrollY()
                    }
                }
            }
        }

        // The default country is applied now, and any later countryLiveData value replaces it.
        countryInfo = CountryManager.getInstance().defaultCountry
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setCountry(countryInfo)
        mRootView?.let { root ->
            val areaMobileInputView1 = view?.findViewById<AreaMobileInputView>(R.id.llArea)
            areaMobileInputView1?.let {
                // The cast requires the root view's grandparent to be a View, otherwise it throws.
                it.setAutoScrollConfig(
                        root.parent.parent as View,
                        view?.findViewById<TextView>(R.id.btnEmail)
                )
            }
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        // In landscape the keyboard is not opened automatically.
        if (isLandscape()) return
        focusOrCloseInput()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isLandscape()) return
            focusOrCloseInput()
            this.delayComputeScrollY()
        }
    }

    /**
     * An empty number focuses the field and opens the keyboard; otherwise the keyboard is closed.
     */
    private fun focusOrCloseInput() {
        if (TextUtils.isEmpty(view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile)) {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText()?.requestFocus()
            openInput(view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText())
        } else {
            closeInput()
        }
    }

    /**
     * The event is reported before validation, so rejected numbers are counted too. A failed local
     * rule check marks the field and stops. Only a passing number starts the remote bind check,
     * whose result reaches handleBindCheck through the LiveData.
     */
    private fun submitMobile() {
        reportViewModel.reportEvent(
                StringFog.decrypt(""),
                StringFog.decrypt("")
        )
        val areaCode = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.areaCode
        val mobile = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile
        if (!mobileViewModel.checkMobileRule(requireActivity(), areaCode, mobile,
                        countryInfo?.regionCode, countryInfo?.regex)) {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setTextRuleError()
            return
        }
        mobileViewModel.checkMobileBind(requireActivity(), areaCode, mobile,
                countryInfo?.regionCode, countryInfo?.regex, StringFog.decrypt(""))
    }

    /**
     * For example, passportcreated=true with a logged-in non-guest account shows the already-used
     * toast. With passportcreated=true, a guest or no account, and projectExisted=false, it opens
     * mobile step two. With passportcreated=false and bindflag=false, it opens bind step two.
     */
    private fun handleBindCheck(result: IdentifyIdBindCheckResult) {
        if (result.passportcreated) {
            val loginedAccount = AccountManager.getInstance().loginedAccount
            if (loginedAccount != null && !loginedAccount.isGuest) {
                ToastUtil.showToast(activity, getString(R.string.sdk_mobile_has_been_used_message), 1)
            } else if (result.projectExisted) {
                ToastUtil.showToast(activity, getString(R.string.sdk_uc_hint_reg_mobile_registered), 1)
            } else {
                openMobileStepTwo()
            }
        } else if (result.bindflag) {
            openMobileStepTwo()
        } else {
            openBindStepTwo(result)
        }
    }

    /**
     * Builds the same four strings as openMobileStepTwo. Only the trailing boolean (true here) and
     * the target fragment key differ.
     */
    private fun openBindStepTwo(result: IdentifyIdBindCheckResult) {
        closeInput()
        val bundle = Bundle().apply {
            putString(StringFog.decrypt(""), view?.findViewById<AreaMobileInputView>(R.id.llArea)?.areaCode)
            putString(StringFog.decrypt(""), view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile)
            putString(StringFog.decrypt(""), countryInfo?.regionCode ?: "")
            putString(StringFog.decrypt(""), countryInfo?.regex ?: "")
            putBoolean(StringFog.decrypt(""), true)
        }
        openFragment(StringFog.decrypt(""), bundle)
    }

    private fun openMobileStepTwo() {
        closeInput()
        val bundle = Bundle().apply {
            putString(StringFog.decrypt(""), view?.findViewById<AreaMobileInputView>(R.id.llArea)?.areaCode)
            putString(StringFog.decrypt(""), view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile)
            putString(StringFog.decrypt(""), countryInfo?.regionCode ?: "")
            putString(StringFog.decrypt(""), countryInfo?.regex ?: "")
            putBoolean(StringFog.decrypt(""), false)
        }
        openFragment(StringFog.decrypt(""), bundle)
    }

    /**
     * State 1 shows progress on Next and disables the email switch while a request runs. States 3
     * and 4 both undo that, and any other value changes nothing.
     */
    private fun setSendingState(state: Int) {
        when (state) {
            1 -> {
                view?.findViewById<TextView>(R.id.btnEmail)?.isEnabled = false
                view?.findViewById<SendButton>(R.id.btnNext)?.start()
            }
            3 -> {
                view?.findViewById<TextView>(R.id.btnEmail)?.isEnabled = true
                view?.findViewById<SendButton>(R.id.btnNext)?.stop()
            }
            4 -> {
                view?.findViewById<TextView>(R.id.btnEmail)?.isEnabled = true
                view?.findViewById<SendButton>(R.id.btnNext)?.stop()
            }
        }
    }

    /**
     * Acts only when the number field holds window focus. After 100 ms it computes how far the
     * content must scroll to keep the email button above the keyboard, with null treated as 0.
     */
    internal fun delayComputeScrollY() {
        val editText = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.getEditText()
        if (editText != activity?.currentFocus) return
        postDelayed(100) {
            val scrollDistance = ScrollerViewHelper.computeOpenedKeyboardScrollY(
                    requireActivity(), mRootView, view?.findViewById<TextView>(R.id.btnEmail)) ?: 0
            // A zero distance while the keyboard is already up means nothing needs moving, so no
            // offset is posted.
            if (scrollDistance == 0 && keyboardVisible) {
                return@postDelayed
            }
            // Set synchronously with value, so this must run on the main thread; postDelayed's
            // callback is where it runs.
            emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, scrollDistance)
        }
    }

    override fun onDestroyView() {
        // A hidden fragment is not reported as leaving view again.
        if (!isHidden) {
            reportViewModel.reportPageVisibility(false, StringFog.decrypt(""))
        }
        super.onDestroyView()
    }

}
