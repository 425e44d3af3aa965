/*
 * Describes one login option: its platform key, its sort order, its text resources for binding,
 * login and registering, and its icon, background and text-colour resources, which default to
 * shared email and bind-button resources and stay mutable.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog

data class LoginTypeInfo(
    val order: Float,
    val platform: String,
    val bindTextRes: Int,
    val loginTextRes: Int,
    val registerTextRes: Int,
    var iconRes: Int = R.drawable.uc_icon_email,
    var unBindIconRes: Int = R.drawable.uc_icon_email,
    var normalBackground: Int = R.drawable.uc_bind_button_bg_selector,
    var normalTextColor: Int = R.color.uc_bind_thirdparty_vertical_list_item_text_selector,
    var launchUnBindIconRes: Int = R.drawable.uc_icon_email,
    var launchNormalBackground: Int = R.drawable.uc_bind_button_bg_selector,
    var launchNormalTextColor: Int = R.color.uc_bind_thirdparty_vertical_list_item_text_selector
) {

    /**
     * True when platform equals either of two StringFog-decoded values, which are decoded again on
     * every call.
     */
    fun isPassport() = when (platform) {
        StringFog.decrypt(""), StringFog.decrypt("") -> true
        else -> false
    }

    fun isEmailPassport() = platform == StringFog.decrypt("")

    fun isMobilePassport() = platform == StringFog.decrypt("")

    /**
     * Returns false for its two decoded values and true for any other platform.
     */
    fun isThirdParty() = when (platform) {
        StringFog.decrypt(""), StringFog.decrypt("") -> false
        else -> true
    }
}
