/*
 * Four check flags; only validflag and bindflag stay mutable after construction.
 */
package com.ixriza.sdk.user.base.model

data class IdentifyIdBindCheckResult(
    val passportcreated: Boolean,
    val projectExisted: Boolean,
    var validflag: Boolean,
    var bindflag: Boolean
)
