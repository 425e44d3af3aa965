/*
 * Builds each social-module request as a string-keyed parameter map and hands it to
 * ProviderRequest under "SocialModule" with an action name. Only the feedback call passes an
 * activity along; the other two go through the overload without one.
 */
package com.ixriza.sdk.core.provider;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The social module's facade (as base.provider.SocialProvider, which lacks updateGamePlayer).
 */
public class SocialProvider {

    public static void openFaqQuestion(String code) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("Code", code);
        ProviderRequest.request("SocialModule", "OpenFaqQuestion", parameters);
    }

    /** Opens feedback with the fixed entry "securityCode"; the activity is the router's context. */
    public static void openSecurityCodeFeedback(Activity activity) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("entry", "securityCode");
        ProviderRequest.request(activity, "SocialModule", "OpenFeedback", parameters);
    }

    public static void updateGamePlayer(String playerName, String playerId, String serverId, String sysPhoto, String extention) {
        // HashMap accepts null values, so a null argument is passed on as a null entry rather than
        // being dropped.
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("PlayerName", playerName);
        parameters.put("PlayerId", playerId);
        parameters.put("ServerId", serverId);
        parameters.put("SysPhoto", sysPhoto);
        // Keys are sent exactly as written, including the spelling "Extention", so changing any
        // key string changes what the request carries.
        parameters.put("Extention", extention);
        ProviderRequest.request("SocialModule", "UpdateGamePlayer", parameters);
    }
}
