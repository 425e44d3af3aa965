/*
 * Immutable record of five player strings, set once by the constructor and read back through
 * getters; there are no setters.
 */
package sdk.model;

/**
 * 模型
 */

public class PlayerInfo {
  private String playerName;
  private String playerId;
  private String serverId;
  private String playerVipLevel;
  private String gameVersion;

  /**
   * All five parameters are String, so the compiler cannot catch swapped arguments; the order is
   * name, player id, server id, VIP level, game version.
   */
  public PlayerInfo(String playerName, String playerId, String serverId, String playerVipLevel, String gameVersion) {
    this.playerName = playerName;
    this.playerId = playerId;
    this.serverId = serverId;
    this.playerVipLevel = playerVipLevel;
    this.gameVersion = gameVersion;
  }

  public String getGameVersion() {
    return gameVersion;
  }

  public String getPlayerId() {
    return playerId;
  }

  public String getPlayerName() {
    return playerName;
  }

  public String getPlayerVipLevel() {
    return playerVipLevel;
  }

  public String getServerId() {
    return serverId;
  }
}
