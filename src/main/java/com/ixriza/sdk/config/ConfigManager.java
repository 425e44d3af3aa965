/*
 * Keeps the game settings JSON and game info JSON in ConfigCache up to date, and reads typed
 * values from them. updateGameConfig sends the update times of both cached copies; the reply flags
 * which copy is stale, and only those are fetched and stored as raw strings. Every getter reparses
 * the cached JSON with Gson on each call and falls back to a default when nothing usable is
 * cached.
 */
package com.ixriza.sdk.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.env.ServerUrlManager;
import com.ixriza.sdk.config.cache.ConfigCache;
import com.ixriza.sdk.config.model.GameConfigWrapper;
import com.ixriza.sdk.config.model.GameInfoWrapper;
import com.ixriza.sdk.config.model.GameSettingsWrapper;
import com.ixriza.sdk.http.config.ResponseConfig;
import com.ixriza.sdk.http.subscriber.HttpResultSubscriber;

public class ConfigManager {

    /**
     * Returns 0 when no settings are cached or they fail to parse, so the server then receives "0"
     * as the settings update time.
     */
    private static long getGameSettingsUpdateTime() {
        GameSettingsWrapper gameSettingsWrapper = getGameSettingsWrapper();
        if (gameSettingsWrapper == null) {
            return 0L;
        }
        return gameSettingsWrapper.getSettingsUpdateTime();
    }

    private static long getGameInfoUpdateTime() {
        GameInfoWrapper gameInfoWrapper = getGame();
        if (gameInfoWrapper == null) {
            return 0L;
        }
        return gameInfoWrapper.getGameInfoUpdateTime();
    }

    public static void updateGameConfig() {
        long settingsUpdateTime = getGameSettingsUpdateTime();
        long gameInfoUpdateTime = getGameInfoUpdateTime();
        ResponseConfig config=new ResponseConfig(false);
        // Example: with nothing cached, both times are 0 and the request sends "0" and "0".
        ConfigHttpHelper.requestGameConfig(String.valueOf(settingsUpdateTime), String.valueOf(gameInfoUpdateTime), new HttpResultSubscriber(config) {
            @Override
            public void onSuccess(String result) {
                GameConfigWrapper configWrapper = new Gson().fromJson(result, new TypeToken<GameConfigWrapper>() {
                }.getType());
                // The two flags are checked independently, so both fetches can run at once; each
                // stores into its own cache entry.
                if (configWrapper.getIsSettingsUpdate()) {
                    updateGameSettins();
                }
                if (configWrapper.getIsGameInfoUpdate()) {
                    updateGameInfo();
                }
            }
        });
    }

    private static void updateGameSettins() {
        ResponseConfig responseConfig = new ResponseConfig();
        responseConfig.setToast(false);
        ConfigHttpHelper.requestGameSettings(new HttpResultSubscriber(responseConfig) {
            @Override
            public void onSuccess(String settings) {
                // The raw response string is cached unparsed; parsing happens on each read.
                ConfigCache.getInstance().saveSettings(settings);
            }
        });
    }

    private static void updateGameInfo() {
        ResponseConfig config=new ResponseConfig(false);
        ConfigHttpHelper.requestGameInfo(new HttpResultSubscriber(config) {
            @Override
            public void onSuccess(String result) {
                ConfigCache.getInstance().saveGame(result);
            }
        });
    }

    private static GameSettingsWrapper getGameSettingsWrapper() {
        GameSettingsWrapper gameSettingsWrapper = null;
        // Any exception while reading or parsing is printed and yields null. Gson also returns
        // null for a null string, so an empty cache gives null.
        try {
            String gameSettings = ConfigCache.getInstance().getSettings();
            gameSettingsWrapper=new Gson().fromJson(gameSettings,new TypeToken<GameSettingsWrapper>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameSettingsWrapper;

    }

    public static GameSettingsWrapper.Settings getSettings() {
        GameSettingsWrapper gameSettingsWrapper = getGameSettingsWrapper();
        return gameSettingsWrapper==null?null:gameSettingsWrapper.getSettings();
    }

    public static GameInfoWrapper getGame() {
        GameInfoWrapper gameInfoWrapper = null;
        try {
            String gameInfos = ConfigCache.getInstance().getGame();
            gameInfoWrapper= new Gson().fromJson(gameInfos, new TypeToken<GameInfoWrapper>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameInfoWrapper;
    }

    public static long getSettingsMsgCountPollInterval() {
        GameSettingsWrapper.Settings settings = getSettings();
        // 300 is used only when no settings parse; otherwise the parsed value is returned as is.
        return settings != null ? settings.getMsgCountPollInterval() : 5 * 60;
    }

    public static String getSettingsAppDownloadUrl() {
        GameSettingsWrapper.Settings settings = getSettings();
        // Returns an empty string only when no settings exist; otherwise the stored URL is
        // returned even if it is null.
        return settings == null ? "" : settings.getAppDownloadUrl();
    }

    public static boolean getGameIsPromoteApp() {
        GameInfoWrapper gameInfos = getGame();
        // True only when game info parses and its promote flag equals exactly 1.
        return gameInfos != null && gameInfos.getIsPromoteApp() == 1;
    }

    public static String getGameSettingsCache(){
        // Returns the raw cached string without parsing.
        return ConfigCache.getInstance().getSettings();
    }

    public static String getGameInfosCache(){
        return ConfigCache.getInstance().getGame();
    }

    /**
     * 获得游戏的supportDomain，以"/"结尾；没有配置时返回空字符串
     */
    public static String getGameSupportDomain() {
        GameSettingsWrapper.Settings settings = getSettings();
        String supportDomain;
        if (settings == null) {
            supportDomain = "";
        } else {
            supportDomain = settings.getGameSupportDomain();
            // An empty configured domain falls back to ServerUrlManager.BASE_GAME_SUPPORT_URL,
            // returned without adding a slash. A non-empty value such as "help" becomes "help/",
            // while "help/" is unchanged; no settings at all yields "".
            if (TextUtils.isEmpty(supportDomain)) {
                supportDomain = ServerUrlManager.BASE_GAME_SUPPORT_URL;
            } else if (!supportDomain.endsWith("/")) {
                supportDomain += "/";
            }
        }
        return supportDomain;
    }
}
