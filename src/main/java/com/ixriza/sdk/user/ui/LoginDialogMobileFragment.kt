/*
 * Runs the mobile-number step of a login dialog: the user picks a country and types a number, then
 * taps next, picks a saved account or lets autofill supply a password. setup wires the view
 * listeners and the LiveData observers. submitMobileForm validates the number and asks
 * MobileViewModel to send a code. The account check result, loading state and country choice come
 * back through MobileViewModel's LiveData. Each exit hides the parent fragment and opens a route
 * with a Bundle built from the llArea input at that moment.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel

class LoginDialogMobileFragment: BaseFragment() {
    /**
     * Scoped to the activity, like the other two view models, so the same instances are shared
     * with other fragments of that activity.
     */
    val reportViewModel: AnalyticsReportViewModel by viewModels({ requireActivity() })

    private val emailViewModel: EmailViewModel by viewModels({ requireActivity() })
    private val mobileViewModel: MobileViewModel by viewModels({ requireActivity() })

    /**
     * Set only in setSelectedUserInfo, and only when the picked account's name differs from the
     * typed mobile.
     */
    var currentSelectedUser: UserListInfo? = null

    private var selectedCountry: CountryMobileAreaCodeInfo? = null

    /**
     * Captured when the country picker is opened, so the country result knows whether to give
     * focus back to the mobile field.
     */
    private var editTextFocused = false

    /**
     * Kept as a field so one observer instance is registered for the loading state.
     */
    private val loadingStateObserver = Observer<Int> {
        updateSendButtonState(it)
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_dialog_mobile
    }

    override fun setup() {
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.apply {
            toggleExpand(true)
            // Ties the keyboard's done action to the next button.
            setImeActionDoneAndRelatedButton(view?.findViewById(R.id.btnNext))
            setSelectedListener(object : EmailInputView.EmailSelectedListener {
                override fun onEmailSelected(userListInfo: UserListInfo) {
                    closeInput(this@LoginDialogMobileFragment)
                    setSelectedUserInfo(userListInfo)
                }
            })
            setCountryClickListener {
                // Read before the parent is hidden, while the field still reports its real focus.
                editTextFocused = view?.findViewById<BaseInputView>(R.id.llArea)?.getEditText()?.isFocused == true
                parentFragment?.let { hide(it) }
                val bundle = Bundle().apply {
                    putString(StringFog.decrypt(""), StringFog.decrypt(""))
                }
                RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle)
            }
            setShowPopupListMaxCount(3.5f)
        }

        view?.findViewById<SendButton>(R.id.btnNext)?.let {
            // Enabled at setup only when llArea already holds a mobile number; an empty field
            // starts with the button disabled.
            it.isEnabled = !view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile.isNullOrEmpty()
            it.addRelatedEditText(view?.findViewById<BaseInputView>(R.id.llArea)?.getEditText())
            it.setOnClickListener { _ ->
                closeInput(this@LoginDialogMobileFragment)
                submitMobileForm()
            }
        }

        // Once autofill supplies both mobile and password, go straight to the login page
        view?.findViewById<EditText>(R.id.etAutofillPassword)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit of the hidden password field. Routing happens only once both
            // values are non-empty, so a mobile with an empty password does nothing.
            override fun afterTextChanged(s: Editable?) {
                val mobile = view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile
                val password = view?.findViewById<EditText>(R.id.etAutofillPassword)?.text?.toString()
                if (!mobile.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    // A non-numeric mobile shows a toast and marks the field as invalid, then
                    // returns without routing.
                    if (!CheckUtil.isNumber(mobile)) {
                        ToastUtil.showToastShort(context, R.string.sdk_mobile_format_invalid_message)
                        view?.findViewById<BaseInputView>(R.id.llArea)?.setTextRuleError()
                        return
                    }
                    closeInput(this@LoginDialogMobileFragment)
                    parentFragment?.let { hide(it) }
                    val bundle = Bundle().apply {
                        putString(StringFog.decrypt(""),
                            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile)
                        putString(StringFog.decrypt(""), password)
                        // The ints 2 and 7 match what onPassportAccountChecked sends for an
                        // existing passport and what setSelectedUserInfo sends.
                        putInt(StringFog.decrypt(""), 2)
                        putInt(StringFog.decrypt(""), 7)
                        putString(StringFog.decrypt(""), StringFog.decrypt(""))
                    }
                    RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle, false)
                }
            }
        })

        mobileViewModel.accountCheckResult().observe(this) {
            onPassportAccountChecked(it)
        }

        // A null country leaves selectedCountry unchanged, but the refocus check below still runs.
        mobileViewModel.countryLiveData.observe(this) {
            if (it != null) {
                selectedCountry = it
                view?.findViewById<AreaMobileInputView>(R.id.llArea)?.country = selectedCountry
            }
            if (editTextFocused) {
                // Waits for the picker's transition time from resources, so the focus and keyboard
                // request comes after the animation.
                postDelayed(this@LoginDialogMobileFragment, resources.getInteger(R.integer.uc_country_picker_transitAnimTime), {
                    focusMobileInputIfEmpty()
                })
            }
        }

        mobileViewModel.loadingState().observe(this, loadingStateObserver)

        // Seeds the input with the default country from CountryManager, so llArea has a country
        // before the user opens the picker.
        selectedCountry = CountryManager.getInstance().defaultCountry
        view?.findViewById<AreaMobileInputView>(R.id.llArea)?.country = selectedCountry

        // Passes the parent's root view to llArea for its auto-scroll configuration.
        parentFragment?.requireView()?.let {
            view?.findViewById<AreaMobileInputView>(R.id.llArea)?.setAutoScrollConfig(it)
        }
    }

    /**
     * Focuses the field and opens the keyboard only when no mobile is typed, so a number already
     * entered is left as it is.
     */
    private fun focusMobileInputIfEmpty() {
        val llArea = view?.findViewById<AreaMobileInputView>(R.id.llArea)
        if (TextUtils.isEmpty(llArea?.mobile)) {
            view?.findViewById<BaseInputView>(R.id.llArea)?.getEditText()?.requestFocus()
            openInput(this, view?.findViewById<BaseInputView>(R.id.llArea)?.getEditText())
        }
    }

    /**
     * Mobile and region code are read from llArea when the result arrives, not when the form was
     * submitted.
     */
    private fun onPassportAccountChecked(result: PassportAccountCheckResult) {
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""), view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile)
        bundle.putString(StringFog.decrypt(""), view?.findViewById<AreaMobileInputView>(R.id.llArea)?.country?.regionCode)
        bundle.putString(StringFog.decrypt(""), StringFog.decrypt(""))
        bundle.putInt(StringFog.decrypt(""), 2)
        // A created passport sends 7. Otherwise it sends 8 plus result.isValidFlag, so the routed
        // page receives one extra boolean.
        if (result.isPassportCreated) {
            bundle.putInt(StringFog.decrypt(""), 7)
        } else {
            bundle.putInt(StringFog.decrypt(""), 8)
            bundle.putBoolean(StringFog.decrypt(""), result.isValidFlag)
        }
        parentFragment?.let { hide(it) }
        RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle, false)
    }

    /**
     * State 1 starts the button's progress, and 3 or 4 stop it. Any other value, such as 0 or 2,
     * leaves the button unchanged.
     */
    private fun updateSendButtonState(state: Int) {
        when (state) {
            1 -> {
                view?.findViewById<SendButton>(R.id.btnNext)?.start()
            }
            3, 4 -> {
                view?.findViewById<SendButton>(R.id.btnNext)?.stop()
            }
        }
    }

    /**
     * Does nothing when userListInfo or its name is null.
     */
    private fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        userListInfo?.name?.let {
            // Picking the account whose name equals the typed mobile returns early with no
            // routing.
            if (TextUtils.equals(it, view?.findViewById<AreaMobileInputView>(R.id.llArea)?.mobile)) {
                return
            }
            currentSelectedUser = userListInfo
            parentFragment?.let { parent -> hide(parent) }
            val bundle = Bundle().apply {
                // Only the user id is sent; unlike the other routes, no mobile or country goes in
                // this bundle.
                putString(StringFog.decrypt(""), currentSelectedUser?.userId)
                putInt(StringFog.decrypt(""), 2)
                putInt(StringFog.decrypt(""), 7)
                putString(StringFog.decrypt(""), StringFog.decrypt(""))
            }
            RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle, false)
        }
    }

    /**
     * The country's region code and regex go to checkMobileRule with the area code and number.
     */
    private fun submitMobileForm() {
        val countryMobileInfo = view?.findViewById<AreaMobileInputView>(R.id.llArea)
        val country = countryMobileInfo?.country
        val areaCode = countryMobileInfo?.areaCode
        val mobile = countryMobileInfo?.mobile
        if (!mobileViewModel.checkMobileRule(requireActivity(), areaCode, mobile, country?.regionCode, country?.regex)) {
            // On a failed rule the field is marked invalid and no code is sent.
            countryMobileInfo?.setTextRuleError()
            return
        }
        mobileViewModel.sendMobileCode(requireActivity(), areaCode, mobile, country?.regionCode, country?.regex)
        // The click is reported only when the parent is LoginDialogFragment, after sendMobileCode
        // has been called.
        if (parentFragment is LoginDialogFragment) {
            reportViewModel.reportClick(StringFog.decrypt(""), StringFog.decrypt(""))
        }
    }
}
