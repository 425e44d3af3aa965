/*
 * Hosts a mobile-number login screen that swaps one of three sub-fragments into subContainer
 * according to a page number. setup registers observers on the activity-scoped MobileViewModel and
 * pre-fills the area-code input from the arguments. It then shows the first page through
 * applyPageChange, the same path later page changes take from the view model. Results from the
 * country picker arrive through countryLiveData and are applied only while waitingCountrySelect is
 * set; choosing a different region also resets the screen to page 6.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showSaveAutofillDialog
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.MobileViewModel
import kotlinx.android.synthetic.main.uc_login_switch_mobile.*

class LoginSwitchMobileFragment : BaseFragment() {
    // Read once from the arguments, false when they or the key are missing; applyPageChange passes
    // it on to every sub-fragment.
    private val canChange: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    // Falls back to 6, the page that also restores a default country; setup reads it only for the
    // initial applyPageChange call.
    private val firstPage: Int by lazy {
        arguments?.getInt(StringFog.decrypt(""), 6) ?: 6
    }

    private val inputMobile: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    private val regionCode: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    // When non-empty, this takes precedence over inputMobile and regionCode in setup.
    private val selectedUserId: String by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    // Becomes isValidFlag of the check result handed to the first page.
    private val needVerify: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("")) ?: false
    }

    private val launchLogin: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    // Passed to the first sub-fragment only when non-empty; later page changes carry their own
    // password.
    private val autofillPassword by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    // Shared with the hosting activity
    private val mobileViewModel: MobileViewModel by viewModels(ownerProducer = { requireActivity() })

    // Holds the last fragment returned by replaceSubFragment; delayComputeScrollY acts on it only
    // when it is a BaseLoginSwitchFragment.
    private var subFragment: Fragment? = null
    // Null until setup or a picker result assigns it; page 6 replaces null with the default
    // country.
    private var selectedCountry: CountryMobileAreaCodeInfo? = null

    // Whether the mobile input had focus when the country picker was opened
    private var mobileFocused = false

    // Set while the country picker is open, so only its result is applied
    private var waitingCountrySelect = false

    val hasPassportIntegrated = LoginTypeMananger.hasPassportIntegrated()

    // A toggle with isCommit shows the save-autofill dialog; any other toggle cancels it.
    private val saveAutofillObserver = Observer<SaveAutofillDialogToggle> {
        if (it.isCommit) {
            showSaveAutofillDialog()
        } else {
            cancelSaveAutofillDialog()
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_mobile
    }

    override fun setup() {
        mobileViewModel.loginSwitchMobilePageChangeLiveData.observe(this) {
            applyPageChange(it)
        }

        // LiveData delivers its last value to a newly registered observer, so the flag check keeps
        // a stale country from being applied when setup runs.
        mobileViewModel.countryLiveData.observe(this) {
            if (!waitingCountrySelect) {
                return@observe
            }
            waitingCountrySelect = false
            it?.let {
                // When the picked region differs from the one shown, page 6 is requested first. If
                // the page observer is active, setValue runs applyPageChange at once, and the
                // lines after it then put the new country in place so the page reset cannot
                // overwrite it.
                if (it.regionCode != llArea?.country?.regionCode) {
                    mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(page = 6)
                }
                selectedCountry = it
                llArea?.setCountry(selectedCountry)
            }
            // Focus returns after the picker's transit animation time, only if the input had focus
            // when the picker opened.
            if (mobileFocused) {
                postDelayed(resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong(), {
                    focusInput()
                })
            }
        }

        mobileViewModel.saveAutofillDialogToggleLiveData.observe(this, saveAutofillObserver)

        var userInfo: UserListInfo? = null

        llArea?.getEditText()?.hint = getStringById(R.string.sdk_uc_mobile_next_inputbox)
        llArea?.toggleExpand(true)

        llArea?.setCountryClickListener {
            // Records focus before leaving, so the result handler knows whether to restore it.
            mobileFocused = llArea?.getEditText()?.isFocused ?: false
            val route = if (isLandscape()) {
                StringFog.decrypt("")
            } else {
                StringFog.decrypt("")
            }
            RouteUtil.open(requireActivity(), route)
            // Set after the route is opened; only the next country value is accepted.
            waitingCountrySelect = true
        }

        // There are three starting states: a stored user, with the area code and icon cleared; a
        // mobile number passed with its region; or the default country with an empty number.
        if (!selectedUserId.isNullOrEmpty()) {
            userInfo = llArea?.findUserInfoById(selectedUserId)
            llArea?.setAreaCode("")
            llArea?.setAreaIcon(null)
            llArea?.setMobile(userInfo?.mobile)
        } else if (!inputMobile.isNullOrEmpty()) {
            selectedCountry = CountryManager.instance.getCountryByRegionCode(regionCode)
            llArea?.setCountry(selectedCountry)
            llArea?.setMobile(inputMobile)
        } else {
            selectedCountry = CountryManager.instance.defaultCountry
            llArea?.setCountry(selectedCountry)
        }
        val result = PassportAccountCheckResult().apply {
            isValidFlag = needVerify
        }
        applyPageChange(LoginSwitchPageChangeOptions(firstPage, result, userInfo, password = autofillPassword))
    }

    // Clears the number if requested, builds the extras, resets the input, then replaces the
    // sub-fragment. A page other than 6, 7 or 8 still resets the input but leaves subFragment
    // unchanged.
    private fun applyPageChange(options: LoginSwitchPageChangeOptions) {
        val page = options.page
        val checkResult = options.checkResult
        val selectedUser = options.selectedUser
        if (options.clearMobile) {
            llArea?.setMobile("")
        }

        // canChange and the launch flag are always added, while the user id, validity flag and
        // password are added only when present.
        val extras = Bundle().apply {
            putBoolean(StringFog.decrypt(""), canChange)
            putBoolean(StringFog.decrypt(""), isLaunchLogin())
            selectedUser?.let {
                putString(StringFog.decrypt(""), it.userId)
            }
            checkResult?.run {
                putBoolean(StringFog.decrypt(""), isValidFlag)
            }
            if (!options.password.isNullOrEmpty()) {
                putString(StringFog.decrypt(""), options.password)
            }
        }

        llArea?.reSet()
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to full-screen extract mode.
        llArea?.getEditText()?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

        when (page) {
            6 -> {
                subFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt(""), R.id.subContainer, extras)
                if (selectedCountry == null) {
                    selectedCountry = CountryManager.instance.defaultCountry
                }
                llArea?.setCountry(selectedCountry)
            }

            7 -> {
                subFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt(""), R.id.subContainer, extras)
            }

            8 -> {
                subFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt(""), R.id.subContainer, extras)
            }
        }
    }

    private fun focusInput() {
        // Opens the keyboard only when no number has been typed yet.
        if (TextUtils.isEmpty(llArea?.mobile)) {
            llArea?.getEditText()?.requestFocus()
            openInput(llArea?.getEditText())
        }
    }

    fun getAreaMobileInputView(): AreaMobileInputView? {
        return llArea
    }

    fun getEmailPasswordView(): EmailPasswordView? {
        return etAutofillPassword
    }

    fun isLaunchLogin(): Boolean {
        return launchLogin
    }

    internal fun delayComputeScrollY() {
        (subFragment as? BaseLoginSwitchFragment)?.delayComputeScrollY()
    }

    override fun onAnimationEnd(animation: Animation?) {

    }
}
