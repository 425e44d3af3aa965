/*
 * Wraps SocialModule actions behind static calls. Two methods open FAQ and feedback screens, and
 * four getters read the app user id, the real-time voice server ids, the share URL and the avatar
 * prefix. Every call is a synchronous router request. The getters catch exceptions and return an
 * empty value, while the open methods let exceptions through.
 */
package com.ixriza.sdk.base.provider;

import android.app.Activity;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.ValueUtil;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

import java.util.ArrayList;
import java.util.List;

public class SocialProvider {

    public static void openFaqQuestion(String code) {
        RouterRequest request = new RouterRequest("SocialModule", "OpenFaqQuestion");
        request.putParameter("Code", code);
        RouterManager.getInstance().requestSync(Global.getAppContext(), request);
    }

    /**
     * Sends the request with the caller's Activity as context, while the rest of this class uses
     * the application context. The entry value goes under the lower-case key "entry".
     */
    public static void openFeedback(Activity activity, String entry) {
        RouterRequest request = new RouterRequest("SocialModule", "OpenFeedback");
        request.putParameter("entry", entry);
        RouterManager.getInstance().requestSync(activity, request);
    }

    /**
     * Opens feedback with the fixed entry value "securityCode".
     */
    public static void openSecurityCodeFeedback(Activity activity) {
        openFeedback(activity, "securityCode");
    }

    public static String getAppUserId() {
        String appUserId = "";
        try {
            RouterRequest request = new RouterRequest("SocialModule", "GetAppUserId");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            appUserId = response == null ? "" : ValueUtil.valueOf(response.getResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appUserId;
    }

    @SuppressWarnings("unchecked")
    public static List<String> getRTVoiceServerIds() {
        // This list is returned as is when the call throws. Otherwise the result object replaces
        // it, even when that object is null.
        List<String> serverIds = new ArrayList<>();
        try {
            RouterRequest request = new RouterRequest("SocialModule", "GetRTVoiceServerIds");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            // The cast checks only that the result is a List and does not check element types. A
            // null response throws NullPointerException here, and the catch then returns the empty
            // list.
            serverIds = (List<String>) response.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverIds;
    }

    public static String getShareUrl(){
        String shareUrl = "";
        try {
            RouterRequest request = new RouterRequest("SocialModule", "GetSettingsShareUrl");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            shareUrl = response == null ? "" : ValueUtil.valueOf(response.getResult());
        }catch (Exception e){
            e.printStackTrace();
        }
        return shareUrl;
    }

    /**
     * Unlike AvatarProvider.getAvatarPrefix, this asks SocialModule's GetSettingsAvatarPrefix
     * action and checks for a null response.
     */
    public static String getAvatarPrefix() {
        String avatarPrefix = "";
        try {
            RouterRequest request = new RouterRequest("SocialModule", "GetSettingsAvatarPrefix");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            avatarPrefix = response == null ? "" : ValueUtil.valueOf(response.getResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avatarPrefix;
    }

}
