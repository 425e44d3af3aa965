package com.ixriza.sdk.gamecore;

/**
 * The game's languages for the old SDK generation; getLang() is the code sent to the servers and
 * used for the screens' locale.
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

    private final String lang;

    IxriZaLanguage(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
