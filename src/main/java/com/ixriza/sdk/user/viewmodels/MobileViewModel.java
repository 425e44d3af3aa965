package com.ixriza.sdk.user.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;

/** The mobile-number account operations for the account screens. */
public class MobileViewModel extends BaseUCViewModel {

    private final MutableLiveData<CountryMobileAreaCodeInfo> pickedCountry = new MutableLiveData<>();

    /** The country the area-code picker closed with (null when it closed without a pick). */
    public MutableLiveData<CountryMobileAreaCodeInfo> t() {
        return pickedCountry;
    }
}
