/*
 * Final class whose only constructor is private, so outside code cannot instantiate it.
 */
package sdk.model;

/**
 * 工具类占位符
 */

public final class UtilHolder {
  private UtilHolder() {
  }
}
