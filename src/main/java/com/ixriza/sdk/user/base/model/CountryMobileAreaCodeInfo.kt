package com.ixriza.sdk.user.base.model

/**
 * One country of the mobile area-code list: its area code, whether it is among the hot countries
 * (hotFlag 1), its flag icon, name, number pattern and region code; action tells the list's
 * maintenance what to do with it.
 */
class CountryMobileAreaCodeInfo {
    var areaCode: String? = null
    var hotFlag: Int = 0
    var icon: String? = null
    var countryName: String? = null
    var regex: String? = null
    var regionCode: String = ""
    var action: String? = null
}
