/*
 * Renders the account binding screen, which offers an email or mobile (passport) bind entry or
 * status row and a list of the integrated third-party login types. Setup and every account change
 * call refreshBindViews and then updateGapVisibility, because the gap depends on the visibility
 * that the refresh sets. A click records its target in selectedPlatform. If the security password
 * switch is on, it routes to a verification page and leaves the value set.
 * onVerifySecurityPwdSuccess then reads that value to open the passport page or to bind the stored
 * third party. Layout and margins change with landscape orientation and guest status.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.widget.CommonHorizontalDriverView
import com.ixriza.sdk.user.base.widget.EmailAccountStatusView
import com.ixriza.sdk.user.base.widget.ShadowDrawable
import com.ixriza.sdk.user.base.widget.ThirdPartyRecyclerView
import com.ixriza.sdk.user.base.widget.UCGridItemDecoration
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter

internal class BindFragment : BaseUCFragment() {
    /**
     * Read once when the fragment is created. It is both the adapter data and the item count given
     * to the list decoration.
     */
    private val integratedThirdParties: List<LoginTypeInfo> = LoginTypeMananger.getIntegratedThirdParties()
    private val hasPassportIntegrated = LoginTypeMananger.hasPassportIntegrated()
    private val twoSpanDecoration by lazy {
        UCGridItemDecoration(
            resources.getDimension(R.dimen.uc_bind_third_party_item_horizontal_space).toInt(),
            resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
            2, integratedThirdParties.size
        )
    }
    private val oneSpanDecoration by lazy {
        UCGridItemDecoration(
            0,
            resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
            1, integratedThirdParties.size
        )
    }
    /**
     * Holds the pending click target between a click and the verification callback. Null means
     * nothing is pending. Every path that completes an action resets it to null.
     */
    private var selectedPlatform: String? = null

    /**
     * The section label appears only when passport is integrated. Its divider line always shows in
     * landscape; in portrait it shows only for non-guest accounts.
     */
    private fun initThirdParties() {
        if (hasPassportIntegrated) {
            view?.findViewById<CommonHorizontalDriverView>(R.id.llThirdLabel)?.visibility = View.VISIBLE
            view?.findViewById<CommonHorizontalDriverView>(R.id.llThirdLabel)?.setText(
                getStringById(R.string.sdk_uc_other_channel_info))
            if (isLandscape()) {
                view?.findViewById<CommonHorizontalDriverView>(R.id.llThirdLabel)?.setShowDiverLine(true)
            } else {
                view?.findViewById<CommonHorizontalDriverView>(R.id.llThirdLabel)?.setShowDiverLine(
                    !isGuestAccount())
            }
        }
        view?.findViewById<ThirdPartyRecyclerView>(R.id.rvThird)?.apply {
            visibility = View.VISIBLE
            // Guests with passport get a single horizontal row capped at five items. isRtl is
            // passed as reverseLayout, so the row runs from the right in RTL layouts.
            if (isGuestWithPassport()) {
                //游客直接绑定第三方
                if (isGuestAccount() && isLandscape()) {
                    val params = this@BindFragment.view?.findViewById<LinearLayout>(R.id.llThird)?.layoutParams as ViewGroup.MarginLayoutParams?
                    params?.topMargin = this@BindFragment.resources.getDimension(R.dimen.uc_bind_other_label_guest_top_margin).toInt()
                }
                layoutManager = LinearLayoutManager(this@BindFragment.context, LinearLayoutManager.HORIZONTAL, isRtl)
                setMaxShowCount(5)
            } else {
                // Other accounts get a full-width vertical list with symmetric side margins.
                val horizontalMargin = this@BindFragment.resources.getDimension(R.dimen.uc_bind_common_horizontal_margin).toInt()
                val params = layoutParams as? ViewGroup.MarginLayoutParams
                params?.let {
                    it.leftMargin = horizontalMargin
                    it.rightMargin = horizontalMargin
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                layoutManager = LinearLayoutManager(this@BindFragment.context, LinearLayoutManager.VERTICAL, false)
                // initThirdParties runs again on each account change. This check stops one more
                // spacing decoration from being stacked on each refresh.
                if (itemDecorationCount == 0) {
                    val verticalSpace = this@BindFragment.resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt()
                    addItemDecoration(UCGridItemDecoration(0, verticalSpace, 1, integratedThirdParties.size))
                }

                //邮箱绑定和其它三方绑定之间的margin
                val thirdLayoutParams = this@BindFragment.view?.findViewById<LinearLayout>(R.id.llThird)?.layoutParams as ViewGroup.MarginLayoutParams?
                thirdLayoutParams?.topMargin = when {
                    isGuestAccount() || hasPassportIntegrated -> {
                        this@BindFragment.resources.getDimension(R.dimen.uc_bind_other_label_top_margin).toInt()
                    }
                    isLandscape() -> {
                        this@BindFragment.resources.getDimension(R.dimen.uc_bind_other_label_no_passport_top_margin).toInt()
                    }
                    else -> 0
                }
                setMaxShowCount(0)
            }
            // A new adapter is built on every refresh, so the list always reflects the current
            // accountInfo and guest state.
            val adapter = ThirdPartyAdapter(
                requireContext(),
                accountInfo,
                integratedThirdParties,
                isGuestWithPassport(),
                2,
                false,
                object : ItemClickListener<LoginTypeInfo> {
                    override fun onItemClicked(position: Int, item: LoginTypeInfo) {
                        // When offline the tap is dropped without feedback, and selectedPlatform
                        // stays unchanged.
                        if (!isNetworkConnected()) return
                        selectedPlatform = item.platform
                        // With the switch on, the platform stays stored until verification reports
                        // back. With it off, binding starts at once.
                        if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                            openRouteWithBundle()
                        } else {
                            bindThirdPartyAccount()
                        }
                    }
                }
            )
            this.adapter = adapter
        }
    }

    /**
     * The listener first clears any pending third-party choice. It then returns early when an
     * integrated passport type is already bound. Example: only email integrated and a mobile
     * number bound; no early return applies, and the flow continues to the checks below.
     */
    private val clickListener = View.OnClickListener { view ->
        selectedPlatform = null
        //情况1: 集成邮箱和手机，已绑定邮箱或手机，直接return
        if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
            if (accountInfo?.hasBoundEmail() == true) return@OnClickListener
            if (accountInfo?.hasBoundMobile() == true) return@OnClickListener
        }
        //情况2：集成了邮箱，邮箱已绑定，直接return
        if (LoginTypeMananger.hasEmailIntegrated() && accountInfo?.hasBoundEmail() == true) {
            return@OnClickListener
        }
        //情况3: 集成了手机，手机已绑定，直接return
        if (LoginTypeMananger.hasMobileIntegrated() && accountInfo?.hasBoundMobile() == true) {
            return@OnClickListener
        }
        //已绑定其它三方且开启了安全口令时，先打开口令校验页面
        if (accountInfo?.hasBoundOtherThirdParty() == true) {
            if (!SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                if (!isNetworkConnected()) return@OnClickListener
                openPassportPage()
                return@OnClickListener
            } else {
                selectedPlatform = StringFog.decrypt("")

                openRouteWithBundle()
                return@OnClickListener
            }
        }
        // Accounts with no other third party bound reach the passport page regardless of the
        // security password switch.
        if (!isNetworkConnected()) return@OnClickListener
        openPassportPage()
    }

    /**
     * Clearing selectedPlatform here keeps a later verification result from triggering a stale
     * action.
     */
    private fun openPassportPage() {
        openFragment(StringFog.decrypt(""))
        selectedPlatform = null
    }

    private fun bindThirdPartyAccount() {
        // A throttled repeat tap returns before the reset below, so selectedPlatform keeps its
        // value.
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) return
        // Null or empty platform values skip binding, but selectedPlatform is still reset
        // afterwards.
        selectedPlatform?.takeIf { it.isNotEmpty() }?.let {
            // onBindStart is reported with the same platform before the actual bind request
            // starts.
            thirdPartyViewModel.onBindStart(
                it, StringFog.decrypt("")
            )
            thirdPartyViewModel.bindThirdParty(requireActivity(), it, accountInfo?.userId,
                StringFog.decrypt(""))
        }
        selectedPlatform = null
    }

    /**
     * 游客绑定第三方
     */
    private fun isGuestWithPassport(): Boolean {
        // A null accountInfo counts as a guest, so this holds whenever there is no account and
        // passport is integrated.
        return (accountInfo == null || accountInfo!!.isGuest) && hasPassportIntegrated
    }

    /**
     * 游客
     */
    private fun isGuestAccount(): Boolean {
        return accountInfo == null || accountInfo!!.isGuest
    }

    /**
     * Without passport integration, both passport views keep their layout defaults.
     */
    private fun updateAccountStatusViews() {
        //如果已绑定过邮箱或手机，则显示账号信息，否则显示未绑定账号信息
        if (!hasPassportIntegrated) {
            return
        }
        //绑定过直接显示
        if (accountInfo != null && (accountInfo!!.hasBoundEmail() || accountInfo!!.hasBoundMobile())) {
            view?.findViewById<EmailAccountStatusView>(R.id.llAccountStatus)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.llPassportBind)?.visibility = View.GONE
            view?.findViewById<EmailAccountStatusView>(R.id.llAccountStatus)?.setAccountInfo(accountInfo)
            //横屏隐藏右侧icon
            view?.findViewById<EmailAccountStatusView>(R.id.llAccountStatus)?.setIconVisible(!isLandscape())
        } else {
            //未绑定过, bind unbind label
            view?.findViewById<EmailAccountStatusView>(R.id.llAccountStatus)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.llPassportBind)?.visibility = View.VISIBLE
            // The button label follows the integrated types: both types, email only, or otherwise
            // mobile only.
            when {
                LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated() -> {
                    view?.findViewById<TextView>(R.id.btnEmail)?.text =
                        getStringById(R.string.sdk_uc_bind_placeholder_title)
                }
                LoginTypeMananger.hasEmailIntegrated() -> {
                    view?.findViewById<TextView>(R.id.btnEmail)?.text =
                        getStringById(R.string.sdk_uc_bind_btn_email)
                }
                else -> {
                    //手机
                    view?.findViewById<TextView>(R.id.btnEmail)?.text =
                        getStringById(R.string.sdk_status_unbound_info)
                }
            }
        }
        //邮箱或手机绑定
        if (view?.findViewById<LinearLayout>(R.id.llPassportBind)?.visibility == View.VISIBLE) {
            ShadowDrawable.setShadowDrawable(
                view?.findViewById<LinearLayout>(R.id.llPassportBind)!!,
                resources.getColor(R.color.uc_account_unbind_btn_color),
                resources.getDimension(R.dimen.uc_account_unbind_btn_radius).toInt(),
                resources.getColor(R.color.uc_account_unbind_btn_shadow_color),
                resources.getDimension(R.dimen.uc_account_unbind_btn_radius).toInt(),
                0, resources.getDimension(R.dimen.uc_account_unbind_btn_shadowy).toInt())
        }
    }


    /**
     * Status views are updated first, because updateGapVisibility reads their visibility. The hint
     * is shown to guests only.
     */
    private fun refreshBindViews() {
        updateAccountStatusViews()
        view?.findViewById<TextView>(R.id.tvBindHint)?.visibility =
            if (isGuestAccount())
                View.VISIBLE else View.GONE
        if (LoginTypeMananger.hasThirdPartyIntegrated()) {
            initThirdParties()
        }
    }

    /**
     * The gap shows only when the hint is visible and at least one passport view is visible. Every
     * other combination hides it.
     */
    private fun updateGapVisibility() {
        if (view?.findViewById<TextView>(R.id.tvBindHint)?.visibility == View.VISIBLE) {
            val hasBindInfo = (view?.findViewById<EmailAccountStatusView>(R.id.llAccountStatus)?.visibility == View.VISIBLE
                    || view?.findViewById<LinearLayout>(R.id.llPassportBind)?.visibility == View.VISIBLE)
            if (hasBindInfo) {
                view?.findViewById<View>(R.id.gap)?.visibility = View.VISIBLE
                return
            }
        }
        view?.findViewById<View>(R.id.gap)?.visibility = View.GONE
    }

    override fun layoutId() = R.layout.uc_bind_fragment

    /**
     * The parameter is not read; the views are rebuilt from the fragment's own accountInfo.
     */
    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        refreshBindViews()
        updateGapVisibility()
    }

    /**
     * Routes to a page with a single string extra. selectedPlatform is left as it is, so
     * onVerifySecurityPwdSuccess can read it later.
     */
    private fun openRouteWithBundle() {
        val bundle = Bundle().apply {
            putString(StringFog.decrypt(""),
                StringFog.decrypt(""))
        }
        RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle)
    }

    /**
     * In landscape, back finishes the parent when it is a UserCenterFragment and does nothing
     * otherwise. In portrait the base behaviour applies.
     */
    override fun handleBackPressed() {
        //横屏特殊处理
        if (isLandscape()) {
            (parentFragment as? UserCenterFragment)?.let { finish(it) }
        } else {
            super.handleBackPressed()
        }
    }

    /**
     * Landscape removes the header and both backgrounds. The bind button and the status row share
     * one listener, which is attached only when passport is integrated.
     */
    override fun setup() {
        if (isLandscape()) {
            hideHeader()
            setRootBackground(null)
            setContentBackgroundColor(null)
        }
        if (hasPassportIntegrated) {
            //绑定
            view?.findViewById<LinearLayout>(R.id.llPassportBind)?.setOnClickListener(clickListener)
            //已绑定
            view?.findViewById<EmailAccountStatusView>(R.id.llAccountStatus)?.setOnClickListener(clickListener)
        }
        refreshBindViews()
        updateGapVisibility()
    }

    override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
        // Results with a different fragmentSource are ignored, so verifications started by other
        // screens do not act here.
        if (!TextUtils.equals(event.fragmentSource, StringFog.decrypt(""))) {
            return
        }
        // A failed verification leaves selectedPlatform set. No action is taken.
        if (event.verifySuccess) {
            // A match with the decrypted constant means the pending action was a passport open.
            // Any other stored value is treated as a third-party platform to bind.
            if (selectedPlatform == StringFog.decrypt("")) {
                openPassportPage()
            } else {
                bindThirdPartyAccount()
            }
        }
    }

    override fun isDialogStyle(): Boolean = false
}
