/*
 * Carries a single commit flag, which is true when the object is built without arguments.
 */
package com.ixriza.sdk.user.base.model

data class SaveAutofillDialogToggle(
    val isCommit: Boolean = true
)
