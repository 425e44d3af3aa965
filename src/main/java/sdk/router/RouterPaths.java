/*
 * Router path strings for the SDK's modules. Top-level constants give each module one
 * slash-prefixed base segment, and the nested classes build full paths by appending suffixes such
 * as /init, /lazy_init or /action, so all of a module's routes share its first segment, which
 * ARouter uses as the default group. Every field is a compile-time constant, so the nested classes
 * may use bases declared further down, and each concatenation is folded into a literal by the
 * compiler. Classes compiled against these fields keep copies of the literals, so changing a value
 * means recompiling them.
 */
package sdk.router;

/**
 * Router path constants grouped by module.
 * Nested classes hold the init, action and lazy_init paths of the modules.
 */

public class RouterPaths {

  /**
   * Startup paths: each entry is one module base plus /init, e.g. advertAdmob gives
   * /omt_sdk_advert_platform_admob/init and core gives /omt_sdk_core/init. Renaming a base changes
   * its init path and every other path built on it.
   */
  public static class InitRoutes {
    /**
     * Admob Advertisement Initialization
     */
    public static final String advertAdmobInit = advertAdmob + "/init";
    /**
     * Huawei Advertisement Initialization
     */
    public static final String advertHuaweiInit = advertHuawei + "/init";
    /**
     * Vungle Advertisement Initialization
     */
    public static final String advertVungleInit = advertVungle + "/init";
    /**
     * Facebook Advertisement Initialization
     */
    public static final String advertFacebookInit = advertFacebook + "/init";
    /**
     * Unity Advertisement Initialization
     */
    public static final String advertUnityInit = advertUnity + "/init";
    /**
     * Ironsource Advertisement Initialization
     */
    public static final String advertIronsourceInit = advertIronsource + "/init";
    /**
     * Applovin Advertisement Initialization
     */
    public static final String advertApplovinInit = advertApplovin + "/init";

    /**
     * Google Reviews Initialization
     */
    public static final String reviewsGoogleInit = reviewsGoogle + "/init";
    /**
     * Huawei Reviews Initialization
     */
    public static final String reviewsHuaweiInit = reviewsHuawei + "/init";
    /**
     * Core SDK Initialization
     */
    public static final String coreInit = core + "/init";
    /**
     * Base Account Management Initialization
     */
    public static final String accountBaseInit = accountBase + "/init";

    /**
     * Email Account Initialization
     */
    public static final String accountEmailInit = accountEmail + "/init";
    /**
     * Google Account Initialization
     */
    public static final String accountGoogleInit = accountGoogle + "/init";
    /**
     * Facebook Account Initialization
     */
    public static final String accountFacebookInit = accountFacebook + "/init";
    /**
     * Wechat Account Initialization
     */
    public static final String accountWechatInit = accountWechat + "/init";
    /**
     * QQ Account Initialization
     */
    public static final String accountQqInit = accountQq + "/init";
    /**
     * Huawei Account Initialization
     */
    public static final String accountHuaweiInit = accountHuawei + "/init";
    /**
     * Twitter Account Initialization
     */
    public static final String accountTwitterInit = accountTwitter + "/init";
    /**
     * Hikitsugi Account Initialization
     */
    public static final String accountHikitsugiInit = accountHikitsugi + "/init";
    /**
     * Mobile Account Initialization
     */
    public static final String accountMobileInit = accountMobile + "/init";
    /**
     * Push Notification Base Initialization
     */
    public static final String pushBaseInit = pushBase + "/init";
    /**
     * Firebase Push Notification Initialization
     */
    public static final String pushFirebaseInit = pushFirebase + "/init";
    /**
     * Jiguang Push Notification Initialization
     */
    public static final String pushJiguangInit = pushJiguang + "/init";
    /**
     * Huawei Push Notification Initialization
     */
    public static final String pushHuaweiInit = pushHuawei + "/init";
    /**
     * Local Push Notification Initialization
     */
    public static final String pushLocalInit = pushLocal + "/init";
    /**
     * Report Base Initialization
     */
    public static final String reportBaseInit = reportBase + "/init";
    /**
     * Firebase Report Initialization
     */
    public static final String reportFirebaseInit = reportFirebase + "/init";
    /**
     * Facebook Report Initialization
     */
    public static final String reportFacebookInit = reportFacebook + "/init";
    /**
     * Adjust Report Initialization
     */
    public static final String reportAdjustInit = reportAdjust + "/init";
    /**
     * Toutiao Report Initialization
     */
    public static final String reportToutiaoInit = reportToutiao + "/init";
    /**
     * CTK Report Initialization
     */
    public static final String reportCtkInit = reportCtk + "/init";
    /**
     * Adreport Report Initialization
     */
    public static final String reportAdreportInit = reportAdreport + "/init";

    /**
     * The closing five entries cover social, the three payment bases and network analytics;
     * payH5Init, for instance, is /omt_sdk_pay_h5/init.
     */
    public static final String socialInit = social + "/init";
    public static final String payAliInit = payAli + "/init";
    public static final String payWechatInit = payWechat + "/init";
    public static final String payH5Init = payH5 + "/init";
    public static final String networkAnalyticsInit = networkAnalytics + "/init";
  }

  /**
   * Deferred-setup paths for the three payment modules, using /lazy_init where InitRoutes uses
   * /init, so payAli yields both /omt_sdk_pay_ali/init and /omt_sdk_pay_ali/lazy_init.
   */
  public static class PayRoutes {
    public static final String lazyInitAli = payAli + "/lazy_init";
    public static final String lazyInitWechat = payWechat + "/lazy_init";
    public static final String lazyInitH5 = payH5 + "/lazy_init";
  }

  /**
   * One action path on the base share module plus a lazy_init path per share channel; shareBase
   * itself has no init or lazy_init path.
   */
  public static class ShareRoutes {
    public static final String action = shareBase + "/action";
    public static final String facebookLazyInit = shareFacebook + "/lazy_init";
    public static final String instagramLazyInit = shareInstagram + "/lazy_init";
    public static final String twitterLazyInit = shareTwitter + "/lazy_init";
    public static final String whatsappLazyInit = shareWhatsapp + "/lazy_init";
    /**
     * The WeChat share base carries two lazy_init paths told apart by a middle segment:
     * /omt_sdk_share_wechat/session/lazy_init and /omt_sdk_share_wechat/timeline/lazy_init.
     */
    public static final String wechatSessionLazyInit = shareWechat + "/session/lazy_init";
    public static final String wechatTimelineLazyInit = shareWechat + "/timeline/lazy_init";
    public static final String moreLazyInit = shareMore + "/lazy_init";
    /**
     * Resolves to /omt_sdk_share_wechat/wechat/share_api, three segments under the same first
     * segment as the two WeChat lazy_init paths.
     */
    public static final String wechatShareApi = shareWechat + "/wechat/share_api";
  }

  // ======================push_local=============================
  public static class PushLocalRoutes {
    /**
     * Resolves to /omt_sdk_push_local/action; the same base also gives pushLocalInit in
     * InitRoutes.
     */
    public static final String action = pushLocal + "/action";
  }

  // ======================wechat_callback_activity=============================
  public static class WechatCallbackRoutes {
    /**
     * Resolves to /omt_sdk_wechat_base/wechat/callback_activity, built on the common wechatBase
     * rather than on the WeChat account or share bases.
     */
    public static final String callbackActivity = wechatBase + "/wechat/callback_activity";
  }

  /**
   * Account paths: action and country_action sit on accountBase, while the WeChat login and both
   * email paths sit on their own module bases with an extra middle segment.
   */
  public static class AccountRoutes {
    public static final String action = accountBase + "/action";
    public static final String wechatLoginApi = accountWechat + "/wechat/login_api";
    /**
     * Resolves to /omt_sdk_account_email/email/entry; the reset path below differs only in its
     * last segment.
     */
    public static final String emailEntry = accountEmail + "/email/entry";
    public static final String emailResetPwd = accountEmail + "/email/reset_pwd";
    public static final String countryAction = accountBase + "/country_action";
  }

  /**
   * PushRoutes, ReportRoutes, SocialRoutes, EntryRoutes and ImRoutes each hold a single /action
   * path on one base, e.g. /omt_sdk_push_base/action.
   */
  public static class PushRoutes {
    public static final String action = pushBase + "/action";
  }

  public static class ReportRoutes {
    public static final String action = reportBase + "/action";
  }

  public static class SocialRoutes {
    public static final String action = social + "/action";
  }

  /**
   * Resolves to /omt_sdk_entry/action; entry and im get no /init path, unlike the push, report and
   * social bases.
   */
  public static class EntryRoutes {
    public static final String action = entry + "/action";
  }

  public static class ImRoutes {
    public static final String action = im + "/action";
  }

  /**
   * Base Share Service
   */
  public static final String shareBase = "/omt_sdk_share_base";
  /**
   * Facebook Share Service
   */
  public static final String shareFacebook = "/omt_sdk_share_facebook";
  /**
   * Instagram Share Service
   */
  public static final String shareInstagram = "/omt_sdk_share_instagram";
  /**
   * Twitter Share Service
   */
  public static final String shareTwitter = "/omt_sdk_share_twitter";
  /**
   * Whatsapp Share Service
   */
  public static final String shareWhatsapp = "/omt_sdk_share_whatsapp";
  /**
   * Wechat Share Service
   */
  public static final String shareWechat = "/omt_sdk_share_wechat";
  /**
   * More Share Service
   */
  public static final String shareMore = "/omt_sdk_share_more";

  // pay:
  public static final String payBase = "/omt_sdk_pay_base";
  /**
   * Payment bases; each of these three feeds both an /init path in InitRoutes and a /lazy_init
   * path in PayRoutes.
   */
  public static final String payAli = "/omt_sdk_pay_ali";
  public static final String payWechat = "/omt_sdk_pay_wechat";
  public static final String payH5 = "/omt_sdk_pay_h5";

  public static final String entry = "/omt_sdk_entry";
  public static final String im = "/omt_sdk_im";

  // common:
  public static final String wechatBase = "/omt_sdk_wechat_base";
  /**
   * Used by networkAnalyticsInit, which resolves to /omt_sdk_network_analytics/init.
   */
  public static final String networkAnalytics = "/omt_sdk_network_analytics";

  // advert:
  public static final String advertAdmob = "/omt_sdk_advert_platform_admob";
  /**
   * The advert bases follow no single pattern: the Admob and Huawei values include platform_ and
   * the others do not, so a vendor's base cannot be derived from its name.
   */
  public static final String advertHuawei = "/omt_sdk_advert_platform_huawei";
  public static final String advertVungle = "/omt_sdk_advert_vungle";
  public static final String advertFacebook = "/omt_sdk_advert_facebook";
  public static final String advertUnity = "/omt_sdk_advert_unity";
  public static final String advertIronsource = "/omt_sdk_advert_ironsource";
  public static final String advertApplovin = "/omt_sdk_advert_applovin";

  // reviews:
  public static final String reviewsGoogle = "/omt_sdk_reviews_google";
  /**
   * Each review base feeds only an /init path, e.g. /omt_sdk_reviews_huawei/init.
   */
  public static final String reviewsHuawei = "/omt_sdk_reviews_huawei";

  // core:
  public static final String core = "/omt_sdk_core";

  // account:
  public static final String accountBase = "/omt_sdk_account_base";

  /**
   * Each account base feeds one /init path; accountEmail and accountWechat also feed the email and
   * WeChat login paths in AccountRoutes.
   */
  public static final String accountEmail = "/omt_sdk_account_email";
  public static final String accountGoogle = "/omt_sdk_account_google";
  public static final String accountFacebook = "/omt_sdk_account_facebook";
  public static final String accountWechat = "/omt_sdk_account_wechat";
  public static final String accountQq = "/omt_sdk_account_qq";
  public static final String accountHuawei = "/omt_sdk_account_huawei";
  public static final String accountTwitter = "/omt_sdk_account_twitter";
  public static final String accountHikitsugi = "/omt_sdk_account_hikitsugi";
  public static final String accountMobile = "/omt_sdk_account_mobile";

  // push:
  public static final String pushBase = "/omt_sdk_push_base";
  /**
   * Each push base feeds one /init path; pushLocal also feeds PushLocalRoutes.action,
   * /omt_sdk_push_local/action.
   */
  public static final String pushFirebase = "/omt_sdk_push_firebase";
  public static final String pushJiguang = "/omt_sdk_push_jiguang";
  public static final String pushHuawei = "/omt_sdk_push_huawei";
  public static final String pushLocal = "/omt_sdk_push_local";

  // report:
  public static final String reportBase = "/omt_sdk_report_base";
  /**
   * Each report base feeds one /init path, e.g. /omt_sdk_report_adjust/init; only reportBase also
   * has an /action path.
   */
  public static final String reportFirebase = "/omt_sdk_report_firebase";
  public static final String reportFacebook = "/omt_sdk_report_facebook";
  public static final String reportAdjust = "/omt_sdk_report_adjust";
  public static final String reportToutiao = "/omt_sdk_report_toutiao";
  public static final String reportCtk = "/omt_sdk_report_ctk";
  public static final String reportAdreport = "/omt_sdk_report_adreport";

  // social:
  public static final String social = "/omt_sdk_social";
}
