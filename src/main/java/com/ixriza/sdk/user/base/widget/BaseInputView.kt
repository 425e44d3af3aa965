/*
 * Wraps an EditText passed in through setEditText and sends its text changes, focus changes and
 * keyboard action keys to open hook methods and to optional listener interfaces. Subclasses draw
 * the box underline in setBoxFrameResource. This class picks orange when the field has focus and
 * grey when it does not, and it picks red after setTextRuleError unless an edit comes first. The
 * imeOptions setters and the auto-scroll setup act on the EditText that is current at the time, so
 * setEditText must run before them. Auto-scroll is registered through the keyboardmonitor
 * extensions when the view is attached and removed when it is detached.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.keyboardmonitor.registerAutoScroll
import com.ixriza.sdk.user.base.keyboardmonitor.resetByDetach
import com.ixriza.sdk.user.base.keyboardmonitor.unRegisterAutoScroll
import java.lang.ref.WeakReference

abstract class BaseInputView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle) {

    /**
     * Set by setTextRuleError and cleared by any text edit or by reSet; the delayed red underline
     * is drawn only while this is still true.
     */
    var isErrorFormatted: Boolean = false

    /**
     * Held weakly so this box does not keep the scroll container alive; updateAutoScroll does
     * nothing unless this and lastVisibleViewOpenedKeyboard both still resolve.
     */
    private var scrollView: WeakReference<View>? = null
    private var lastVisibleViewOpenedKeyboard: WeakReference<View>? = null

    /**
     * The defaults are evaluated at call time, so lastVisible is whatever EditText setEditText has
     * set so far and is null before that, in which case updateAutoScroll registers nothing.
     */
    fun setAutoScrollConfig(
            scroll: View = this@BaseInputView.parent as View,
            lastVisible: View? = this@BaseInputView.innerEditText) {
        this.scrollView = WeakReference<View>(scroll)
        this.lastVisibleViewOpenedKeyboard = WeakReference<View>(lastVisible)
        updateAutoScroll()
    }

    private var nextFocusView: View? = null
    private var innerEditText: EditText? = null

    private fun updateAutoScroll() {
        // Returns without touching the EditText when either reference is unset or cleared;
        // otherwise it unregisters and then registers again with the current pair.
        if (scrollView?.get() == null || lastVisibleViewOpenedKeyboard?.get() == null) return
        innerEditText?.unRegisterAutoScroll()
        innerEditText?.registerAutoScroll(scrollView!!.get()!!, lastVisibleViewOpenedKeyboard?.get()!!)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Defaults are filled only when setAutoScrollConfig was never called, so an explicit
        // configuration is kept across detach and reattach.
        if (scrollView == null && lastVisibleViewOpenedKeyboard == null) {
            scrollView = WeakReference<View>(this@BaseInputView.parent as View)
            lastVisibleViewOpenedKeyboard = WeakReference<View>(this@BaseInputView.innerEditText)
        }
        updateAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Tears down what onAttachedToWindow or setAutoScrollConfig registered; the next attach
        // registers again from the stored references.
        innerEditText?.resetByDetach()?.unRegisterAutoScroll()
    }

    /**
     * Every callback is forwarded unchanged to the open hooks below; getTextWatcher returns this
     * same instance.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            this@BaseInputView.onBeforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            this@BaseInputView.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            this@BaseInputView.onAfterTextChanged(s)
        }
    }

    private val textFocusChangeListener: View.OnFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> this@BaseInputView.onFocusChanged(v, hasFocus) }
    private var focusChangeListener: EditTextFocusChangeListener? = null

    /**
     *文本框聚焦状态变化
     */
    open fun onFocusChanged(v: View, hasFocus: Boolean) {
        changeBoxFrameResource(hasFocus)
        focusChangeListener?.onFocusChange(v, hasFocus)
    }

    private var imeActionListener: EditTextImeActionListener? = null

    fun setImeActionDone(imeActionDone: EditTextImeActionListener? = null) {
        // Writes imeOptions on the current EditText only; it has no effect before setEditText, and
        // it replaces any earlier listener, including with null.
        innerEditText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        imeActionListener = imeActionDone
    }

    fun setImeActionSearch(imeActionSearch: EditTextImeActionListener? = null) {
        innerEditText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEARCH
        imeActionListener = imeActionSearch
    }

    /**
     * 回车键按下，执行完成操作
     * @return 当返回false的时候，会触发EditText自带的软方向键盘回收功能
     */
    open fun onEditorActionSearch(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        imeActionListener?.onEditorAction()
        return true
    }

    /**
     * 回车键按下，执行完成操作
     * @return 当返回false的时候，会触发EditText自带的软方向键盘回收功能
     */
    open fun onEditorActionDone(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The listener runs first, and then the related SendButton is clicked, but only if one was
        // set and it is enabled.
        imeActionListener?.onEditorAction()
        val btBtn = actionButton
        if (btBtn != null && btBtn.isEnabled) {
            btBtn.performClick()
        }
        return false
    }

    /**
     * 文本内容改变前
     */
    open fun onBeforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * 文本内容变更后
     */
    open fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * 文本内容变更后
     */
    open fun onAfterTextChanged(editable: Editable?) {
        // Clearing the flag here cancels a pending red underline from setTextRuleError and
        // restores orange or grey at once.
        isErrorFormatted = false
        changeBoxFrameResource(innerEditText?.hasFocus())
        afterTextChanged?.onAfterTextChanged(editable?.toString())
    }

    fun changeBoxFrameResource(hasFocus: Boolean?) {
        // A null hasFocus, meaning no EditText has been set, is treated as unfocused, so the
        // underline is grey.
        if (hasFocus == true) {
            setBoxFrameResource(R.drawable.uc_common_input_underline_orange)
        } else {
            setBoxFrameResource(R.drawable.uc_common_input_underline_grey)
        }
    }

    /**
     * Does nothing here; subclasses apply the drawable to their own frame view.
     */
    open fun setBoxFrameResource(resId: Int) {

    }

    /**
     * EditText状态变更处理器
     */
    open interface EditTextFocusChangeListener {
        fun onFocusChange(view: View, hasFocus: Boolean)
    }

    /**
     * EditText输入完成处理器(软件猜键盘右下角按钮被按下)
     */
    open interface EditTextImeActionListener {
        fun onEditorAction()
    }

    open interface EditTextAfterTextChanged {
        fun onAfterTextChanged(text: String?)
    }

    /**
     * setAfterTextChanged and setEditTextAfterTextChanged both write this same field, so the last
     * call wins.
     */
    private var afterTextChanged: EditTextAfterTextChanged? = null

    fun getAfterTextChanged(): EditTextAfterTextChanged? {
        return afterTextChanged
    }

    fun setAfterTextChanged(afterTextChanged: EditTextAfterTextChanged?) {
        this.afterTextChanged = afterTextChanged
    }

    fun setEditText(editText: EditText?) {
        // The text watcher is added next to any watchers already on the EditText, while the focus
        // and editor-action listeners replace any set before.
        this.innerEditText = editText
        innerEditText?.addTextChangedListener(textWatcher)
        innerEditText?.onFocusChangeListener = textFocusChangeListener
        innerEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // DONE and SEARCH return their hook's result. NEXT moves focus and consumes the
                // key only when a next view is set. Any other action, or NEXT without a target,
                // returns false and leaves the default handling in place.
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> return this@BaseInputView.onEditorActionDone(v, actionId, event)
                    EditorInfo.IME_ACTION_NEXT -> {
                        if (nextFocusView != null) {
                            nextFocusView?.requestFocus()
                            return true
                        }
                    }
                    EditorInfo.IME_ACTION_SEARCH -> {
                        return onEditorActionSearch(v, actionId, event)
                    }
                }
                return false
            }
        })
    }

    fun setEditTextFocusChangeListener(onFocusChange: EditTextFocusChangeListener?) {
        focusChangeListener = onFocusChange
    }

    fun setEditTextAfterTextChanged(onAfterTextChanged: EditTextAfterTextChanged?) {
        afterTextChanged = onAfterTextChanged
    }

    fun getEditText(): EditText? {
        return innerEditText
    }

    fun getTextWatcher(): TextWatcher {
        return textWatcher
    }

    fun getTextFocusChangeListener(): View.OnFocusChangeListener {
        return textFocusChangeListener
    }

    fun getFocusChangeListener(): EditTextFocusChangeListener? {
        return focusChangeListener
    }

    /**
     * Writes the same field as setEditTextFocusChangeListener.
     */
    fun setFocusChangeListener(focusChangeListener: EditTextFocusChangeListener?) {
        this.focusChangeListener = focusChangeListener
    }

    fun getNextFocusView(): View? {
        return nextFocusView
    }

    fun setNextFocusView(nextFocusView: View?) {
        this.nextFocusView = nextFocusView
    }

    private var actionButton: SendButton? = null

    /**
     * Records the SendButton that onEditorActionDone clicks; it leaves imeActionListener
     * unchanged.
     */
    fun setImeActionDoneAndRelatedButton(doneButton: SendButton?) {
        innerEditText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
        actionButton = doneButton
    }

    fun setImeActionNone() {
        innerEditText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NONE
    }

    fun setImeActionNext() {
        innerEditText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT
    }

    fun setTextRuleError() {
        isErrorFormatted = true
        // Red is applied 80 ms later, and only if no edit or reSet cleared the flag in between.
        // For example, if the user types at 50 ms, onAfterTextChanged sets the flag to false and
        // the red is skipped. Without an EditText nothing is posted.
        innerEditText?.postDelayed({
            if (isErrorFormatted) {
                setBoxFrameResource(R.drawable.uc_common_input_underline_red)
            }
        }, 80)
    }

    fun setNextFocusEditText(editText: EditText?) {
        // Writes the same field as setNextFocusView.
        this.nextFocusView = editText
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Keeps the inner EditText's visibility the same as this container's.
        innerEditText?.visibility = visibility
    }

    /**
     * Drops what a page set on the box (next focus, ime action and its button, listeners, the rule
     * error mark), so the next page sets its own.
     */
    fun reSet() {
        nextFocusView = null
        actionButton = null
        imeActionListener = null
        afterTextChanged = null
        focusChangeListener = null
        isErrorFormatted = false
        // The EditText, the auto-scroll references and imeOptions are kept; only the underline is
        // redrawn for the current focus state.
        changeBoxFrameResource(innerEditText?.hasFocus())
    }

}
