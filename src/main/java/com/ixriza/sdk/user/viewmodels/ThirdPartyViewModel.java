package com.ixriza.sdk.user.viewmodels;

import androidx.lifecycle.ViewModel;

import com.ixriza.sdk.user.base.util.NoStickyLiveData;

/** The outcome of a third-party login or bind started from the account screens. */
public class ThirdPartyViewModel extends ViewModel {

    private final NoStickyLiveData<Boolean> thirdPartyOperationLiveData = new NoStickyLiveData<>();

    public NoStickyLiveData<Boolean> getThirdPartyOperationLiveData() {
        return thirdPartyOperationLiveData;
    }
}
