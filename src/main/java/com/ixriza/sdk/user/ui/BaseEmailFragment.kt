package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.util.isLandscape

/**
 * Base of the account centre's email pages: hands the email view model's verify-code state to [onVerifyCodeSent].
 */
abstract class BaseEmailFragment : BaseUCFragment() {
    val isLandscape: Boolean
        get() = isLandscape()

    open fun onVerifyCodeSent(result: Int) {}

    override fun setup() {
        emailViewModel.emailSendVerifyCodeLiveData.observe(this) { onVerifyCodeSent(it) }
    }
}
