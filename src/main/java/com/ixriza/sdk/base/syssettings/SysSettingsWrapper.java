/*
 * Holds the server-set switches once Gson fills the private fields by name. Nothing here sets
 * them, so a key missing from the JSON leaves the form URL or a list null and a flag false.
 */
package com.ixriza.sdk.base.syssettings;

import java.util.List;

/**
 * The SDK's switches set on the server, as Gson reads them.
 */
public class SysSettingsWrapper {

    private String formUrl;
    private boolean safePass;
    private List<String> safePassServerList;
    private List<String> safePassVipList;
    private boolean h5LoadCache;
    private boolean openSocialH5;

    public String getFormUrl() {
        return formUrl;
    }

    public boolean isSafePass() {
        return safePass;
    }

    public List<String> getSafePassServerList() {
        return safePassServerList;
    }

    public List<String> getSafePassVipList() {
        return safePassVipList;
    }

    public boolean isH5LoadCache() {
        return h5LoadCache;
    }

    public boolean isOpenSocialH5() {
        return openSocialH5;
    }
}
