package com.ixriza.sdk.component.util;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtil {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The document with its "%s" placeholders filled with the value. */
    public static String documentReplace(String document, String value) {
        if (document == null) {
            return "";
        }
        return document.replace("%s", value == null ? "" : value);
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** An email verification code: 6 digits. */
    public static boolean isEmailVCodeValid(String code) {
        return code != null && code.matches("\\d{6}");
    }

    /** A password: 6 to 24 characters, as CheckUtil.isPasswordValidLength. */
    public static boolean isPasswordValid(String password) {
        return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 24;
    }
}
