/*
 * Provides the base for user-center fragments. It inflates a shared header/content layout, puts
 * the subclass layout into a ViewStub, and coordinates the soft keyboard, back navigation, notch
 * padding and screen-rotation handling. onViewCreated runs a one-time block until isInitialized is
 * set: it registers the display listener, the observers on activity-scoped view models and
 * keyboard monitoring, then calls the subclass hooks. After that block it refreshes the scroll
 * state on every call. Keyboard callbacks drive scrollerViewHelper, the header title and the
 * back-button margin. Back presses arrive through the activity dispatcher or a root-view key
 * listener, and both paths share one atomic guard.
 */
package com.ixriza.sdk.user.ui

import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.component.util.notch.InnerNotchScreenUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.service.provider.SocialActionProviderService
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.LoginManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.util.FragmentAnimationUtil
import com.ixriza.sdk.user.base.util.InputBoxViewStatusHelper
import com.ixriza.sdk.user.base.util.RunnableTaskHelper
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.removeCallback
import com.ixriza.sdk.user.base.util.removeCallbacks
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.InterceptKeyEventLinearLayout
import com.ixriza.sdk.user.viewmodels.AccountViewModel
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.CountryViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel
import com.ixriza.sdk.user.viewmodels.SecurityPasswordViewModel
import com.ixriza.sdk.user.viewmodels.ThirdPartyViewModel
import sdk.router.ServiceRouter
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("LeakingThis")
abstract class BaseUCFragment : BaseFragment(){

    companion object {
        /**
         * Handler() binds to the Looper of the thread that first loads the class, and every
         * instance shares it. It is passed to registerDisplayListener, so display callbacks are
         * delivered on that looper.
         */
        private val handler = Handler()
    }

    var lastEditText: EditText? = null
        set(value) {
            scrollerViewHelper.lastEditText = value
        }
    var lastVisibleViewOpenedKeyboard: View? = null
        set(value) {
            scrollerViewHelper.lastVisibleViewOpenedKeyboard = value
        }

    /**
     * Holds the pending delayed margin task so that handleBackView can cancel it before applying a
     * new margin.
     */
    private var backViewMarginRunnable: Runnable? = null
    var buttonKeyboardTopMargin = 0

    /**
     * Tracks runnables posted through postDelayed, so that removeCallbacks in onDestroyView can
     * cancel any that are still pending.
     */
    val runnableTaskHelper = RunnableTaskHelper()

    /**
     * Holds the subclass layout inflated from the ViewStub. It is searched for the first empty
     * EditText, it hides the keyboard on touch, and it is the scroll target in portrait.
     */
    var stubView: View? = null
    var navigationBarHeight = 0
    var activityImportantForAutofill: Int? = null
    var accountInfo: AccountInfo? = null
    /**
     * Lets onResume skip reapplying the game language on the first resume and do it on every later
     * one.
     */
    private var isFirstResume: Boolean = true
    private var rootViewScrollHeight: Int = 0

    /**
     * These view models are scoped to the activity, so every fragment in the same activity shares
     * one instance of each.
     */
    val thirdPartyViewModel: ThirdPartyViewModel by viewModels({ requireActivity() })
    open fun onThirdPartyOperationResult(it: Boolean) {}
    /**
     * Observers are kept as fields so that the same instance is passed to observe.
     */
    private val thirdPartyOperationObserver = Observer<Boolean> {
        onThirdPartyOperationResult(it)
    }
    val accountViewModel: AccountViewModel by viewModels({ requireActivity() })
    open fun onAccountInfoChanged(accountInfo: AccountInfo?) {}
    private val accountInfoObserver = Observer<AccountInfo> { response ->
        accountInfo = response
        onAccountInfoChanged(response)
    }

    val emailViewModel: EmailViewModel by viewModels({ requireActivity() })

    val mobileViewModel: MobileViewModel by viewModels({ requireActivity() })

    val securityViewModel: SecurityPasswordViewModel by viewModels({ requireActivity() })
    open fun onVerifySecurityPwdSuccess(it: SecurityVerifyPasswordResult) {}
    private val securityPwdVerifyObserver = Observer<SecurityVerifyPasswordResult> {
        onVerifySecurityPwdSuccess(it)
    }
    val countryViewModel: CountryViewModel by viewModels({ requireActivity() })
    val reportViewModel: AnalyticsReportViewModel by viewModels({ requireActivity() })

    val scrollerViewHelper = ScrollerViewHelper()
    /**
     * While true, keyboard and focus changes no longer drive scrollerViewHelper, and
     * requestRootViewFocus does nothing.
     */
    internal var finished = false

    /**
     * Holds the last rotation seen. The display listener compares against it so that display
     * changes which are not rotations are ignored.
     */
    internal var displayOrientation: Int? = null

    private val inputBoxViewStatusHelper: InputBoxViewStatusHelper by lazy {
        InputBoxViewStatusHelper()
    }
    val isRtl: Boolean by lazy {
        // Computed once, on first access, from the default locale.
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    open fun onDisplayOrientationChanged(){
        // Reapplies the current game language through IxriZaCore, then recomputes the notch
        // padding and the back-button margin for the new orientation.
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        handleNotchScreen()
        handleBackView()
    }

    // Notifies the page when the screen rotation changes
    @get:RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private val displayListener: DisplayManager.DisplayListener? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            object : DisplayManager.DisplayListener {
                override fun onDisplayAdded(displayId: Int) {}

                override fun onDisplayRemoved(displayId: Int) {}

                /**
                 * onDisplayChanged can fire for changes other than rotation. Only a new rotation
                 * value triggers the hook: 0 to 1 fires it, while 1 to 1 is ignored.
                 */
                override fun onDisplayChanged(displayId: Int) {
                    val rotation = DeviceUtil.getScreenRotation(activity)
                    if (rotation != displayOrientation) {
                        displayOrientation = rotation
                        onDisplayOrientationChanged()
                    }
                }
            }
        } else null
    }

    @get:RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private val displayManager: DisplayManager? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            requireActivity().getSystemService(StringFog.decrypt("")) as DisplayManager
        } else {
            null
        }
    }

    private val virtualNavigationBarHeight: Int by lazy {
        // Read once; it is 0 if there is no activity at first access. A value of 0 disables the
        // back-button shift in backViewMarginWhenNavBarOpen.
        activity?.run { ScreenUtil.getCurrentNavigationBarHeight(this) }
                ?: 0
    }

    private val ivBackViewStartMargin: Int by lazy {
        activity?.run { resources.getDimension(R.dimen.uc_header_back_left_margin).toInt() }
                ?: 0
    }

    @get:SuppressLint("SupportAnnotationUsage")
    private val transitAnimTime: Long by lazy {
        activity?.run {
            resources.getInteger(R.integer.uc_transitAnimTime).toLong()
        } ?: 0L
    }

    fun clearEditTextFocus(needRequestFocus: Boolean = true) {
        // Clears focus only when the activity's focused view is an EditText. requestRootViewFocus
        // then moves focus to the root so the back-key listener keeps receiving keys.
        activity?.run {
            val currentFocusView = currentFocus
            if (currentFocusView is EditText) {
                currentFocusView.clearFocus()
            }
        }
        if(needRequestFocus){
            requestRootViewFocus()
        }
    }

    open fun isDialogStyle():Boolean = false

    open fun disableActivityImportantForAutofill(){

    }
    open fun resetActivityImportantForAutofill(){

    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // The listener is attached only for open transitions, so the auto-focus in onAnimationEnd
        // runs when a page enters and not when it leaves.
        val animation = FragmentAnimationUtil.createHorizontalTransitAnimation(requireActivity(), tag, transit, enter,
                nextAnim)
        if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) && animation != null) {
            animation.setAnimationListener(this)
        }
        return animation
    }

    override fun onAnimationEnd(animation: Animation?) {
        // In portrait only, focuses the first enabled, visible, empty EditText in the stub and
        // opens the keyboard.
        if (!isLandscape(this)) {
            val firstFocusEditText = findFirstFocusableEditText(
                    stubView as? ViewGroup)
            if (firstFocusEditText != null) {
                firstFocusEditText.requestFocus()
                openInput(this, firstFocusEditText)
            }

        }
    }

    fun openAccountDeleteDialog(){
        // Records the business error through saveV3LoginBusinessError(true) before showing the
        // account-deleted dialog.
        AccountManager.getInstance().saveV3LoginBusinessError(true)
        LoginManager.getInstance().showDialog(requireActivity(),
            R.string.sdk_uc_warmPrompt_title,
            "", R.string.sdk_uc_account_deleted_message, false, true)
    }
    fun openAccountDelete(){
        // Throttled by ThrottlerFastClicksHelper so that rapid taps open the logout flow once. The
        // service lookup may return null, so the call is null-safe.
        if(ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) {
            val actionService = ServiceRouter.getService(SocialActionProviderService::class.java)
            actionService?.showAccountLogout(requireActivity(), StringFog.decrypt(""))
        }
    }
    fun hasPassportAndBind(): Boolean {
        // True when an email is bound or a mobile number is verified. The mobile side uses the
        // verified check in both this method and hasPassportAndVerified.
        return AccountManager.getInstance().supportEmailAndBind() || AccountManager.getInstance()
                .supportMobileAndVerified()
    }

    fun hasPassportAndVerified(): Boolean {
        return AccountManager.getInstance().supportEmailAndVerified() || AccountManager.getInstance()
                .supportMobileAndVerified()
    }

    open fun hideHeader() {
        view?.findViewById<LinearLayout>(R.id.llHeader)?.visibility = View.GONE
    }

    fun showTitle() {
        view?.findViewById<TextView>(R.id.tvTitle)?.visibility = View.VISIBLE
    }

    internal fun isShowBack(): Boolean {
        // Returns false when the view or ivBack is absent.
        return view?.findViewById<ImageView>(R.id.ivBack)?.visibility?.let { it == View.VISIBLE }
                ?: false
    }

    fun showBack() {
        view?.findViewById<ImageView>(R.id.ivBack)?.visibility =
                View.VISIBLE
    }

    fun hideBack() {
        // INVISIBLE keeps the icon's space in the header, unlike hideHeader, which uses GONE.
        view?.findViewById<ImageView>(R.id.ivBack)?.visibility =
                View.INVISIBLE
    }

    open fun isShowHeader(): Boolean{
        return view?.findViewById<LinearLayout>(R.id.llHeader)?.visibility?.let { it == View.VISIBLE }
                ?: false
    }

    fun setRedHodStatus(accountInfo: AccountInfo?) {
        // Uses the red-dot icon only when accountInfo is non-null and isShowRedHot() is true;
        // otherwise it uses the plain settings icon.
        if (accountInfo != null && accountInfo.isShowRedHot()) {
            view?.findViewById<ImageView>(R.id.ivRight)?.setImageResource(R.drawable.uc_header_setting_redot)
        } else {
            view?.findViewById<ImageView>(R.id.ivRight)?.setImageResource(R.drawable.uc_header_setting)
        }
    }
    fun setRootBackground(drawableRes: Int?) {
        // A null resource clears the background instead of loading a drawable.
        if (drawableRes == null) {
            getMRootView()?.background = null
        } else {
            getMRootView()?.background = resources.getDrawable(drawableRes)
        }
    }

    fun setContentBackground(drawableRes: Int) {
        view?.findViewById<LinearLayout>(R.id.llContent)?.background = resources
                .getDrawable(drawableRes)
    }

    fun setContentBackgroundColor(colorRes: Int?) {
        // A null colorRes removes the content background; otherwise the resource color is resolved
        // and applied.
        if (colorRes == null) {
            view?.findViewById<LinearLayout>(R.id.llContent)?.background = null
        } else {
            view?.findViewById<LinearLayout>(R.id.llContent)?.setBackgroundColor(
                    resources.getColor(colorRes))
        }
    }
    fun setRootBackgroundColor(colorRes: Int?) {
        if (colorRes == null) {
            getMRootView()?.background = null
        } else {
            getMRootView()?.setBackgroundColor(resources.getColor(colorRes))
        }
    }
    fun showRightButton() {
        view?.findViewById<RelativeLayout>(R.id.rlRight)?.visibility =
                View.VISIBLE
    }

    fun hideRightButton() {
        view?.findViewById<RelativeLayout>(R.id.rlRight)?.visibility =
                View.INVISIBLE
    }

    fun setRightButtonBackground(drawableRes: Int?) {
        if (drawableRes == null) {
            view?.findViewById<ImageView>(R.id.ivRight)?.setImageDrawable(null)
        } else {
            view?.findViewById<ImageView>(R.id.ivRight)?.setImageDrawable(
                    resources.getDrawable(drawableRes))
        }
    }

    fun hideTitle() {
        view?.findViewById<TextView>(R.id.tvTitle)?.visibility = View.INVISIBLE
    }

    fun setTitle(title: String) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    override fun inflateRootView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates the shared layout that holds the header, content area and stub. It is attached
        // later by the caller, not here.
        return inflater.inflate(R.layout.uc_common_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The block runs until isInitialized is set at its end. The lines after it run on every
        // call.
        if (!isInitialized) {
            displayOrientation = DeviceUtil.getScreenRotation(requireContext())
            // Requests a translucent status bar and navigation bar on API 19 and higher.
            if (Build.VERSION.SDK_INT >= 19) {
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                displayManager?.registerDisplayListener(displayListener,
                        handler)
            }
            accountInfo = accountViewModel.getAccountInfo()
            // layoutResource must be set before inflate(). stubView becomes the inflated subclass
            // layout.
            stubView = this.view?.findViewById<ViewStub>(R.id.stub)?.run {
                layoutResource = layoutId()
                return@run inflate()
            }
            // On ACTION_DOWN outside an edit box the keyboard is hidden. The listener returns
            // true, so the stub consumes every touch it receives.
            stubView?.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    tapOutsideEditTextHideKeyBoard(v)
                }
                v.performClick()
                true
            }
            // These observers are bound to the fragment lifecycle (this), not to
            // viewLifecycleOwner.
            accountViewModel.getAccountInfoLiveData().observe(this,accountInfoObserver)
            thirdPartyViewModel.getThirdPartyOperationLiveData().observe(this,thirdPartyOperationObserver)
            securityViewModel.getSecurityPwdVerifyLiveData().observe(this,securityPwdVerifyObserver)
            navigationBarHeight = com.ixriza.sdk.user.base.util.ScreenUtil.getVirtualNavigationBarHeight(activity!!)
            buttonKeyboardTopMargin = resources.getDimension(
                    R.dimen.uc_common_button_keyboard_top_margin).toInt()
            // setup runs after initCommonViews, so header changes made in setup are not
            // overwritten by the landscape title hiding.
            initCommonViews()
            setup()
            resetDimension()
            handleNotchScreen()
            observeInputMethodStatus()
            observeInputBoxViewSatus()
            reportPagePV(true)
            // Paired with unRegisterWatching in onDestroyView.
            KeyboardMonitor.registerWatching(iInputMonitor)
            isInitialized = true
        }
        disableActivityImportantForAutofill()
        // In landscape the whole root scrolls; in portrait only the stub scrolls.
        scrollerViewHelper.scrollView = if (isLandscape(this@BaseUCFragment)) getMRootView() else stubView
        scrollerViewHelper.activity = requireActivity()
        // This field is static and therefore shared by all instances. In landscape it is half the
        // input height: 48px gives 24. The fragment that last created its view sets the value.
        ScrollerViewHelper.buttonKeyboardTopMargin = (if(isLandscape(this@BaseUCFragment)) resources.getDimension(R.dimen.uc_common_input_height).toInt().div(2) else
            resources.getDimension(
                R.dimen.uc_common_button_keyboard_top_margin
            )
            .toInt())
    }

    open fun resetDimension() {}

    private fun initCommonViews() {
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            // handleBackPressed falls back to clicking this button, so a back press with the
            // keyboard closed ends here.
            finish(this)
        }
        if (isLandscape(this)) {
            hideTitle()
        }
    }

    fun observeInputBoxViewSatus() {
        inputBoxViewStatusHelper.registerGlobalFocusChange(view)
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // compareAndSet makes a press that arrives through the root key listener while
            // onBackPressed is running get ignored, not handled twice.
            if(atomicHandleCallback.compareAndSet(false,true)){
                onBackPressed()
                atomicHandleCallback.set(false)
            }
        }
    }
    private val atomicHandleCallback = AtomicBoolean(false)
    fun interceptBackEvent(){
        // Called on every resume. The callback is tied to viewLifecycleOwner, so it is removed
        // when the view is destroyed, and the guard is reset in case it was left set.
        atomicHandleCallback.set(false)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,onBackPressedCallback)
        requestRootViewFocus()
    }
    private fun onBackPressed() {
        // In landscape, a fragment nested in another BaseUCFragment lets its parent handle back;
        // otherwise it handles back itself.
        if (isLandscape(this)) {
            val fragment: BaseUCFragment? = parentFragment as? BaseUCFragment
            fragment?.handleBackPressed() ?: handleBackPressed()
        } else {
            handleBackPressed()
        }
    }

    open fun handleBackPressed() {
        // The first back press closes the keyboard. A later press with the keyboard closed clicks
        // ivBack, which finishes the page.
        if (getKeyboardVisible()) {
            closeInput(this)
            setKeyboardVisible(false)
        } else {
            view?.findViewById<ImageView>(R.id.ivBack)?.performClick()
        }
    }


    override fun keyboardChanged(visible: Boolean) {
        // When the keyboard hides, this hides the navigation and clears edit focus without moving
        // focus to the root, unlike keyboardVisibleChanged.
        updateTvContentTitle()
        if (!visible) {
            hideNavigation(this)
            clearEditTextFocus(false)
        }
        handleBackView()

    }

    fun handleBackView() {
        // Cancels any pending delayed margin task first, so a stale shift cannot apply after the
        // keyboard state changes.
        backViewMarginRunnable?.run {
            removeCallback(this@BaseUCFragment, runnableTaskHelper, this)
        }
        if (getKeyboardVisible()) {
            backViewMarginWhenNavBarOpen()
        } else {
            backViewMarginWhenNavBarClose()
        }
    }

    fun updateTvContentTitle() {
        // Shows the header title with the content title's text once that text's baseline plus
        // descent reaches the header's bottom. Top 100 + baseline 30 + descent 8 = 138, which is
        // at most 0 + 140, so the title is shown.
        view?.findViewById<TextView>(R.id.tvContentTitle)?.apply {
            val tvContentTitleLocation = IntArray(2)
            getLocationOnScreen(tvContentTitleLocation)
            val llHeaderLocation = IntArray(2)
            this@BaseUCFragment.view?.findViewById<LinearLayout>(R.id.llHeader)!!.getLocationOnScreen(llHeaderLocation)
            if (tvContentTitleLocation[1] + measuredHeight - (measuredHeight - baseline - paint
                            .fontMetricsInt.descent) <= llHeaderLocation[1] + this@BaseUCFragment.view?.findViewById<LinearLayout>(R.id.llHeader)!!.measuredHeight) {
                setTitle(this.text.toString())
                showTitle()
            } else {
                hideTitle()
            }
        }
    }

    private fun backViewMarginWhenNavBarClose() {
        // Restores the base start margin (the right margin in RTL). It acts only for a top-level
        // landscape fragment whose header and back button are visible.
        if (isLandscape(this) && isShowHeader() && isShowBack() && parentFragment == null) {
            view?.findViewById<ImageView>(R.id.ivBack)?.run {
                val ivBackViewParams = layoutParams as ViewGroup.MarginLayoutParams?
                ivBackViewParams?.run {
                    if (isRtl) {
                        rightMargin = ivBackViewStartMargin
                    } else {
                        leftMargin = ivBackViewStartMargin
                    }
                    this@BaseUCFragment.view?.findViewById<ImageView>(R.id.ivBack)
                            ?.layoutParams = this
                }
            }
        }
    }

    private fun backViewMarginWhenNavBarOpen() {
        if (isLandscape(this) && isShowHeader() && isShowBack() && parentFragment == null) {
            // After transitAnimTime, if a navigation bar exists and the keyboard is still visible,
            // the nav bar height is added on the side where it sits. With LTR, base 16, nav 48 and
            // a rotation other than ROTATION_90, leftMargin becomes 64. In RTL the height is added
            // only at ROTATION_90.
            backViewMarginRunnable = postDelayed(this, transitAnimTime, {
                if(virtualNavigationBarHeight>0&&getKeyboardVisible()){
                    val screenRotation = DeviceUtil.getScreenRotation(activity)
                    val margin = ivBackViewStartMargin + if (isRtl) {
                        if (screenRotation == Surface.ROTATION_90) virtualNavigationBarHeight else 0
                    } else {
                        if (screenRotation != Surface.ROTATION_90) virtualNavigationBarHeight else 0
                    }
                    view?.findViewById<ImageView>(R.id.ivBack)?.run {
                        val ivBackViewParams = layoutParams as ViewGroup.MarginLayoutParams?
                        ivBackViewParams?.run {
                            if (isRtl) {
                                rightMargin = margin
                            } else {
                                leftMargin = margin
                            }
                            this@BaseUCFragment.view?.findViewById<ImageView>(R.id.ivBack)?.layoutParams = this
                        }
                    }
                }}, runnableTaskHelper)
        }
    }

    override fun keyboardVisibleChanged(visible: Boolean) {
        // Unlike keyboardChanged, this also lets scrollerViewHelper scroll, and on hide it clears
        // focus and moves it to the root.
        getMRootView()?.run {
            if(!finished){
                scrollerViewHelper.keyboardVisibleChanged(visible) {
                    updateTvContentTitle()
                }
            }
            if (!visible) {
                hideNavigation(this@BaseUCFragment)
                clearEditTextFocus()
            }
            handleBackView()
        }
    }

    /**
     * Subclasses attach this to their BaseInputView fields. Focus changes reach scrollerViewHelper
     * so it can scroll the focused field into view.
     */
    internal val commonEditTextFocusChangeListener = object : BaseInputView.EditTextFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if(!finished){
                scrollerViewHelper.focusChanged(view, hasFocus) {
                    updateTvContentTitle()
                }
            }
        }
    }
    override fun onDestroyView() {
        KeyboardMonitor.unRegisterWatching(iInputMonitor)
        resetActivityImportantForAutofill()
        // Exceptions are logged so that super.onDestroyView still runs.
        try {
            inputBoxViewStatusHelper.removeGlobalFocusChange(view)
            removeCallbacks(this,runnableTaskHelper)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        super.onDestroyView()
    }

    /**
     * Searches depth-first and returns the first EditText that is enabled, visible and has empty
     * text. A nested group without a match yields null, and the scan continues with the next
     * sibling.
     */
    private fun findFirstFocusableEditText(viewFirst: ViewGroup?): EditText? {
        for (i in 0..(viewFirst?.childCount ?: 0)) {
            val view: View? = try {
                viewFirst?.getChildAt(i)
            } catch (e: Exception) {
                null
            }
            var editText = if (view is ViewGroup) {
                findFirstFocusableEditText(view)
            } else {
                view
            }
            if (editText is EditText && editText.isEnabled && editText.visibility == View.VISIBLE && (editText.text.isNullOrEmpty())) {
                return editText
            }
            // The loop index reaches childCount, and at that index the method returns null.
            if (i == (viewFirst?.childCount ?: 0)) {
                return null
            }
        }
        return null
    }

    private fun handleNotchScreen() {
        // Acts only for a top-level fragment. When the screen has a notch and content extends into
        // it, the root is padded by the safe insets. In landscape, dialog-style pages get no
        // padding.
        if (parentFragment == null) {
            try {
                var notchProperty = InnerNotchScreenUtil.getNotchProperty(requireActivity())
                if (notchProperty != null && notchProperty.isNotchScreen && InnerNotchScreenUtil.isExtendNotchArea(requireActivity())) {
                    val safeInsetRect = notchProperty.safeInsetRect
                    if (isLandscape(this)) {
                        if (!isDialogStyle()) {
                            getMRootView()?.setPadding(safeInsetRect.left, safeInsetRect.top, safeInsetRect.right, safeInsetRect.bottom)
                            LogUtil.e(StringFog.decrypt("") + notchProperty.safeInsetRect)
                        }
                    }else{
                        getMRootView()?.setPadding(safeInsetRect.left, safeInsetRect.top, safeInsetRect.right, safeInsetRect.bottom)
                        LogUtil.e(StringFog.decrypt("") + notchProperty.safeInsetRect)
                    }
                }
            } catch (t: Throwable) {
                LogUtil.e(Log.getStackTraceString(t))
            }
        }

    }

    override fun onResume() {
        // Reapplies the game language only on resumes after the first. Each resume also hides the
        // navigation and re-registers the back callback.
        if (!isFirstResume) {
            IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        }
        super.onResume()
        hideNavigation(this)
        interceptBackEvent()
        isFirstResume = false
    }

    override fun onStop() {
        super.onStop()
        // Closes the keyboard whenever the fragment stops.
        closeInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        hideNavigation(this)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Unregisters the listener added in onViewCreated; exceptions are logged rather
                // than thrown.
                displayManager?.unregisterDisplayListener(displayListener)
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }

    override fun reportPagePV(isEnter: Boolean) {
        // Reports a page view with the subclass page name; isEnter tells an entry from an exit.
        reportViewModel.reportPagePV(isEnter, getPageNameForPV())
    }

    fun requestRootViewFocus(){
        getMRootView()?.run {
            // Skipped when the page is finished or hidden. Otherwise the root becomes focusable
            // and takes focus so it receives key events.
            if(!finished&&!isHidden){
                this.isClickable = true
                this.isFocusable = true
                this.isFocusableInTouchMode = true
                requestFocus()
                // Both branches route the back key to onBackPressed under the same atomic guard as
                // the dispatcher callback.
                if(this is InterceptKeyEventLinearLayout){
                    this.OnKeyBackListener {
                        if(atomicHandleCallback.compareAndSet(false,true)){
                            onBackPressed()
                            atomicHandleCallback.set(false)
                        }
                    }
                }else{
                    this.setOnKeyListener { _, keyCode, event ->
                        var consumed = false
                        // Only ACTION_UP of the back key is consumed; ACTION_DOWN and other keys
                        // pass through.
                        if(event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                            if(atomicHandleCallback.compareAndSet(false,true)){
                                onBackPressed()
                                atomicHandleCallback.set(false)
                            }
                            consumed = true
                        }
                        consumed
                    }
                }
            }
        }
    }
}
