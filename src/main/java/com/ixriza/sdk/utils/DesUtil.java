package com.ixriza.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5) over Base64 text, for values kept in preferences. The key is this build's own:
 * the original key is not in the code. Text that is not Base64 DES throws.
 */
public class DesUtil {

    private static final String KEY = "ixrizaSd";

    public static String decode(String text) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
