/*
 * Hosts a login-switch screen in one of two modes, chosen by whether passport login is integrated.
 * In passport mode it swaps an email form and a mobile form in and out of the container, driven by
 * page-change LiveData from the email and mobile view models. Otherwise it shows a vertical list
 * of third-party login buttons with an optional privacy-terms checkbox. The numeric page, the
 * current form tag and the two child-fragment references are shared state. Every page change
 * updates that state and then refreshes the back button. setup must run first: it reads the
 * starting page from the arguments before observeViewModels opens the first form.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.FragmentAnimationUtil
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getDefaultImportantForAutofill
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.util.setImportantForAutofillNo
import com.ixriza.sdk.user.base.widget.PrivacyAgreementAcceptView
import com.ixriza.sdk.user.base.widget.UCGridItemDecoration
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter
import com.ixriza.sdk.user.viewmodels.PrivacyAgreementViewModel

/**
 * Pages 3 and 6 act as the root pages of the email and mobile forms: the back button is hidden
 * there in some layouts, and pressing back there closes the screen.
 */
class LoginSwitchFragment : BaseUCFragment() {

    /**
     * Scoped to the activity, so the privacy-terms state is shared with other fragments of the
     * same activity.
     */
    private val privacyAgreementViewModel: PrivacyAgreementViewModel
            by viewModels({ requireActivity() })
    /**
     * openPage sets one of these two references and nulls the other, so after a page change only
     * the form on screen is referenced.
     */
    private var emailFragment: Fragment? = null
    private var mobileFragment: Fragment? = null
    private var integratedThirdParties: List<LoginTypeInfo> = LoginTypeMananger.getIntegratedThirdParties()
    private val passportIntegrated: Boolean = LoginTypeMananger.hasPassportIntegrated()
    private val canChange: Boolean by lazy { LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated() }
    /**
     * An explicit argument wins, defaulting to 1 if its value is missing. Otherwise 2 (mobile) is
     * used when email is not integrated, and 1 (email) in all other cases. Example: with no
     * argument and no email login, the result is 2 and the mobile form opens first.
     */
    private val firstFragment: Int by lazy {
        if (arguments?.containsKey(StringFog.decrypt("")) == true) {
            arguments?.getInt(StringFog.decrypt(""), 1) ?: 1
        } else if (!LoginTypeMananger.hasEmailIntegrated()) {
            2
        } else {
            1
        }
    }
    private val inputEmail: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private val inputMobile: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private val regionCode: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private val selectedUserId: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private val needVerify: Boolean by lazy { arguments?.getBoolean(StringFog.decrypt("")) ?: false }
    private val fragmentSource: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private val autofillPassword: String by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    /**
     * Identifies which form is on screen; switchPage and keyboardVisibleChanged branch on it, and
     * openPage sets it.
     */
    private var currentPageTag: String = StringFog.decrypt("")
    /**
     * A value of -1 means no page is known yet; observeViewModels turns it into 3 or 6 when the
     * first form is 1 or 2.
     */
    private var page = -1
    /**
     * This field and the two below hold input taken from the outgoing form, so the other form can
     * be prefilled when the user switches back.
     */
    private var email: String? = null
    private var mobileNumber: String? = null
    private var regionCodeValue: String? = null

    private val itemClickListener = object : ItemClickListener<LoginTypeInfo> {
        // The click is reported before the privacy check, so even a click that gets no further is
        // still passed to onPlatformClicked; login starts only after the network, privacy and
        // fast-click checks all pass.
        override fun onItemClicked(position: Int, item: LoginTypeInfo) {
            if (!isNetworkConnected()) {
                return
            }
            thirdPartyViewModel.onPlatformClicked(item.platform, StringFog.decrypt(""))
            // If the terms view is absent, the terms count as accepted.
            val privacyTermsAccepted = view?.findViewById<PrivacyAgreementAcceptView>(R.id.thirdLoginPrivacyTerms)?.isAcceptPrivacyTerms ?: true
            if (!privacyTermsAccepted) {
                return
            }
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) {
                return
            }
            thirdPartyViewModel.login(requireActivity(), item.platform, StringFog.decrypt(""))
        }
    }

    /**
     * When the source matches the key, or in landscape, the back icon is hidden on the root pages
     * (-1, 3, 6) and shown elsewhere. In all other cases it is always shown. Example: page 4 in
     * landscape shows the back icon.
     */
    private fun updateBackButton() {
        if (StringFog.decrypt("") == fragmentSource || isLandscape()) {
            if (page != -1 && page != 3 && page != 6) {
                showBack()
            } else {
                hideBack()
            }
        } else {
            showBack()
        }
    }

    /**
     * Returns the visible form to its root page by posting to that form's page-change LiveData.
     * The observers in setup then also set page and refresh the back button. needVerify is only
     * passed on the mobile path.
     */
    private fun switchPage(needVerify: Boolean = false) {
        if (StringFog.decrypt("") == currentPageTag) {
            emailViewModel.loginSwitchEmailPageChangeLiveData.value =
                LoginSwitchPageChangeOptions(
                    3
                )
            page = 3
            val fragment = if ((emailFragment is LoginSwitchEmailFragment)) emailFragment as LoginSwitchEmailFragment else null
            // Closes the keyboard unless the email field itself has focus, so a user who is typing
            // keeps the keyboard.
            if (fragment?.getEmailInputView()?.getEditText()?.isFocused != true) {
                closeInput()
            }
        } else {
            mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(
                6, needVerify = needVerify
            )
            page = 6
            val fragment = if ((mobileFragment is LoginSwitchMobileFragment)) (mobileFragment as LoginSwitchMobileFragment) else null
            if (fragment?.getAreaMobileInputView()?.getEditText()?.isFocused != true) {
                closeInput()
            }
        }
        updateBackButton()
    }

    private fun initThirdParties() {
        view?.findViewById<RecyclerView>(R.id.rvThirdNoEmail)?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The decoration is added only once; running this again would otherwise stack the
            // spacing.
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(UCGridItemDecoration(
                    0,
                    resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
                    1,
                    integratedThirdParties.size
                ))
            }
            // A new adapter is built on every call from the list read at construction.
            val adapter = ThirdPartyAdapter(requireContext(), accountViewModel.accountInfo, integratedThirdParties, passportIntegrated, 1, false, itemClickListener)
            it.adapter = adapter
        }
    }

    /**
     * The bundle is shared by both branches. It receives canChange and whether the source matches
     * the key, even when the page number falls in neither branch, where only the keyboard is
     * closed.
     */
    private fun openPage(options: LoginSwitchPageChangeOptions, bundle: Bundle?) {
        closeInput()
        val page = options.page
        bundle?.putBoolean(StringFog.decrypt(""), canChange)
        bundle?.putBoolean(StringFog.decrypt(""), StringFog.decrypt("") == fragmentSource)
        when (page) {
            // Pages shown by the mobile form
            2, 7, 8 -> {
                mobileFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt(""), R.id.flContainer, bundle)
                // Read before emailFragment is nulled; afterwards the email form's input would be
                // lost.
                email = if ((emailFragment is LoginSwitchEmailFragment)) (emailFragment as LoginSwitchEmailFragment).getEmailInputView()?.email else null
                emailFragment = null
                currentPageTag = StringFog.decrypt("")
            }
            // Pages shown by the email form
            1, 4, 5 -> {
                emailFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt(""), R.id.flContainer, bundle)
                // The mobile number and region are read from the outgoing mobile form before the
                // reference is cleared on the line after next.
                mobileNumber = if ((mobileFragment is LoginSwitchMobileFragment)) (mobileFragment as LoginSwitchMobileFragment).getAreaMobileInputView()?.mobile else null
                regionCodeValue = if ((mobileFragment is LoginSwitchMobileFragment)) (mobileFragment as LoginSwitchMobileFragment).getAreaMobileInputView()?.country?.regionCode else null
                mobileFragment = null
                currentPageTag = StringFog.decrypt("")
            }
            else -> {
                // Do nothing
            }
        }
    }

    override fun disableActivityImportantForAutofill() {
        // Saves the activity's current autofill setting so resetActivityImportantForAutofill can
        // restore it.
        activityImportantForAutofill = activity?.getDefaultImportantForAutofill()
        activity?.setImportantForAutofillNo(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
    }

    override fun resetDimension() {
        // The side padding is applied only in landscape and for the matching source.
        if (isLandscape() && TextUtils.equals(fragmentSource, StringFog.decrypt(""))) {
            val padding = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            view?.findViewById<LinearLayout>(R.id.llSwitchAccountArea)?.setPadding(padding, 0, padding, 0)
        }
    }

    override fun resetActivityImportantForAutofill() {
        activity?.setImportantForAutofillNo(activityImportantForAutofill)
    }

    override fun setup() {
        // Reads the starting page from the arguments, or -1 when there are no arguments.
        page = arguments?.getInt(StringFog.decrypt("")) ?: -1
        hideTitle()
        if (StringFog.decrypt("") == fragmentSource) {
            requireView().findViewById<TextView>(R.id.tvContentTitle)?.text = getString(R.string.sdk_uc_account_login_title)
            KeyboardMonitor.injectMonitor(requireActivity())
        } else {
            requireView().findViewById<TextView>(R.id.tvContentTitle)?.text = getString(R.string.sdk_switch_account_for_email_title)
        }
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            // On a root page, back closes the screen; on any deeper page, back returns to that
            // form's root page.
            if (page == -1
                || page == 3
                || page == 6
            ) {
                // The scroll view is detached before finish, so no scroll that is still running
                // keeps a reference to it.
                scrollerViewHelper.scrollView = null
                cancelSaveAutofillDialog()
                finish()
            } else {
                switchPage()
            }
        }
        if (passportIntegrated) {
            view?.findViewById<FrameLayout>(R.id.flContainer)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llThirdLogin)?.visibility = View.GONE
            observeViewModels()
        } else {
            view?.findViewById<FrameLayout>(R.id.flContainer)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llThirdLogin)?.visibility = View.VISIBLE
            (view?.findViewById<NestedScrollView>(R.id.svSwitch)?.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.weight = 0F
                it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            initThirdParties()
            view?.findViewById<PrivacyAgreementAcceptView>(R.id.thirdLoginPrivacyTerms)?.visibility =
                if ((privacyAgreementViewModel.isPrivacyLayoutVisible())) View.VISIBLE else View.GONE
            view?.findViewById<PrivacyAgreementAcceptView>(R.id.thirdLoginPrivacyTerms)?.setViewModel(privacyAgreementViewModel)
            // The extra bottom margin is applied only when the terms view ended up visible.
            if (!passportIntegrated
                && view?.findViewById<PrivacyAgreementAcceptView>(R.id.thirdLoginPrivacyTerms)?.visibility == View.VISIBLE
            ) {
                (view?.findViewById<PrivacyAgreementAcceptView>(R.id.thirdLoginPrivacyTerms)?.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin =
                    resources.getDimension(R.dimen.ucprivacy_terms_entry_bottom_margin).toInt()
            }
            // This is paired with the false report in onDestroyView; both happen only in
            // third-party mode.
            reportViewModel.reportPageVisibility(true, StringFog.decrypt(""))
        }
        updateBackButton()
        // Both page-change observers keep page in step with the child forms, so the back logic
        // sees the page that child navigation reached.
        emailViewModel.loginSwitchEmailPageChangeLiveData.observe(this) { options ->
            this.page = options.page
            updateBackButton()
        }
        mobileViewModel.loginSwitchMobilePageChangeLiveData.observe(this) { options ->
            this.page = options.page
            updateBackButton()
        }
        emailViewModel.accountDeletedLiveData.observe(this) {
            switchPage()
        }
        mobileViewModel.accountDeletedLiveData.observe(this) {
            // The mobile root page is opened with verification when the emitted value contains the
            // key string; a null value means no verification.
            switchPage(it?.contains(StringFog.decrypt("")) ?: false)
        }
    }

    private fun observeViewModels() {
        // A page change from the email side opens the target page with the cached mobile values;
        // the next observer does the same with the cached email.
        emailViewModel.loginSwitchPageChangeLiveData.observe(this) { options ->
            val bundle = Bundle().apply {
                putString(StringFog.decrypt(""), mobileNumber)
                putString(StringFog.decrypt(""), regionCodeValue)
            }
            openPage(options, bundle)
        }
        mobileViewModel.loginSwitchPageChangeLiveData.observe(this) { options ->
            val bundle = Bundle().apply {
                putString(StringFog.decrypt(""), email)
            }
            openPage(options, bundle)
        }
        emailViewModel.scrollerViewLiveData.observe(this) {
            scrollInnerView(it)
        }
        mobileViewModel.scrollerViewLiveData.observe(this) {
            scrollInnerView(it)
        }
        val bundle = Bundle()
        // If no page came from the arguments, the first form's root page is used. Example:
        // firstFragment 2 and page -1 give page 6; the mobile form then opens with 6 in its
        // bundle.
        if (firstFragment == 1) {
            if (page == -1) {
                page = 3
            }
        } else if (firstFragment == 2) {
            if (page == -1) {
                page = 6
            }
        }
        bundle.putString(StringFog.decrypt(""), inputEmail)
        bundle.putString(StringFog.decrypt(""), inputMobile)
        bundle.putString(StringFog.decrypt(""), regionCode)
        bundle.putString(StringFog.decrypt(""), selectedUserId)
        bundle.putString(StringFog.decrypt(""), autofillPassword)
        bundle.putBoolean(StringFog.decrypt(""), needVerify)
        bundle.putInt(StringFog.decrypt(""), page)
        openPage(
            LoginSwitchPageChangeOptions(
                firstFragment
            ), bundle
        )
    }

    /**
     * Scrolls the outer container by the offset that a child form requested, and refreshes the
     * content title when the scroll ends.
     */
    private fun scrollInnerView(offsetY: ScrollerViewByOffset) {
        if (finished) {
            return
        }
        val scrollView = stubView ?: return
        val originScrollY = scrollView.scrollY
        var pos = offsetY.dy
        // A nonzero offset is taken as relative to the current scroll, while 0 means scroll to the
        // top. Examples: scrollY 120 and dy 80 give 200; dy -200 gives -80, which is clamped to 0.
        if (pos != 0 && originScrollY > 0) {
            pos += originScrollY
        }
        pos = if (pos < 0) 0 else pos
        ScrollerViewHelper.startScrollByY(scrollView, pos, onEnd = {
            updateTvContentTitle()
        })
    }

    override fun onAnimationEnd(animation: Animation?) {
        // The animation end is forwarded only to the form on a root page; on other pages it is
        // dropped.
        when (page) {
            3 -> (emailFragment as? BaseFragment)?.onAnimationEnd(
                animation
            )
            6 -> (mobileFragment as? BaseFragment)?.onAnimationEnd(
                animation
            )
            else -> {
                // Do nothing
            }
        }
    }

    override fun isDialogStyle(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_fragment
    }

    /**
     * In landscape, only the matching source gets the vertical transit animation; every other
     * source gets null. Portrait uses the base class behaviour.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation: Animation?
        if (isLandscape()) {
            animation = if (StringFog.decrypt("") == fragmentSource) {
                FragmentAnimationUtil.createVerticalTransitAnimation(
                    requireActivity(),
                    this.tag,
                    transit,
                    enter,
                    nextAnim
                )
            } else {
                null
            }
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim)
        }
        return animation
    }

    override fun keyboardVisibleChanged(visible: Boolean) {
        // Does nothing until the root view exists. When the keyboard shows, the visible form
        // recalculates its scroll after a delay; when it hides, navigation is hidden again and the
        // text fields lose focus.
        mRootView?.let {
            if (visible) {
                if (currentPageTag == StringFog.decrypt("")) {
                    val fragment = if ((emailFragment is LoginSwitchEmailFragment)) emailFragment as LoginSwitchEmailFragment else null
                    fragment?.delayComputeScrollY()
                } else if (currentPageTag == StringFog.decrypt("")) {
                    val fragment = if ((mobileFragment is LoginSwitchMobileFragment)) mobileFragment as LoginSwitchMobileFragment else null
                    fragment?.delayComputeScrollY()
                }
            } else {
                hideNavigation()
                clearEditTextFocus()
            }
            handleBackView()
        }
    }

    override fun onDestroyView() {
        if (!passportIntegrated) {
            reportViewModel.reportPageVisibility(
                false,
                StringFog.decrypt("")
            )
        }
        super.onDestroyView()
    }

    /**
     * If the back icon is visible, the base handling runs. Otherwise, in landscape with a
     * different source, the parent is finished if it is a UserCenterFragment. In every other case
     * the press is only logged and ignored.
     */
    override fun handleBackPressed() {
        if (view?.findViewById<ImageView>(R.id.ivBack)?.visibility == View.VISIBLE) {
            super.handleBackPressed()
        } else if (isLandscape() && StringFog.decrypt("") != fragmentSource) {
            (parentFragment as? UserCenterFragment)?.finish()
        } else {
            LogUtil.d(StringFog.decrypt(""))
        }
    }
}
