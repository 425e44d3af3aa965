/*
 * Immutable pair of a user id and a session id, fixed at construction and exposed only through
 * getters.
 */
package sdk.model;

/**
 * 用户会话模型
 */

public class UserSession {
  private String userId;
  private String sessionId;

  public UserSession(String userId, String sessionId) {
    this.userId = userId;
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getUserId() {
    return userId;
  }
}
