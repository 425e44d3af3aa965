/*
 * Stand-in for Huawei HMS Agent (GameUserData), which can't be had here: only the members the SDK
 * calls, and how the stand-in sign-in screen makes a signed-in player from an account.
 */
package com.huawei.hms.support.api.entity.game;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GameUserData {
    private String playerId;
    private String displayName;
    private String gameAuthSign;
    private String ts;
    private Integer isAuth;
    private Integer playerLevel;

    /** The player of an account: its id follows from the account, the signature from id and time. */
    public static GameUserData signedIn(String account, String ts) {
        GameUserData data = new GameUserData();
        data.playerId = UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        data.displayName = account;
        data.ts = ts;
        data.gameAuthSign = sign(data.playerId, ts);
        data.isAuth = 1;
        data.playerLevel = 0;
        return data;
    }

    /** Base64 of the SHA-256 of "playerId:ts". */
    public static String sign(String playerId, String ts) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((playerId + ":" + ts).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public String getTs() {
        return ts;
    }

    public Integer getIsAuth() {
        return isAuth;
    }

    public Integer getPlayerLevel() {
        return playerLevel;
    }
}
