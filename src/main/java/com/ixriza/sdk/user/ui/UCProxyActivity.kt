package com.ixriza.sdk.user.ui

import android.os.Bundle
import com.ixriza.sdk.http.HttpActivity
import com.ixriza.sdk.user.base.util.RouteUtil

/**
 * The activity RouteUtil starts when it is asked to open a page from a context that can hold no
 * fragment: it opens the page of the tag it is given, with its arguments. It is an HttpActivity,
 * as the security-password requests the pages make ask of their activity.
 */
class UCProxyActivity : HttpActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            RouteUtil.open(this, intent.getStringExtra(RouteUtil.KEY_TAG) ?: "",
                intent.getBundleExtra(RouteUtil.KEY_EXTRA), false)
        }
    }
}
