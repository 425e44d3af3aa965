/*
 * Names four integer states for a mobile operation: start 1, success 2, complete 3, failed 4.
 */
package com.ixriza.sdk.user.base.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * SOURCE retention drops the annotation when compiling, so nothing checks these Int values at
 * runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class MobileOperationResult {
    companion object {
        const val START = 1   // 开始
        const val SUCCESS = 2  // 成功
        const val COMPLETE = 3 // 完成
        const val FAILED = 4   // 失败
    }
}
