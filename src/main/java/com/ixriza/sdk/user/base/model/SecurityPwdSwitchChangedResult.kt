/*
 * Holds a single success flag, false by default, with a custom text form.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.StringFog

data class SecurityPwdSwitchChangedResult(val isSuccess: Boolean = false) {
    override fun toString(): String {
        return StringFog.decrypt("") + isSuccess +
                ")"
    }
}
