/*
 * Gives static access to SDK-wide state that is stored in IxriZaGame: the application context, the
 * game activity and the language. It also keeps a reload-game flag of its own. Callers depend on
 * IxriZaGame's fields already being set, since getAppContext and getGameActivity return whatever
 * is stored, including null.
 */
package com.ixriza.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.component.app.IxriZaApplication;
import com.ixriza.sdk.gamecore.IxriZaGame;
import com.ixriza.sdk.core.IxriZaLanguage;

import java.io.File;

public class Global {

    /**
     * Computed once, when Global is first loaded, as a directory path under the external storage
     * root, ending with a separator.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "OneMTSDK" + File.separator;

    /**
     * A plain static field with no synchronization, read and written only through the two
     * accessors below.
     */
    private static boolean mIsReloadGame = false;

    public static Context getAppContext(){
        return IxriZaGame.APP_CONTEXT;
    }

    public static IxriZaApplication getApplication(){
        // Null when the context is missing or not a IxriZaApplication.
        if (IxriZaGame.APP_CONTEXT != null && IxriZaGame.APP_CONTEXT instanceof IxriZaApplication) {
            return (IxriZaApplication) IxriZaGame.APP_CONTEXT;
        }
        return null;
    }

    public static Activity getGameActivity(){
        return IxriZaGame.GAME_ACTIVITY;
    }

    public static boolean IsBackground(){
        IxriZaApplication application = getApplication();
        // With no IxriZaApplication available the app counts as being in the background.
        return application == null || application.isAppInBackground();
    }

    public static boolean isArabic(){
        // Returns false when LANGUAGE is null, whereas getAppLanguage treats a null language as
        // Arabic.
        if (IxriZaGame.LANGUAGE == IxriZaLanguage.ARABIC)
            return true;
        return false;
    }

    public static String getAppLanguage(){
        IxriZaLanguage language = IxriZaGame.LANGUAGE;
        // A null language falls back to Arabic, so the code is logged and returned even before any
        // language is set.
        if (language == null){
            language = IxriZaLanguage.ARABIC;
        }
        LogUtil.d("appLanguage:" + language.getCode());
        return language.getCode();
    }

    public static boolean isReloadGame(){
        return mIsReloadGame;
    }

    public static void setIsReloadGame(boolean isReloadGame){
        mIsReloadGame = isReloadGame;
    }
}
