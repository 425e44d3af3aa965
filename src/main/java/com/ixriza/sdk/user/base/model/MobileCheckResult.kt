/*
 * Holds three flags from a mobile check; only validflag can change after construction.
 */
package com.ixriza.sdk.user.base.model

data class MobileCheckResult(
    val passportcreated: Boolean,
    val projectExisted: Boolean,
    var validflag: Boolean
)
