package com.ixriza.sdk.user.base.util

/** The page name an account screen reports its page views under. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AnalyticsPVName(val pvName: String)
