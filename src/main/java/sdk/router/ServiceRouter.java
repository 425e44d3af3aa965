/*
 * Wraps ARouter lookups so any exception ends in a null return: getService resolves a service by
 * class, navigateTo a route by path, and the caught exception is passed to
 * Log.getStackTraceString.
 */
package sdk.router;

import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

public class ServiceRouter {
  public static <T> T getService(Class<? extends T> clazz) {
    try {
      return ARouter.getInstance().navigation(clazz);
    } catch (Exception e) {
      Log.getStackTraceString(e);
      return null;
    }
  }

  /**
   * Navigates to the given router path; returns null on failure
   */
  public static Object navigateTo(String routerPath) {
    try {
      return ARouter.getInstance().build(routerPath).navigation();
    } catch (Exception e) {
      Log.getStackTraceString(e);
      return null;
    }
  }
}
