package com.ixriza.sdk.user.ui

import androidx.fragment.app.Fragment

/**
 * A page RouteUtil names and opens; nothing in the repo says more of it than its name, so it
 * is an empty page.
 */
class LoginSwitchMobileCheckFragment : Fragment()
