/*
 * Builds a lottery page URL and opens it in the SDK's older social web view. showLottery fills a
 * LotteryParameter with the app id, device id, app language, the encoded game key, platform
 * "android", the session id, the current time in seconds, the user id, the guid and the caller's
 * codes. It then appends the parameter's toPrames() string to the lottery URL from ConfigManager
 * settings. If any step throws, the web view is not opened.
 */
package com.ixriza.sdk.support.game.lottery;

import android.content.Context;

import com.ixriza.sdk.ActivityManager;
import com.ixriza.sdk.JsInterfaceFactory;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.ids.OriginalIdManager;
import com.ixriza.sdk.base.provider.UserProvider;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.utils.TimeUtil;

import java.net.URLEncoder;

public class LotteryManager {

    public static final String ENCODEING = "UTF-8";

    public static void showLottery(Context context, String gameAppKey, String guid, String sid, String codes) throws Exception {
        LotteryParameter lotteryParameter = new LotteryParameter();
        lotteryParameter.setAppid(IxriZaGame.APPID);
        lotteryParameter.setDeviceid(OriginalIdManager.getInstance().getOriginalId());
        lotteryParameter.setLang(Global.getAppLanguage());
        // URLEncoder.encode with a charset name can throw, which is one reason the method declares
        // throws Exception.
        lotteryParameter.setName(URLEncoder.encode(gameAppKey, ENCODEING));
        lotteryParameter.setPlatform("android");
        lotteryParameter.setSid(sid);
        lotteryParameter.setTime(TimeUtil.getCurrentTimeBySecond());
        lotteryParameter.setUid(UserProvider.getUserId());
        lotteryParameter.setGuid(guid);
        lotteryParameter.setCodes(codes);
        String url = ConfigManager.getSettings().getLotteryUrl() + lotteryParameter.toPrames();
        ActivityManager.openOldSocialWebViewActivity(context, url, JsInterfaceFactory.TYPE_OLD_LOTTERY);
    }
}
