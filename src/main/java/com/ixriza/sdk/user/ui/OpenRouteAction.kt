/*
 * A no-argument callback that picks one of two routes from the reset fragment's orientation and
 * opens it through RouteUtil.
 */
package com.ixriza.sdk.user.ui

import androidx.fragment.app.FragmentActivity

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.isLandscape

/**
 * Opens the route matching the fragment's orientation in its activity.
 */
class OpenRouteAction(private val fragment: ResetSecurityPwdByMobileFragment) : () -> Unit {

    override fun invoke() {
        val route = if (fragment.isLandscape()) StringFog.decrypt("") else StringFog.decrypt("")
        // requireActivity throws IllegalStateException when the fragment is not attached, so
        // invoke should only run while it is.
        val activity: FragmentActivity = fragment.requireActivity()
        RouteUtil.open(activity, route)
    }
}
