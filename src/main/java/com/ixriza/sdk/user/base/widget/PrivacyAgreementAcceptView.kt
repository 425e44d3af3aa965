/*
 * Builds a check box beside a terms sentence whose two named parts become links. setViewModel must
 * be called to show any text, because it formats the sentence from string resources and attaches
 * the URLs. Until it is called, ticking the box reaches no view model.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.ActivityManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.viewmodels.PrivacyAgreementViewModel

/**
 * The privacy terms to accept before a third-party login: a check box and the text, whose privacy
 * policy and terms of service open their pages. Each tick or untick goes to the view model's
 * privacyTermsActionLiveData.
 */
class PrivacyAgreementAcceptView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val checkBox = CheckBox(context)
    private val tvTerms = TextView(context)
    private var viewModel: PrivacyAgreementViewModel? = null

    /** Ticked, or not shown (then nothing is asked). */
    val isAcceptPrivacyTerms: Boolean
        get() = visibility != View.VISIBLE || checkBox.isChecked

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tvTerms, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // LinkMovementMethod is what lets a tap on a ClickableSpan reach its onClick. Without it
        // the links would be plain text.
        tvTerms.movementMethod = LinkMovementMethod.getInstance()
        checkBox.setOnCheckedChangeListener { _, isChecked -> viewModel?.privacyTermsActionLiveData?.value = isChecked }
    }

    fun setViewModel(viewModel: PrivacyAgreementViewModel) {
        this.viewModel = viewModel
        val privacy = context.getString(R.string.sdk_uc_privacy_policy)
        val service = context.getString(R.string.sdk_uc_terms_of_service)
        val text = context.getString(R.string.sdk_uc_privacy_terms_accept, privacy, service)
        val spannable = SpannableString(text)
        // The policy name is matched at its first occurrence and the service name at its last, so
        // a service name that also appears earlier in the sentence still gets the later link.
        linkTo(spannable, text.indexOf(privacy), privacy.length, viewModel.getPrivacyUrl())
        linkTo(spannable, text.lastIndexOf(service), service.length, viewModel.getServiceUrl())
        tvTerms.text = spannable
    }

    private fun linkTo(spannable: SpannableString, start: Int, length: Int, url: String) {
        // A name that is not found in the formatted sentence gives -1 and gets no link, instead of
        // a span at a wrong place.
        if (start < 0) return
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ActivityManager.openSocialWebViewActivity(context, url)
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
