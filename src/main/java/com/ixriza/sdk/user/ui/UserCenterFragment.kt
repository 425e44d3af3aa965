package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.model.AccountInfo

/**
 * The account centre: a page whose content area (flUserCenterContent) holds the account pages
 * (bind, login switch) as its children; they close the centre with it when they are done.
 */
class UserCenterFragment : BaseUCFragment() {

    override fun layoutId() = R.layout.uc_user_center_fragment

    override fun setup() {
        if (accountInfo != null) {
            showRightButton()
            setRedHodStatus(accountInfo)
        }
    }

    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        setRedHodStatus(accountInfo)
    }
}
