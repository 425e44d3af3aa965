/*
 * Pairs a required flag string with two Booleans that default to false.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.StringFog

data class SyncUserInfoResult(val flag: String, val isSuccess: Boolean = false, val isAccountDelete: Boolean = false) {
    override fun toString(): String {
        // Every call to the constructor must give flag, since it has no default value.
        return StringFog.decrypt("") + flag +
                StringFog.decrypt("") + isSuccess +
                StringFog.decrypt("") + isAccountDelete +
                ")"
    }
}
