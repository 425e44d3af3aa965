/*
 * Holds one integer language id, fixed at construction with no setter.
 */
package sdk.model;

/**
 * 语言数据模型
 */

public class Language {
  private int language;

  public Language(int langid) {
    this.language = langid;
  }

  public int getLanguage() {
    return language;
  }
}
