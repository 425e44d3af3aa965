/*
 * Three flags, all false by default, that track a password change's progress.
 */
package com.ixriza.sdk.user.base.model

data class EmailModifyPasswordResult(
    val isStart: Boolean = false,
    val isSuccess: Boolean = false,
    val isCompleted: Boolean = false
)
