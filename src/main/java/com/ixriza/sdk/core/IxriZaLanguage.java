package com.ixriza.sdk.core;

/**
 * The game languages; the index the game passes is the constant's position.
 */
public enum IxriZaLanguage {
    ENGLISH("en"),
    ARABIC("ar"),
    DEUTSCH("de"),
    ESPANOL("es"),
    FRENCH("fr"),
    RUSSIAN("ru"),
    ITALIAN("it"),
    PORTUGAL("pt"),
    FARSI("fa"),
    TURKISH("tr"),
    KOREAN("ko"),
    JAPANESE("ja"),
    THAI("th"),
    INDONESIAN("id"),
    POLISH("pl"),
    ROMANIAN("ro"),
    DUTCH("nl"),
    VIETNAMESE("vi"),
    SWEDISH("sv"),
    SIMPLIFIED_CHINESE("zh-CN"),
    TRADITIONAL_CHINESE("zh-TW");

    private final String code;

    IxriZaLanguage(String code) {
        this.code = code;
    }

    /** The language's code as the servers take it: "en", "zh-CN". */
    public String getCode() {
        return code;
    }

    /** Throws IllegalArgumentException for an index outside 0..20. */
    public static IxriZaLanguage getLanguageByIndex(int index) {
        IxriZaLanguage[] languages = values();
        if (index < 0 || index >= languages.length) {
            throw new IllegalArgumentException("no game language at index " + index);
        }
        return languages[index];
    }
}
