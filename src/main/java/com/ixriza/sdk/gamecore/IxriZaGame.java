/*
 * Holds the old generation's game-wide state in public static fields and starts its modules. init
 * stores the activity, ids and version first, then initializes base, user, data, ads, push,
 * social, share and the CTK library in that order. Other classes read these fields directly
 * (BaseDataRequestBodyFactory uses APPID, APPKEY, CHANNEL and GAME_VERSION), so before init they
 * are null and requests built then carry nulls.
 */
package com.ixriza.sdk.gamecore;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.ixriza.ctk.CTKLibrary;
import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.base.IxriZaBase;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.data.IxriZaData;
import com.ixriza.sdk.data.PlatformType;
import com.ixriza.sdk.push.IxriZaPush;
import com.ixriza.sdk.push.PushService;
import com.ixriza.sdk.user.IxriZaUser;
import com.ixriza.sdk.user.base.share.IxriZaShare;
import com.ixriza.sdk.user.share.ShareProvider;

import java.util.Locale;

/**
 * The old SDK generation's game state, and its start: init keeps what the game passes and starts
 * the old modules.
 */
public class IxriZaGame {
    public static Context APP_CONTEXT;
    public static Activity GAME_ACTIVITY;
    public static IxriZaLanguage LANGUAGE = IxriZaLanguage.ENGLISH;
    public static String APPID;
    public static String APPKEY;
    public static String CHANNEL;
    /**
     * Starts as "" so that, if the package lookup below fails on the first init, requests send an
     * empty version instead of null.
     */
    public static String GAME_VERSION = "";

    public static void setLanguage(IxriZaLanguage language) {
        LANGUAGE = language;
    }

    public static void init(Activity activity, String appId, String appKey, String channel) {
        GAME_ACTIVITY = activity;
        APP_CONTEXT = activity.getApplicationContext();
        APPID = appId;
        APPKEY = appKey;
        CHANNEL = channel;
        try {
            GAME_VERSION = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // All fields above are set before any module starts.
        IxriZaBase.initBase(activity);
        IxriZaUser.initUser(activity);
        IxriZaData.initData(activity);
        IxriZaData.initADs(PlatformType.FIREBASE, null, null, activity);
        IxriZaPush.initPush(PushService.getInstance());
        IxriZaSocial.initSocial(activity);
        IxriZaShare.setShareInterfaces(ShareProvider.getShareInterfaces());
        CTKLibrary.getInstance().init(activity.getApplication(), channel);
    }

    /** Puts the SDK's language on the activity's resources, so its screens show in it. */
    public static void updateLanguage(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // The code is parsed as a BCP 47 tag, so "en-US" gives language en and country US. The
        // activity's shared resources configuration is changed in place.
        configuration.setLocale(Locale.forLanguageTag(LANGUAGE.getCode()));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
