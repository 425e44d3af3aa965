/*
 * Shows a tip dialog as a Fragment laid over the activity content, with an optional title, a
 * message and up to two buttons. Callers set texts or string resource ids and listeners through
 * the setters, then add it with Launcher.show. When the view is created, onViewCreated resolves
 * the ids, fills the views, picks a stacked or side-by-side button layout for the ViewStub, and
 * sizes the card to a fraction of the screen width. Every way out (close icon, tapping the root
 * outside the card, back, either button) calls closeDialog before the matching listener runs, and
 * the dismissed flag limits back handling to one close per resume.
 */
package com.ixriza.sdk.user.ui

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.InterceptKeyEventLinearLayout
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

internal class UCCommonTipDialog : Fragment() {

    /**
     * A resource id wins over the matching plain string, because refreshViews overwrites title,
     * content and both button texts with the resolved resource whenever an id is set.
     */
    private var titleResId: Int? = null
    private var title: String? = null
    /**
     * Controls only the visibility of tvTitle, so a title text set while this is false stays
     * hidden.
     */
    private var titleVisible = false
    private var contentResId: Int? = null
    private var content: String? = null
    private var positiveResId: Int? = null
    private var positiveText: String? = null
    private var negativeResId: Int? = null
    private var negativeText: String? = null

    private var closeListener: OnCloseButtonClickListener? = null
    private var positiveListener: OnPositiveButtonClickListener? = null
    private var negativeListener: OnNegativeButtonClickListener? = null

    /**
     * Set when a back press closes the dialog, so a second back event from either the dispatcher
     * callback or llRoot's key listener does nothing until onResume clears it.
     */
    private val dismissed = AtomicBoolean(false)

    /**
     * Tag of the fragment to reveal again on close, read lazily from the arguments, with an empty
     * string used when there are no arguments or no such entry.
     */
    private val previousFragmentTag by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reapplies the current game language before inflating, and onConfigurationChanged does
        // the same before delegating.
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        return inflater.inflate(R.layout.uc_common_tip_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Consuming every touch on the card keeps taps inside it from reaching llRoot, whose click
        // listener closes the dialog.
        requireView().findViewById<ConstraintLayout>(R.id.llSubContent)
            ?.setOnTouchListener { view, motionEvent ->
                view.performClick()
                true
            }
        // A tap on the root outside the card closes the dialog and reports to the close listener
        // with a null view.
        requireView().findViewById<InterceptKeyEventLinearLayout>(R.id.llRoot)?.setOnClickListener {
            closeDialog()
            closeListener?.onClick(null)
        }
        // All texts and ids must be set before this runs, since setters called later do not touch
        // the views.
        refreshViews()
        resetDimension()
    }

    override fun onResume() {
        super.onResume()
        dismissed.set(false)
        interceptBackEvent()
        hideNavigation()
    }

    private fun resetDimension() {
        //获取sub content
        val subContentView = requireView().findViewById<ConstraintLayout>(R.id.llSubContent)
        subContentView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        subContentView?.layoutParams?.width = computeDialogWidth()
    }

    private fun computeDialogWidth(): Int {
        // Uses 41% of the screen width in landscape and 81% in portrait, truncated toward zero;
        // for example, a 1080 px portrait screen gives 1080 * 0.81 = 874.8, so 874.
        return ((requireActivity().getScreenWidth()) * (if (isLandscape()) 0.41 else 0.81)).toInt()
    }

    private fun closeDialog() {
        // Reveals the fragment recorded in previousFragmentTag, then finishes this one.
        showPreviousFromBackStack(previousFragmentTag, true)
        finish()
    }

    private fun centerContentIfFits(actualCardWidth: Int) {
        // With no message there is nothing to measure, so tvContent keeps the gravity from its
        // layout.
        if (content.isNullOrEmpty()) return
        val dp12 = resources.getDimension(R.dimen.uc_common_tip_dialog_content_lr_padding).toInt()
        val hPadding = dp12 * 2

        // A throwaway TextView with the content style supplies a paint whose metrics match the
        // real message.
        val contentWidth = TextView(requireActivity()).apply {
            TextViewCompat.setTextAppearance(this, R.style.uc_common_hint_dialog_content_theme)
        }.paint.let { paint ->
            val desiredWidth = Layout.getDesiredWidth(content!!, 0, content!!.length, paint).toInt()
            desiredWidth
        }
        // Centers only when the whole message fits on one line inside the card minus its side
        // padding; for example, a 874 px card with 24 px per side leaves 826 px, so a 700 px
        // message is centered and a 900 px one is not.
        if (contentWidth <= actualCardWidth - hPadding) {
            val contentView = requireView().findViewById<TextView>(R.id.tvContent)
            contentView?.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    private fun refreshViews() {
        titleResId?.let { title = getStringById(it) }
        contentResId?.let { content = getStringById(it) }
        positiveResId?.let { positiveText = getStringById(it) }
        negativeResId?.let { negativeText = getStringById(it) }
        // The width is computed rather than read from the card, because resetDimension sets the
        // card's layout params only after this method returns.
        val actualCardWidth = computeDialogWidth()
        requireView().findViewById<TextView>(R.id.tvTitle)?.text = title
        requireView().findViewById<TextView>(R.id.tvTitle)?.visibility =
            if (titleVisible) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvContent)?.text = content
        // setBreakStrategy exists only from API 23, so older versions keep the default line
        // breaking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<TextView>(R.id.tvContent)
                ?.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
        }
        // The close icon passes its own view to the close listener.
        requireView().findViewById<ImageView>(R.id.ivDialogClose)?.setOnClickListener {
            closeDialog()
            closeListener?.onClick(it)
        }
        // With one or no button text, the vertical layout is used and tvDriver is hidden, and the
        // width check runs only when both texts are present.
        if (positiveText.isNullOrEmpty() || negativeText.isNullOrEmpty()) {
            requireView().findViewById<ViewStub>(R.id.viewStub)?.layoutResource =
                R.layout.uc_common_tip_dialog_vertical_buttons
            // A ViewStub inflates once and then leaves the hierarchy, so later viewStub lookups
            // return null and the safe calls skip them.
            requireView().findViewById<ViewStub>(R.id.viewStub)?.inflate()
            //viewStub设置后，移除默认驱动
            requireView().findViewById<TextView>(R.id.tvDriver)?.visibility = View.GONE
        } else {
            if (shouldStackButtons(actualCardWidth)) {
                requireView().findViewById<ViewStub>(R.id.viewStub)?.layoutResource =
                    R.layout.uc_common_tip_dialog_vertical_buttons
            } else {
                requireView().findViewById<ViewStub>(R.id.viewStub)?.layoutResource =
                    R.layout.uc_common_tip_dialog_horizontal_buttons
            }
            requireView().findViewById<ViewStub>(R.id.viewStub)?.inflate()
        }
        // An empty text hides its button; otherwise the button closes the dialog and then calls
        // its listener with the button view.
        if (!positiveText.isNullOrEmpty()) {
            requireView().findViewById<Button>(R.id.btnConfirm)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnConfirm)?.text = positiveText
            requireView().findViewById<Button>(R.id.btnConfirm)?.setOnClickListener {
                closeDialog()
                positiveListener?.onClick(it)
            }
        } else {
            requireView().findViewById<Button>(R.id.btnConfirm)?.visibility = View.GONE
        }
        if (!negativeText.isNullOrEmpty()) {
            requireView().findViewById<Button>(R.id.btnCancel)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnCancel)?.text = negativeText
            requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener {
                closeDialog()
                negativeListener?.onClick(it)
            }
        } else {
            requireView().findViewById<Button>(R.id.btnCancel)?.visibility = View.GONE
        }
        // Runs last so it measures content after contentResId has been resolved.
        centerContentIfFits(actualCardWidth)
    }

    fun interceptBackEvent() {
        // The callback is tied to the view lifecycle and is removed when the view is destroyed,
        // and as the newest enabled callback it takes back presses ahead of earlier ones.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            })
        // Registers a second route into handleBackPressed through llRoot's OnKeyBackListener, and
        // the dismissed flag keeps the two routes from closing twice.
        if (requireView().findViewById<InterceptKeyEventLinearLayout>(R.id.llRoot) != null) {
            (requireView().findViewById<InterceptKeyEventLinearLayout>(R.id.llRoot) as InterceptKeyEventLinearLayout)
                .OnKeyBackListener {
                    handleBackPressed()
                }
        }
    }

    private fun handleBackPressed() {
        // Only the first back event after a resume wins the compare-and-set and closes the dialog.
        if (dismissed.compareAndSet(false, true)) {
            closeDialog()
            closeListener?.onClick(null)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        super.onConfigurationChanged(newConfig)
    }

    // Buttons are stacked when either label does not fit into half of the available width
    private fun shouldStackButtons(dialogWidth: Int): Boolean {
        // A missing stub counts as needing stacked buttons.
        if (requireView().findViewById<ViewStub>(R.id.viewStub) == null) {
            return true
        }
        val buttonTextMaxWidth: Int
        val button1NeedWidth: Int
        val button2NeedWidth: Int
        try {
            val stubLayoutParams = requireView().findViewById<ViewStub>(R.id.viewStub)?.layoutParams
            // Subtracts the stub's left and right margins from the dialog width, and layout params
            // without margins count as zero.
            val padding = (stubLayoutParams as? ViewGroup.MarginLayoutParams).let {
                (it?.leftMargin ?: 0) + (it?.rightMargin ?: 0)
            }
            // Each label may use half of what remains after the margins and the gap between
            // buttons; for example, 874 wide with 32 of margins and a 10 gap gives (874 - 32 - 10)
            // / 2 = 416.
            buttonTextMaxWidth =
                (dialogWidth - padding - resources.getDimension(R.dimen.uc_tip_dialog_buttons_driver_interval).toInt()) / 2

            // Padding on both sides of a label is added to its measured text width.
            val interval =
                (resources.getDimension(R.dimen.uc_tip_dialog_button_txt_padding).toInt()) * 2

            // One throwaway Button with the button style and a forced bold typeface measures both
            // labels with the same paint.
            val confirmBtn = Button(requireActivity()).apply {
                TextViewCompat.setTextAppearance(this, R.style.uc_common_tip_dialog_btn_theme)
            }
            val paint = confirmBtn.paint
            paint.typeface = Typeface.DEFAULT_BOLD

            button1NeedWidth = if (positiveText.isNullOrEmpty()) {
                0
            } else {
                confirmBtn.text = positiveText
                // The width is rounded up so a fractional pixel still counts; for example, a label
                // measuring 200.3 px with 12 px padding per side needs 201 + 24 = 225.
                ceil(Layout.getDesiredWidth(positiveText!!, paint)).toInt() + interval
            }

            button2NeedWidth = if (negativeText.isNullOrEmpty()) {
                0
            } else {
                confirmBtn.text = negativeText
                ceil(Layout.getDesiredWidth(negativeText!!, paint)).toInt() + interval
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            return true
        }
        // The comparison is strict, so a label exactly as wide as its half still fits side by
        // side.
        return button1NeedWidth > buttonTextMaxWidth || button2NeedWidth > buttonTextMaxWidth
    }

    fun setOnCloseListener(onCloseButtonClickListener: OnCloseButtonClickListener?) {
        this.closeListener = onCloseButtonClickListener
    }

    /**
     * Each button setter stores the label and its listener together, so a later call for the same
     * button replaces both.
     */
    fun setPositiveButtonResId(
        positiveResId: Int?,
        onPositiveButtonClickListener: OnPositiveButtonClickListener?
    ) {
        this.positiveResId = positiveResId
        this.positiveListener = onPositiveButtonClickListener
    }

    fun setPositiveButtonText(
        positiveText: String?,
        onPositiveButtonClickListener: OnPositiveButtonClickListener?
    ) {
        this.positiveText = positiveText
        this.positiveListener = onPositiveButtonClickListener
    }

    fun setNegativeButtonResId(
        negativeResId: Int?,
        onNegativeButtonClickListener: OnNegativeButtonClickListener?
    ) {
        this.negativeResId = negativeResId
        this.negativeListener = onNegativeButtonClickListener
    }

    fun setNegativeButtonText(
        negativeText: String?,
        onNegativeButtonClickListener: OnNegativeButtonClickListener?
    ) {
        this.negativeText = negativeText
        this.negativeListener = onNegativeButtonClickListener
    }

    fun setContentResId(contentResId: Int?) {
        this.contentResId = contentResId
    }

    fun setContent(content: String?) {
        this.content = content
    }

    /**
     * titleVisible ends up as whatever value the last title setter was given.
     */
    fun setTitle(titleVisible: Boolean, title: String?) {
        this.title = title
        this.titleVisible = titleVisible
    }

    fun setTitleResId(titleVisible: Boolean, titleResId: Int?) {
        this.titleResId = titleResId
        this.titleVisible = titleVisible
    }

    companion object Launcher{

        /**
         * 将 Dialog 添加到 Activity 的 content 容器中显示，并加入回退栈。
         * @param activity 当前所在的 Activity
         * @param dialog 要附加的 Dialog Fragment 实例
         */
        @JvmStatic
        fun show(activity: FragmentActivity, dialog: UCCommonTipDialog) {
            // Adds the dialog over android.R.id.content without replacing what is there and
            // records the transaction on the back stack, and commit schedules the transaction
            // rather than running it at once.
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, dialog, StringFog.decrypt(""))
                .addToBackStack(StringFog.decrypt(""))
                .commit()
        }

    }

    /**
     * Receives the close icon view, or null when the close came from a root tap or a back press.
     */
    interface OnCloseButtonClickListener {
        fun onClick(view: View?)
    }

    /**
     * Receives the btnConfirm view after the dialog has been closed.
     */
    interface OnPositiveButtonClickListener {
        fun onClick(view: View?)
    }

    interface OnNegativeButtonClickListener {
        fun onClick(view: View?)
    }

}
