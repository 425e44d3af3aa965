/*
 * Declares a source-retained annotation whose companion object lists seven distinct Int codes, 1
 * through 7, for send outcomes.
 */
package com.ixriza.sdk.user.base.model

/**
 * SOURCE retention drops the annotation after compilation, so it cannot be read at runtime.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class VerifyCodeSendResult {
    companion object {
        const val START = 0x01
        const val SUCCESS = 0x02
        const val COMPLETE = 0x03
        const val FAILED = 0x04
        const val TOO_OFTEN = 0x05
        const val EMAIL_UNVERIFY = 0x06
        const val MOBILE_NOT_EXISTS = 0x07
    }
}
