/*
 * Event carrying one flag, fixed at construction and read back through isSkipFromLogin.
 */
package com.ixriza.sdk.user.base.event;

public class JumpToThirdPartyLoginActivityEvent {

    private boolean isSkipFromLogin;

    public JumpToThirdPartyLoginActivityEvent(boolean isSkipFromLogin) {
        this.isSkipFromLogin = isSkipFromLogin;
    }

    public boolean isSkipFromLogin() {
        return isSkipFromLogin;
    }
}
