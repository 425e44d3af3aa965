package com.ixriza.sdk.utils;

/**
 * Hashes sent in place of ids and passwords.
 */
public class EncryptUtil {

    public static String md5(String text) {
        return MD5Util.ONEMD5(text);
    }

    /**
     * The form a password takes on the wire: its MD5. An empty password is refused.
     */
    public static String encryptPwd(String password) throws Exception {
        if (StringUtil.isEmpty(password)) {
            throw new IllegalArgumentException("empty password");
        }
        return md5(password);
    }
}
