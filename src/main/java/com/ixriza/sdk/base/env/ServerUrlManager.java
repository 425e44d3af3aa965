/*
 * Picks the package name and every base URL once, in the static initializer, from
 * EnvironmentManager.SERVER_MODE as it stands when this class is first used. Setting the mode
 * after that has no effect on these values. A null mode, when no setter has run yet, falls into
 * the last branch. A non-null "ixriza.server" system property then replaces every URL, but not the
 * package name.
 */
package com.ixriza.sdk.base.env;

public class ServerUrlManager {

    /**
     * DEBUG and BETA both use the same debug package name; only the last branch uses the other
     * one.
     */
    public static String HAYYA_PACKAGE_NAME = "";

    /**
     * Path-style bases end in "/" so that callers can append a path directly.
     */
    public static String BASE_PUSH_URL;
    public static String BASE_REPORT_URL;
    public static String BASE_AD_URL;
    public static String BASE_AVATAR_URL;
    public static String BASE_SOCIAL_URL;
    public static String BASE_SUPPORT_URL;
    /**
     * Ends in "?", so a query string can be appended straight after it.
     */
    public static String BASE_FORM_URL;
    public static String BASE_UCCENTER_URL;
    public static String BASE_PAY_WEB_URL;
    public static String BASE_PAY_URL;
    public static String BASE_SOCIAL_WEB_URL;
    public static String BASE_SUPPORT_WEB_URL;
    public static String BASE_GAME_SUPPORT_URL;

    static {
        if (EnvironmentManager.SERVER_MODE == ServerMode.DEBUG) {
            HAYYA_PACKAGE_NAME = "com.ixriza.gamco.debug";

            BASE_PUSH_URL = "https://apipushdebug.apphost.example/";
            BASE_REPORT_URL = "https://datareporttest.sdkhost.example/";
            BASE_AD_URL = "https://addebug.apphost.example/";
            BASE_AVATAR_URL = "https://avatarapibeta.apphost-alt.example/";
            BASE_SOCIAL_URL = "https://apicosdkdebug.sdkhost.example/";
            BASE_SUPPORT_URL = "https://apicssdkdebug.sdkhost.example/";
            BASE_FORM_URL = "https://formdebug.sdkhost.example/form?";
            BASE_UCCENTER_URL = "https://apiucdebug.apphost.example/";
            BASE_PAY_WEB_URL = "https://rechargetest.sdkhost.example/pay/payment/recharge";
            BASE_PAY_URL = "https://rechargetest.sdkhost.example/";
            BASE_SOCIAL_WEB_URL = "https://apicosdkdebug.sdkhost.example";
            BASE_SUPPORT_WEB_URL = "https://apicssdkdebug.sdkhost.example";
            BASE_GAME_SUPPORT_URL = "https://eventtest.sdkhost.example/";

        } else if (EnvironmentManager.SERVER_MODE == ServerMode.BETA) {
            HAYYA_PACKAGE_NAME = "com.ixriza.gamco.debug";

            BASE_PUSH_URL = "https://apipushbeta.apphost.example/";
            // BETA shares the report, avatar, pay and game-support bases with DEBUG; push, ad,
            // social, support, form and user-center differ.
            BASE_REPORT_URL = "https://datareporttest.sdkhost.example/";
            BASE_AD_URL = "https://adbeta.apphost.example/";
            BASE_AVATAR_URL = "https://avatarapibeta.apphost-alt.example/";
            BASE_SOCIAL_URL = "https://apicosdkbeta.sdkhost.example/";
            BASE_SUPPORT_URL = "https://apicssdkbeta.sdkhost.example/";
            BASE_FORM_URL = "https://formbeta.sdkhost.example/form?";
            BASE_UCCENTER_URL = "https://apiucbeta.apphost.example/";
            BASE_PAY_WEB_URL = "https://rechargetest.sdkhost.example/pay/payment/recharge";
            BASE_PAY_URL = "https://rechargetest.sdkhost.example/";
            BASE_SOCIAL_WEB_URL = "https://apicosdkbeta.sdkhost.example";
            BASE_SUPPORT_WEB_URL = "https://apicssdkbeta.sdkhost.example";
            BASE_GAME_SUPPORT_URL = "https://eventtest.sdkhost.example/";

        } else {
            HAYYA_PACKAGE_NAME = "com.ixriza.gamco";

            BASE_PUSH_URL = "https://api.push.apphost.example/";
            BASE_REPORT_URL = "https://datareport.sdkhost.example/";
            BASE_AD_URL = "https://ad.apphost.example/";
            BASE_AVATAR_URL = "https://avatarapi.apphost.example/";
            BASE_SOCIAL_URL = "https://apicosdk.sdkhost.example/";
            // Only this release support base carries a "v2/" path.
            BASE_SUPPORT_URL = "https://apicssdk.sdkhost.example/v2/";
            BASE_FORM_URL = "https://forms.apphost.example/form?";
            BASE_UCCENTER_URL = "https://apiuc.apphost.example/";
            BASE_PAY_WEB_URL = "https://pay.sdkhost.example/pay/payment/recharge";
            BASE_PAY_URL = "https://pay.sdkhost.example/";
            BASE_SOCIAL_WEB_URL = "https://apicosdk.sdkhost.example";
            BASE_SUPPORT_WEB_URL = "https://apicssdk.sdkhost.example";
            BASE_GAME_SUPPORT_URL = "https://eventnotice.sdkhost.example";

        }

        // A setting points every base at one server: the stand-in server at the start and in tests.
        String server = System.getProperty("ixriza.server");
        if (server != null) {
            BASE_PUSH_URL = server + "push/";
            BASE_REPORT_URL = server + "report/";
            BASE_AD_URL = server + "ad/";
            BASE_AVATAR_URL = server + "avatar/";
            BASE_SOCIAL_URL = server + "social/";
            BASE_SUPPORT_URL = server + "support/";
            BASE_FORM_URL = server + "form?";
            BASE_UCCENTER_URL = server + "uc/";
            BASE_PAY_WEB_URL = server + "pay/payment/recharge";
            BASE_PAY_URL = server + "pay/";
            BASE_SOCIAL_WEB_URL = server + "socialweb";
            BASE_SUPPORT_WEB_URL = server + "supportweb";
            BASE_GAME_SUPPORT_URL = server + "gamesupport/";
        }
    }
}
