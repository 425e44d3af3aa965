package com.ixriza.sdk.cs;

/**
 * The customer-service module as the web pages see it. IsShowAid tells a page whether to offer
 * the in-game customer-service aid; no aid module is part of this program, so it never is.
 */
public class SupportManager {

    private static class SingletonHolder {
        private static SupportManager instance = new SupportManager();
    }

    private SupportManager() {
    }

    public static SupportManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean IsShowAid() {
        return false;
    }
}
