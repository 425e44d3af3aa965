/*
 * Three immutable flags, all false by default; data class equality treats results with matching
 * flags as equal.
 */
package com.ixriza.sdk.user.base.model

data class SecurityClosePasswordResult(
    val isStart: Boolean = false,
    val isCompleted: Boolean = false,
    val isSuccess: Boolean = false
)
