package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.IxriZaUserPlatform;
import com.ixriza.sdk.user.base.model.LoginTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways of signing in this app holds: the passport (email and mobile) and the third-party
 * platforms the login chooser offers (Google, Facebook; Huawei and Instagram are not offered).
 * A third party's platform is the name of its {@link IxriZaUserPlatform}.
 */
public class LoginTypeMananger {

    public static final String PLATFORM_GOOGLE = IxriZaUserPlatform.GOOGLE.name();
    public static final String PLATFORM_FACEBOOK = IxriZaUserPlatform.FACEBOOK.name();

    public static boolean hasEmailIntegrated() {
        return true;
    }

    public static boolean hasMobileIntegrated() {
        return true;
    }

    public static boolean hasPassportIntegrated() {
        return hasEmailIntegrated() || hasMobileIntegrated();
    }

    public static boolean hasThirdPartyIntegrated() {
        return !getIntegratedThirdParties().isEmpty();
    }

    /** The third-party platforms, in the order they are shown. */
    public static List<LoginTypeInfo> getIntegratedThirdParties() {
        List<LoginTypeInfo> list = new ArrayList<>();
        list.add(new LoginTypeInfo(1f, PLATFORM_GOOGLE, R.string.sdk_google_bind_button,
                R.string.sdk_login_with_google_button, R.string.sdk_start_a_new_game_for_google_button,
                R.drawable.uc_icon_google, R.drawable.uc_icon_google_unbind,
                R.drawable.uc_bind_button_bg_selector, R.color.uc_bind_thirdparty_vertical_list_item_text_selector,
                R.drawable.uc_icon_google_unbind, R.drawable.uc_bind_button_bg_selector,
                R.color.uc_bind_thirdparty_vertical_list_item_text_selector));
        list.add(new LoginTypeInfo(2f, PLATFORM_FACEBOOK, R.string.sdk_facebook_bind_button,
                R.string.sdk_login_with_facebook_button, R.string.sdk_start_a_new_game_for_facebook_button,
                R.drawable.uc_icon_facebook, R.drawable.uc_icon_facebook_unbind,
                R.drawable.uc_bind_button_bg_selector, R.color.uc_bind_thirdparty_vertical_list_item_text_selector,
                R.drawable.uc_icon_facebook_unbind, R.drawable.uc_bind_button_bg_selector,
                R.color.uc_bind_thirdparty_vertical_list_item_text_selector));
        return list;
    }
}
