package com.ixriza.sdk.user.base.model;

/**
 * What the game is told of a logged-in user: the user id, the device's original id and its auth id.
 */
public class IxriZaUserInfo {

    private final String userId;
    private final String originalId;
    private final String authId;

    public IxriZaUserInfo(String userId, String originalId, String authId) {
        this.userId = userId;
        this.originalId = originalId;
        this.authId = authId;
    }

    public String getUserId() {
        return userId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getAuthId() {
        return authId;
    }
}
