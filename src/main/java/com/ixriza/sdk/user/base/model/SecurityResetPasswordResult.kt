/*
 * Carries four Boolean outcome flags for a reset, each false unless set, and builds its own
 * string.
 */
package com.ixriza.sdk.user.base.model

import com.ixriza.sdk.user.base.StringFog

data class SecurityResetPasswordResult(val isStart: Boolean = false, val isCompleted :Boolean = false,
                                       val isSuccess: Boolean = false, val isOperationSuccess: Boolean = false) {
    override fun toString(): String {
        // Each flag follows its decrypted label in declaration order, and a closing ")" ends the
        // text.
        return StringFog.decrypt("") + isStart +
                StringFog.decrypt("") + isCompleted +
                StringFog.decrypt("") + isSuccess +
                StringFog.decrypt("") + isOperationSuccess +
                ")"
    }
}
