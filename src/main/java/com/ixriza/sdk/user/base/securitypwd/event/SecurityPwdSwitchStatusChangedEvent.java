package com.ixriza.sdk.user.base.securitypwd.event;

/**
 * Posted when the security password switch changes.
 */
public class SecurityPwdSwitchStatusChangedEvent {
}
