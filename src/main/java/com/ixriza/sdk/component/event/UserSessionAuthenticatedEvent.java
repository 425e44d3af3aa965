package com.ixriza.sdk.component.event;

/**
 * Posted on the EventBus when the server has confirmed an account's session.
 */
public class UserSessionAuthenticatedEvent {

    private final String userId;
    private final String sessionId;

    public UserSessionAuthenticatedEvent(String userId, String sessionId) {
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
