/*
 * Delegates agreement URL and layout-visibility queries to PrivacyAgreementManager and holds a
 * Boolean live-data field for privacy-terms actions.
 */
package com.ixriza.sdk.user.viewmodels

import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.PrivacyAgreementManager
import com.ixriza.sdk.user.base.util.NoStickyLiveData

class PrivacyAgreementViewModel : ViewModel() {
    /**
     * Nothing in this class posts to this field.
     */
    val privacyTermsActionLiveData: NoStickyLiveData<Boolean> by lazy {
        NoStickyLiveData()
    }

    fun getPrivacyUrl(): String {
        return PrivacyAgreementManager.getActualPrivacyUrl()
    }

    fun getServiceUrl(): String {
        return PrivacyAgreementManager.getActualServiceUrl()
    }

    /**
     * 隐私协议布局是否可见
     */
    fun isPrivacyLayoutVisible(): Boolean {
        return PrivacyAgreementManager.isPrivacyAgreementLayoutVisible()
    }
}
