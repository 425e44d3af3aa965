/*
 * Registers the user's push token with the push server: it asks PushManager for the token
 * asynchronously, then passes the user id and token to HttpHelper.registerDevice.
 */
package com.ixriza.sdk.push.common;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.push.PushManager;
import com.ixriza.sdk.push.TokenCallback;
import com.ixriza.sdk.push.http.HttpHelper;
import com.ixriza.sdk.utils.StringUtil;

/**
 * 推送注册管理类
 */
public class PushRegister {
    public static void registerToken(final String userId){
        // An empty user id skips the token request entirely.
        if(!StringUtil.isEmpty(userId)){
            PushManager.getInstance().getToken(new TokenCallback() {
                @Override
                public void onCall(final String token) {
                    LogUtil.d("registerToken userId:"+userId+" token:"+token);
                    HttpHelper.registerDevice(userId,token);
                }
            });
        }
    }

}
