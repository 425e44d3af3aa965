/*
 * Exposes the current player's name and app user id. updateGameRole records the name, sends the
 * role to the server and caches the raw response under the role id. getAppUserId later reads the
 * cache for the current game user id and parses it into AppUserInfo with Gson.
 */
package com.ixriza.sdk.appuser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.provider.DataProvider;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;
import com.ixriza.sdk.utils.StringUtil;

public class AppUserManager {

    /**
     * Empty until updateGameRole is called; it is set before the request is sent, so it changes
     * even if the request fails.
     */
    private static String gamePlayerName = "";

    public static String getGamePlayerName() {
        return gamePlayerName;
    }

    /**
     * Returns 0 when there is no game user id, no cached response, or the JSON cannot be parsed.
     */
    public static long getAppUserId() {
        String gameUserId = DataProvider.getGameUserId();
        if (StringUtil.isEmpty(gameUserId)) {
            return 0;
        }

        String appUser = AppUserCache.getInstance().getCache(gameUserId);
        if (StringUtil.isEmpty(appUser)) {
            return 0;
        }
        AppUserInfo userInfo = null;
        try {
            userInfo = new Gson().fromJson(appUser,
                    new TypeToken<AppUserInfo>(){}.getType());
        } catch (Exception e) {
            // Parse errors are only printed, so userInfo stays null and the method falls through
            // to return 0.
            e.printStackTrace();
        }
        if (userInfo != null) {
            return userInfo.getAppUserId();
        }
        return 0L;
    }

    /**
     * @param gamePlayerName 当前游戏中显示的游戏玩家的名字
     * @param portraitUrl 游戏中显示的游戏玩家的头像URL
     * @param roleId 游戏外部角色ID
     * @param serverId 游戏外部角色所在区服ID
     */
    public static void updateGameRole(String gamePlayerName, String portraitUrl, String roleId, String serverId) {
        AppUserManager.gamePlayerName = gamePlayerName;
        // UserApiService replaces this response config on the subscriber before the request runs.
        ResponseConfig configuration = new ResponseConfig(false);
        UserApiService.requestUpdateGameUser(gamePlayerName, portraitUrl, roleId, serverId, new HttpResultSubscriber(configuration){
            @Override
            public void onSuccess(String result) {
                // The raw response body is stored under roleId, the same value that is sent to the
                // server as gameUserId.
                AppUserCache.getInstance().saveOrUpdate(roleId, result);
            }
        });
    }

}
