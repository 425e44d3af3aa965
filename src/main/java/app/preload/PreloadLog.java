/*
 * Provides the logging hook used by the preload code, which discards every message.
 */
package app.preload;

public class PreloadLog {
    public static void log(String tag, String msg) {
        // 不输出日志
    }
}
