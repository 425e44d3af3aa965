package com.ixriza.sdk.user.viewmodels;

/** The mobile-number account operations for the account screens. */
public class MobileViewModel extends BaseUCViewModel {
}
