package com.ixriza.sdk.user.base.securitypwd.event;

/**
 * Posted when the security password was verified and its token saved.
 */
public class VerifySecurityPwdSuccessEvent {
}
