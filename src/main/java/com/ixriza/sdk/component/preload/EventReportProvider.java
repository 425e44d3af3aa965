package com.ixriza.sdk.component.preload;

/**
 * Receives the preload engine's failures (PreloadUtils.reportError): where it failed, the URL and
 * the stack trace. Set through SonicConfig; with none set, failures are not reported.
 */
public interface EventReportProvider {
    void report(String type, String url, String message);
}
