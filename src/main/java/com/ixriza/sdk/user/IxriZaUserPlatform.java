/*
 * Platforms whose bound name getUserBindStatus checks on the current account.
 */
package com.ixriza.sdk.user;

public enum IxriZaUserPlatform {

    /**
     * EMAIL 游戏内帐号系统
     */
    EMAIL, GOOGLE, FACEBOOK, INSTAGRAM, HUAWEI
}
