package com.ixriza.sdk.core.util;

import com.ixriza.sdk.core.IxriZaLanguage;

import java.util.Locale;

/**
 * The Locale of a game language; null for none.
 */
public class LanguageUtil {

    public static Locale getLocaleForLang(IxriZaLanguage language) {
        if (language == null) {
            return null;
        }
        String[] parts = language.getCode().split("-");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
