/*
 * Three immutable flags, all false by default, report whether the email-based request started,
 * completed and succeeded.
 */
package com.ixriza.sdk.user.base.model

data class SecurityClosePasswordByEmailResult(
    val isStart: Boolean = false,
    val isCompleted: Boolean = false,
    val isSuccess: Boolean = false
)
