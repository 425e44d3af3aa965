/*
 * Marker annotation whose companion constants 1 to 4 name the login-flow stages: start, interim
 * success, completion and failure.
 */
package com.ixriza.sdk.user.base.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.TYPE
)
/**
 * Source retention drops this annotation from compiled output, so nothing checks these values at
 * runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LoginOperationResult{

    companion object {
        /**
         * 申请登录
         */
        const val START = 1
        /**
         * 登录成功，登录流程没有结束
         */
        const val SUCCESS = 2
        /**
         * 登录结束，用户已经登录
         */
        const val COMPLETE = 3
        /**
         * 登录中断回调
         */
        const val FAILED = 4
    }
}
