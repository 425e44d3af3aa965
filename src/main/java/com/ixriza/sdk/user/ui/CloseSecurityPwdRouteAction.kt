/*
 * Opens a route through RouteUtil from the fragment's activity, using one action for landscape and
 * another for portrait.
 */
package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.isLandscape

class CloseSecurityPwdRouteAction(private val fragment: CloseSecurityPwdByMobileFragment) : () -> Unit {

    override fun invoke() {
        val action = if (fragment.isLandscape()) {
            StringFog.decrypt("")
        } else {
            StringFog.decrypt("")
        }
        RouteUtil.open(fragment.requireActivity(), action)
    }
}
