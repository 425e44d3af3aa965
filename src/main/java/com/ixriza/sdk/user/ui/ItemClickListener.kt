package com.ixriza.sdk.user.ui

/** A list row was clicked: its position and the item it shows. */
interface ItemClickListener<T> {
    fun onItemClicked(position: Int, info: T)
}
