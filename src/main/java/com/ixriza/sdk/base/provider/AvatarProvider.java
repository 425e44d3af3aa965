/*
 * Fetches the avatar prefix from AvatarModule's GetAvatarPrefix action through a synchronous
 * router call on the application context, and returns an empty string if the call throws.
 */
package com.ixriza.sdk.base.provider;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.ValueUtil;
import com.ixriza.sdk.router.RouterManager;
import com.ixriza.sdk.router.RouterRequest;
import com.ixriza.sdk.router.RouterResponse;

public class AvatarProvider {

    public static String getAvatarPrefix() {
        String avatarPrefix = "";
        try {
            RouterRequest request = new RouterRequest("AvatarModule", "GetAvatarPrefix");
            RouterManager manager = RouterManager.getInstance();
            RouterResponse response = manager.requestSync(Global.getAppContext(), request);
            // The response is not checked for null here, so a null response throws at getResult,
            // the catch handles it, and the result stays empty.
            avatarPrefix = ValueUtil.valueOf(response.getResult());
        }catch (Exception e){
            e.printStackTrace();
        }
        return avatarPrefix;
    }

}
