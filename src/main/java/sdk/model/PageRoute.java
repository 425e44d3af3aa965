/*
 * Carries a page action and its data string, both replaceable through setters after construction.
 * The seven static page-name strings belong to the class, not to any instance, and nothing in this
 * class checks an action against them.
 */
package sdk.model;

/**
 * 页面路由数据模型
 */

public class PageRoute {
  public static String gameInfoCenter = "GameInfoCenter"; //游戏资讯
  public static String gameEventCenter = "GameEventCenter"; // 游戏活动
  public static String gameMall = "GameMall"; // 游戏商城
  public static String gameMailList = "GameMailList"; // 邮件列表
  public static String supportPostDetail = "SupportPostDetail"; // 帖子详情
  public static String questionIssueDetail = "QuestionIssueDetail"; // 问题详情
  public static String questionPendingDetail = "QuestionPendingDetail"; // 待解决问题详情
  private String action;
  private String data;

  /**
   * Stores both arguments as given, null included.
   */
  public PageRoute(String action, String data) {
    this.action = action;
    this.data = data;
  }

  public String getAction() {
    return action;
  }

  public String getData() {
    return data;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setData(String data) {
    this.data = data;
  }
}
