/*
 * Immutable flags track a password reset's progress, while user name, encrypted mobile and country
 * stay mutable, nullable and start empty or null.
 */
package com.ixriza.sdk.user.base.model

data class PassportResetPasswordResult(
    val isStart: Boolean = false,
    val isCompleted: Boolean = false,
    val isSuccess: Boolean = false,
    val isOperationSuccess: Boolean = false,
    var userName: String? = "",
    var encryptMobile: String? = "",
    var country: CountryMobileAreaCodeInfo? = null
)
