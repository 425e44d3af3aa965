package com.ixriza.sdk.user.base;

/**
 * Description:Constants
 */

public class Constants {
    /**
     * 游客
     */
    public static final String USER_TYPE_GUEST = "01";
    /**
     * 普通账号
     */
    public static final String USER_TYPE_NORMAL = "02";
}
