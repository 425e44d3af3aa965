/*
 * Holds five Boolean flags and an optional source string, all defaulting to false or null.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.StringFog

/**
 * fragmentSource is nullable, so callers may leave it out.
 */
data class SecurityVerifyPasswordResult(val isStart: Boolean = false, val isCompleted: Boolean = false, val isSuccess: Boolean = false,
                                        val isDisabled: Boolean = false, val verifySuccess: Boolean = false, val fragmentSource: String? = null
) {
    override fun toString(): String {
        // String concatenation turns a null fragmentSource into the text "null", so toString never
        // fails on it.
        return StringFog.decrypt("") + isStart +
                StringFog.decrypt("") + isCompleted +
                StringFog.decrypt("") + isSuccess +
                StringFog.decrypt("") + isDisabled +
                StringFog.decrypt("") + verifySuccess +
                StringFog.decrypt("") + fragmentSource +
                ")"
    }
}
