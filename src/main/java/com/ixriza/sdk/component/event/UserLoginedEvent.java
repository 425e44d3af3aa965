package com.ixriza.sdk.component.event;

/**
 * Posted on the EventBus when an account has logged in.
 */
public class UserLoginedEvent {

    private final String userId;
    private final String sessionId;

    public UserLoginedEvent(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
