/*
 * Asks the data module through ProviderRequest to report a login or a registration, with no
 * parameters and ignoring the answer.
 */
package com.ixriza.sdk.core.provider;

/**
 * The report module's facade (as base.provider.DataProvider).
 */
public class ReportProvider {

    public static void reportLogin() {
        ProviderRequest.request("DataModule", "ReportLogin", null);
    }

    public static void reportRegister() {
        ProviderRequest.request("DataModule", "ReportRegister", null);
    }
}
