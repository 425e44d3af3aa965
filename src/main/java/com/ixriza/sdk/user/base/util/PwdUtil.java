package com.ixriza.sdk.user.base.util;

import com.ixriza.sdk.utils.MD5Util;

public class PwdUtil {

    /**
     * The form a password takes on the wire: its MD5 (the same as EncryptUtil.encryptPwd).
     */
    public static String encryptSDKPwd(String password) {
        return MD5Util.ONEMD5(password == null ? "" : password);
    }
}
