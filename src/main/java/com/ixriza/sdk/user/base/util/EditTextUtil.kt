/*
 * Wires common EditText behaviour: a clear button that follows the text, focus on empty input,
 * autofill hints and requests, and a checkbox that shows or masks a password. Each method accepts
 * null views and skips whatever is missing. The autofill helpers run only on Android O and above,
 * and they log exceptions instead of throwing.
 */
package com.ixriza.sdk.user.base.util

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.CheckBox
import android.widget.EditText

import com.ixriza.sdk.component.util.LogUtil

object EditTextUtil {

    /**
     * Clicking delView clears the text. The watcher then hides delView for empty text and shows it
     * otherwise, but visibility changes only on edits, not at registration.
     */
    fun registerDeleteListener(editText: EditText?, delView: View?) {
        delView?.setOnClickListener { editText?.setText("") }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    delView?.visibility = View.GONE
                } else {
                    delView?.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * 输入框内容为空时请求焦点
     */
    fun requestFocusNotEmpty(editText: EditText?) {
        val text = editText?.text?.toString()
        // A null editText or null text also counts as empty; the safe call then skips requestFocus
        // when editText itself is null.
        if (text.isNullOrEmpty()) {
            editText?.requestFocus()
        }
    }

    fun setAutoFill(editText: EditText?, mode: Int, fillHint: String? = null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A null hint is passed through unchanged, while an empty string skips
                // setAutofillHints and leaves any existing hints in place; the mode is applied in
                // both cases.
                if (fillHint == null || fillHint.isNotEmpty()) {
                    editText?.setAutofillHints(fillHint)
                }
                editText?.importantForAutofill = mode
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    fun requestAutoFillView(context: Context, editText: EditText?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Autofill is requested only for a field marked important for autofill whose text
                // is empty, so a field that already has text gets no request.
                if (editText?.isImportantForAutofill == true) {
                    val text = editText.text?.toString()
                    if (TextUtils.isEmpty(text)) {
                        val autofillManager: AutofillManager? = context.getSystemService(
                            AutofillManager::class.java
                        )
                        autofillManager?.requestAutofill(editText)
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(Log.getStackTraceString(e))
            }
        }
    }

    fun togglePwd(editText: EditText?, checkBox: CheckBox?) {
        // Checked shows plain text and unchecked masks it. The listener reacts only to later
        // changes, so the EditText keeps its current transformation until the first toggle.
        checkBox?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                editText?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // 切换后将 EditText 的光标置于末尾
            if (editText?.text != null) {
                editText.setSelection(editText.text.toString().length)
            }
        }
    }
}
