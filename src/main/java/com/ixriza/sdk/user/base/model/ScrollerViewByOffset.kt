/*
 * Pairs horizontal and vertical offsets dx and dy in one immutable value, both zero by default.
 */
package com.ixriza.sdk.user.base.model

data class ScrollerViewByOffset(
    val dx: Int = 0,
    val dy: Int = 0
)
